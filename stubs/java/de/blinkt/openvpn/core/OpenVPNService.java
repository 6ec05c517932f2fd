// Stand-in for the OpenVPN engine's service: binds locally and stops the stand-in connection.
package de.blinkt.openvpn.core;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * A plain Service in this stub, while the engine's service extends VpnService and runs the tunnel.
 */
public class OpenVPNService extends Service {

    private final OpenVPNManagement management = new OpenVPNManagement();

    public class LocalBinder extends Binder {
        /** The service. */
        public OpenVPNService getService() {
            return OpenVPNService.this;
        }
    }

    /** The engine's management of the connection. */
    public static class OpenVPNManagement {
        /** Stops the connection. */
        public boolean stopVPN(boolean replaceConnection) {
            // The argument is ignored here and the result is always true.
            VPNLaunchHelper.stop();
            return true;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        VpnStatus.context = getApplicationContext();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    /** The management. */
    public OpenVPNManagement getManagement() {
        return management;
    }
}
