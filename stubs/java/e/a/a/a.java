// Stand-in for the OpenVPN engine's VPN profile: a name, a UUID and the server it reaches.
package e.a.a;

import java.util.UUID;

public class a {

    /** The profile's name. */
    public String h;
    final UUID uuid = UUID.randomUUID();
    public final String remote;

    public a(String name, String remote) {
        this.h = name;
        this.remote = remote;
    }

    /** The UUID as text. */
    public String s() {
        return uuid.toString();
    }
}
