// Stand-in for the OpenVPN engine's profile manager: the profiles in memory and the connected one.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class ProfileManager {

    private static ProfileManager instance;
    static VpnProfile connected;
    /**
     * Held only in memory in this stub, while the engine's manager also loads profiles from
     * storage and saves them there.
     */
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    /** The one profile store. */
    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
        }
        return instance;
    }

    /** Adds a profile. */
    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUIDString(), profile);
    }

    /** Forgets which profile is connected. */
    public static void setConntectedVpnProfileDisconnected(Context context) {
        connected = null;
    }
}
