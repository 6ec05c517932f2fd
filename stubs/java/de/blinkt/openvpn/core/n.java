// Stand-in for the OpenVPN engine's launcher: a plain connection that drives no tunnel.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class n {

    private static Handler handler;
    private static final Runnable CONNECTED =
            () -> VpnStatus.D("CONNECTED", "SUCCESS", 0, VpnStatus.c_2.LEVEL_CONNECTED);

    /** Starts the connection of the profile; it reports connected a second later. */
    public static void f(e.a.a.a profile, Context context) {
        VpnStatus.context = context.getApplicationContext();
        l.connected = profile;
        VpnStatus.D("WAIT", profile.remote, 0, VpnStatus.c_2.LEVEL_CONNECTING_NO_SERVER_REPLY_YET);
        handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(CONNECTED, 1000);
    }

    static void stop() {
        if (handler != null) {
            handler.removeCallbacks(CONNECTED);
        }
        VpnStatus.D("NOPROCESS", "", 0, VpnStatus.c_2.LEVEL_NOTCONNECTED);
    }
}
