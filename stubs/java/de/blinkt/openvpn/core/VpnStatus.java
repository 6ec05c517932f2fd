// Stand-in for the OpenVPN engine's status: the last level and state, broadcast to the app on each change.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class VpnStatus {

    /** Connection levels. */
    public enum ConnectionStatus {
        LEVEL_CONNECTED("Connected"),
        LEVEL_CONNECTING_NO_SERVER_REPLY_YET("Connecting"),
        LEVEL_WAITING_FOR_USER_INPUT("Waiting for user input"),
        LEVEL_NOTCONNECTED("Not connected");

        final String text;

        ConnectionStatus(String text) {
            this.text = text;
        }
    }

    /** The app's context, set by the service or the launch. */
    static Context context;
    private static ConnectionStatus level = ConnectionStatus.LEVEL_NOTCONNECTED;
    private static String message = "";
    private static int resId = 0;

    /** Records a change and broadcasts it to the app. */
    public static synchronized void updateStateString(String state, String message, int resId, ConnectionStatus level) {
        VpnStatus.level = level;
        VpnStatus.message = message;
        VpnStatus.resId = resId;
        if (context != null) {
            context.sendBroadcast(new Intent("de.blinkt.openvpn.VPN_STATUS")
                    .setPackage(context.getPackageName())
                    .putExtra("status", level.name())
                    .putExtra("detailstatus", state));
        }
    }

    /** The status text. */
    public static synchronized String getLastCleanLogMessage(Context context) {
        String text = resId != 0 ? context.getString(resId) : level.text;
        return message.isEmpty() ? text : text + ": " + message;
    }

    /** Whether a connection is under way or up. */
    public static synchronized boolean isVPNActive() {
        return level != ConnectionStatus.LEVEL_NOTCONNECTED;
    }

    /** Logs an error. */
    public static void logError(int resId) {
        // Goes only to logcat in this stub, while the engine's VpnStatus also keeps the entry in
        // its log list for listeners.
        Log.e("VpnStatus", context != null ? context.getString(resId) : "error " + resId);
    }
}
