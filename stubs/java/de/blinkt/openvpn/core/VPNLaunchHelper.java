// Stand-in for the OpenVPN engine's launcher: a plain connection that drives no tunnel.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class VPNLaunchHelper {

    private static Handler handler;
    private static final Runnable CONNECTED =
            () -> VpnStatus.updateStateString("CONNECTED", "SUCCESS", 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTED);

    /** Starts the connection of the profile; it reports connected a second later. */
    public static void startOpenVpn(VpnProfile profile, Context context) {
        VpnStatus.context = context.getApplicationContext();
        ProfileManager.connected = profile;
        VpnStatus.updateStateString("WAIT", profile.remote, 0, VpnStatus.ConnectionStatus.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        handler = new Handler(Looper.getMainLooper());
        // No OpenVPN process or tunnel is started here, unlike the engine's launcher; the
        // connected state comes only from this timer.
        handler.postDelayed(CONNECTED, 1000);
    }

    static void stop() {
        if (handler != null) {
            handler.removeCallbacks(CONNECTED);
        }
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
    }
}
