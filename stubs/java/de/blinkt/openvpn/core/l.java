// Stand-in for the OpenVPN engine's profile manager: the profiles in memory and the connected one.
package de.blinkt.openvpn.core;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class l {

    private static l instance;
    static e.a.a.a connected;
    private final Map<String, e.a.a.a> profiles = new HashMap<>();

    /** The one profile store. */
    public static synchronized l f(Context context) {
        if (instance == null) {
            instance = new l();
        }
        return instance;
    }

    /** Adds a profile. */
    public void a(e.a.a.a profile) {
        profiles.put(profile.s(), profile);
    }

    /** Forgets which profile is connected. */
    public static void k(Context context) {
        connected = null;
    }
}
