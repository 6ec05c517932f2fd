// Stand-in for AndroidX LocalBroadcastManager: broadcasts within the app, delivered on the main thread.
package c.o.a;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class a {

    private static a instance;
    private final Context context;
    private final List<BroadcastReceiver> receivers = new ArrayList<>();
    private final List<IntentFilter> filters = new ArrayList<>();

    private a(Context context) {
        this.context = context;
    }

    /** The app's instance. */
    public static synchronized a b(Context context) {
        Context app = context.getApplicationContext();
        if (instance == null || instance.context != app) {
            instance = new a(app);
        }
        return instance;
    }

    /** Registers a receiver. */
    public synchronized void c(BroadcastReceiver receiver, IntentFilter filter) {
        receivers.add(receiver);
        filters.add(filter);
    }

    /** Unregisters a receiver from all its filters. */
    public synchronized void e(BroadcastReceiver receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i) == receiver) {
                receivers.remove(i);
                filters.remove(i);
            }
        }
    }

    /** Sends a broadcast to each receiver whose filter matches it. */
    public synchronized boolean d(Intent intent) {
        boolean sent = false;
        Handler handler = new Handler(Looper.getMainLooper());
        for (int i = 0; i < receivers.size(); i++) {
            if (filters.get(i).match(context.getContentResolver(), intent, false, "LocalBroadcast") >= 0) {
                BroadcastReceiver receiver = receivers.get(i);
                handler.post(() -> receiver.onReceive(context, intent));
                sent = true;
            }
        }
        return sent;
    }
}
