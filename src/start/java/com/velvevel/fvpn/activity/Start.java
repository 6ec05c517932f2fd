/*
 * Runs the app once, end to end, on the development machine. A Python script serves the server
 * list on a free loopback port, and the app is pointed at it. The test gives the app a device id,
 * the OpenVPNService binding and an already granted VPN permission, then starts MainActivity and
 * waits for the lists to fill. It prints the country and server lists, the power button text and
 * the status line, and saves a screenshot. The script's process is destroyed in finally, whatever
 * happens.
 */
package com.velvevel.fvpn.activity;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.velvevel.fvpn.R;

import de.blinkt.openvpn.core.OpenVPNService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowVpnService;

import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.Duration;

/**
 * The app's start on this machine (mvn test -Dtest=Start): it starts the stand-in server-list API
 * on a free loopback port and the app under Robolectric, which plays the host: a device id, the
 * engine service's binding and a yes to the VPN permission. It prints what the screen shows and
 * writes a picture of it to target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        int port;
        // Binding port 0 lets the system pick a free port. The socket is closed right away so the
        // script can bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        // The data file comes from the property fvpn.data, or else the JSON under stubs/api.
        // inheritIO sends the script's output and errors to this console.
        Process api = new ProcessBuilder("python3", "stubs/api/server.py",
                System.getProperty("fvpn.data", "stubs/api/servers.json"), String.valueOf(port))
                .inheritIO().start();
        try {
            // Polls until the script accepts a connection, up to 101 tries 100 ms apart (about ten
            // seconds). After that the last IOException propagates, and finally still stops the
            // script.
            for (int i = 0; ; i++) {
                try (Socket ignored = new Socket("localhost", port)) {
                    break;
                } catch (java.io.IOException e) {
                    if (i == 100) throw e;
                    Thread.sleep(100);
                }
            }
            // Set before the activity is built, because ServerClient reads this property each time
            // it builds its service.
            System.setProperty("fvpn.api.url", "http://localhost:" + port + "/");
            Application app = RuntimeEnvironment.getApplication();
            // Gives Settings.Secure.ANDROID_ID a value before the activity starts.
            Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "host-device");
            OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
            // After this, a bindService to the OpenVPNService component receives the binder of the
            // service set up on the line above.
            shadowOf(app).setComponentNameAndServiceForBindService(
                    new ComponentName(app, OpenVPNService.class), service.onBind(null));
            // A null prepare result makes VpnService.prepare report the permission as already
            // granted, so no consent screen is started.
            ShadowVpnService.setPrepareResult(null);

            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            // Runs the main looper in 50 ms steps, at most 200 times (about ten seconds), until
            // the server list has a selection. The sleep gives the network thread real time to
            // answer.
            for (int i = 0; i < 200 && activity.spinnerView2.getSelectedIndex() < 0; i++) {
                Thread.sleep(50);
                shadowOf(getMainLooper()).idle();
            }
            // Six more seconds of looper time let delayed UI work finish before the screen is
            // read.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(6));

            System.out.println("Countries:");
            print(activity.countryAdapter, activity.spinnerView);
            System.out.println("Servers of " + activity.spinnerView.getText() + ":");
            print(activity.serverAdapter, activity.spinnerView2);
            System.out.println("Power button: " + activity.connectButton.getText());
            System.out.println("Status: " + ((TextView) activity.findViewById(R.id.ConnectTextView)).getText());

            // Draws the decor view at its laid-out size into an ARGB_8888 bitmap. The NATIVE
            // graphics mode set on the class makes this produce real pixels.
            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
                // PNG is lossless, so the quality argument of 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: target/screen.png");
        } finally {
            api.destroy();
        }
    }

    /**
     * Inflates each adapter row against the spinner's parent and prints its text. The row whose
     * text equals what the spinner shows is marked with "*"; rows with equal text would all be
     * marked.
     */
    private static void print(android.widget.Adapter adapter, TextView spinner) {
        for (int i = 0; i < adapter.getCount(); i++) {
            CharSequence text = ((TextView) adapter.getView(i, null, (android.view.ViewGroup) spinner.getParent())).getText();
            System.out.println((text.toString().contentEquals(spinner.getText()) ? "  * " : "    ") + text);
        }
    }
}
