// Stand-in for Google Mobile Ads' InterstitialAd: loads a plain stand-in ad and shows it as a dialog.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    private FullScreenContentCallback callback;

    /** Loads an ad and hands it to the callback on the main thread. */
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        // This stub always succeeds and ignores the ad unit and request, while the library can
        // report onAdFailedToLoad.
        new Handler(Looper.getMainLooper()).post(() -> callback.onAdLoaded(new InterstitialAd()));
    }

    /** Sets the callback of the shown ad. */
    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shows the ad; closing it reports the dismissal. */
    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.setTitle("Ad");
        TextView text = new TextView(activity);
        text.setText("Stand-in interstitial ad");
        text.setPadding(48, 48, 48, 48);
        dialog.setContentView(text);
        // Only dismissal is reported here; the library also reports when the ad is shown.
        dialog.setOnDismissListener(d -> {
            if (callback != null) {
                callback.onAdDismissedFullScreenContent();
            }
        });
        dialog.show();
    }
}
