// Stand-in for the OpenVPN engine's VPN profile: a name, a UUID and the server it reaches.
package de.blinkt.openvpn;

import java.util.UUID;

public class VpnProfile {

    /** The profile's name. */
    public String mName;
    final UUID uuid = UUID.randomUUID();
    /**
     * The engine keeps servers in a list of connections, not in one remote string.
     */
    public final String remote;

    public VpnProfile(String name, String remote) {
        this.mName = name;
        this.remote = remote;
    }

    /** The UUID as text. */
    public String getUUIDString() {
        return uuid.toString();
    }
}
