/*
 * Runs the main VPN screen. It keeps a local database of servers fetched from a remote API, fills
 * a country spinner and a per-country server spinner from that database, turns the chosen server's
 * Base64 config into an OpenVPN profile, and starts or stops the tunnel through the OpenVPN
 * library. Connection state arrives through two receivers: the VPN_STATUS broadcast goes to
 * handleVpnStatus, and a local connectionState broadcast carries traffic figures. Those paths
 * share the static activeProfile, the connected and pendingConnect flags and the bound
 * OpenVPNService, and isVpnActive checks activeProfile before it asks VpnStatus. Interstitial ads,
 * a rating dialog, a shared text dialog and the drawer menu actions sit alongside.
 */
package com.velvevel.fvpn.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.text.Spanned;
import android.util.Base64;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.GridLayoutManager;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.velvevel.fvpn.AppHandler;
import com.velvevel.fvpn.R;
import com.velvevel.fvpn.TypefaceCache;
import com.velvevel.fvpn.api.client.ServerClient;
import com.velvevel.fvpn.api.model.Server;
import com.velvevel.fvpn.api.model.ServerGroup;
import com.velvevel.fvpn.model.Country;
import com.velvevel.fvpn.model.ServerProfile;
import com.velvevel.fvpn.utils.ConnectionChecker;
import com.velvevel.fvpn.utils.PreferenceStore;
import com.velvevel.fvpn.utils.HtmlUtils;
import com.velvevel.fvpn.utils.SessionUtils;
import com.velvevel.fvpn.utils.SettingsStore;
import com.velvevel.fvpn.utils.StartupTasks;
import com.skydoves.powerspinner.PowerSpinnerView;
import com.skydoves.powerspinner.IconSpinnerAdapter;
import com.skydoves.powerspinner.IconSpinnerItem;
import com.skydoves.powerspinner.OnSpinnerItemSelectedListener;
import com.wang.avi.AVLoadingIndicatorView;

import d.b.a.a.b_2.m1;

import de.blinkt.openvpn.VpnProfile;
import de.blinkt.openvpn.core.ConfigParser;
import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;
import de.blinkt.openvpn.core.ProfileManager;
import de.blinkt.openvpn.core.VPNLaunchHelper;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import static d.b.a.a.b_2.SHAKE;
import static d.b.a.a.b_2.ZOOM_IN;
import static d.b.a.a.b_2.ZOOM_OUT;

public class MainActivity extends AppCompatActivity {

    /**
     * Created and registered in onCreate for the OpenVPN status action, and unregistered in
     * onDestroy.
     */
    private BroadcastReceiver vpnStatusReceiver;
    /**
     * Set to the selected profile when startVpn runs. It is cleared by prepareStopVpn, or by
     * onResume when the tunnel turns out to be inactive. Because it is static, it survives a
     * recreate() of this activity, so isVpnActive can still report a tunnel that was started
     * before the activity was recreated.
     */
    public static ServerProfile activeProfile;
    private DrawerLayout drawerLayout;
    private ImageView rateImage;
    /**
     * The Application object cast to AppHandler. Its reloading flag tells onCreate that a
     * recreate() came from a server reload, and onCreate then skips the loading dialog.
     */
    private AppHandler appHandler;
    Country selectedCountry;
    Server selectedServer;
    private TextView dialogTitle;
    private TextView dialogDescription;
    private Dialog ratingDialog;
    private Dialog termsDialog;
    private ConnectionChecker connectionChecker;
    PreferenceStore preferences;
    private ActionBarDrawerToggle drawerToggle;
    private SettingsStore settingsStore;
    /**
     * Filled by serviceConnection while the service is bound, which is from onResume until
     * onPause. stopVpn reaches the tunnel's management interface through it.
     */
    private static OpenVPNService openVpnService;
    /**
     * Records whether bindService returned true, so onPause unbinds only a binding that was
     * actually made.
     */
    private boolean serviceBound = false;
    NavigationView navigationView;
    private Dialog loadingDialog;
    PowerSpinnerView spinnerView;
    Button connectButton, leftButtonView, rightButtonView;
    TextView connectTextView,
            locationButton, serverButton, startButton;
    AVLoadingIndicatorView loadingIndicatorView;
    private TextView uploadText, downloadText;
    IconSpinnerAdapter countryAdapter, serverAdapter;
    PowerSpinnerView spinnerView2;
    private VpnProfile vpnProfile;
    /**
     * Becomes true when onConnected runs, 500 ms after a LEVEL_CONNECTED status, or when onResume
     * finds an active tunnel. Any other status level clears it, as do prepareStopVpn and onResume.
     */
    private boolean connected = false;
    /**
     * Set by startVpn so that the first "Connected" message after a user-started connection saves
     * the country and shows an interstitial. It is cleared there or in onConnected, whichever runs
     * first.
     */
    private boolean pendingConnect = false;
    /**
     * Set only by the drawer's update item. It makes onServersLoaded stop the VPN and recreate the
     * activity instead of only reloading the spinners.
     */
    private boolean updateRequested = false;
    private InterstitialAd interstitialAd;
    /**
     * Backing lists for the two spinners. Spinner indexes are used directly as positions in these
     * lists, so each list must be filled in the same order as the items passed to setItems.
     */
    private ArrayList<Country> countries;
    private ArrayList<Server> servers;
    /**
     * Built when a server is picked in the second spinner. prepareVpnProfile reads its config
     * data, and startVpn copies it into activeProfile.
     */
    private ServerProfile selectedProfile;
    /**
     * Opened in onCreate and closed in onDestroy. It is reassigned on every onCreate, including
     * after recreate().
     */
    static com.velvevel.fvpn.database.VpnDatabase vpnDatabase;

    /**
     * Passes the index one below the current selection to y on the country spinner. Any exception
     * thrown for that index is swallowed, so the tap then has no effect.
     */
    private void selectPreviousCountry(View view) {
        try {
            spinnerView.y(spinnerView.getSelectedIndex() - 1);
        } catch (Exception ignored) {

        }
    }

    /**
     * Wired to the location label in bindViews. It calls z on the country spinner, as
     * showServerSpinner does on the server spinner.
     */
    private void showCountrySpinner(View view) {
        spinnerView.z();
    }

    private void showServerSpinner(View view) {
        spinnerView2.z();
    }

    /**
     * Installed on the connect button by bindViews. If a tunnel is active but not yet connected,
     * it is stopped at once. If it is connected, a non-cancellable dialog asks before
     * disconnecting. Otherwise, when internet is available, prepareVpn starts a connection. Unlike
     * onPowerClicked, it shows no ad after a disconnect and reports nothing when offline.
     */
    private void onConnectClicked(View view) {
        if (isVpnActive()) {
            if (!connected) {
                stopVpn();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setCancelable(false);
            builder.setTitle(R.string.Disconnect);
            builder.setMessage(R.string.DisconnectQues);
            builder.setPositiveButton(R.string.Disconnect, (dialog, which) -> disconnectVpn(dialog, which));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            });
            builder.show();
        } else {
            if (!checkInternet())
                return;
            prepareVpn();
        }
    }

    /**
     * Loads one interstitial into interstitialAd. With showAd true, the ad is shown as soon as it
     * loads. A load failure is only logged and leaves the field as it was.
     */
    private void loadInterstitialAd(boolean showAd) {
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Clearing the field after dismissal means the next showInterstitialAd call loads
                // a fresh ad instead of showing one that was already shown.
                interstitialAd = null;
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.e("MainActivity", "onAdFailedToShowFullScreenContent: " + adError.getMessage());
                super.onAdFailedToShowFullScreenContent(adError);
            }
        };
        InterstitialAd.load(this, getString(R.string.admob_interstitial_ad),
                new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.e("MainActivity", "onAdFailedToLoad: " + loadAdError.getMessage());
                    }

                    @Override
                    public void onAdLoaded(InterstitialAd ad) {
                        interstitialAd = ad;
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                        if (showAd) {
                            interstitialAd.show(MainActivity.this);
                        }
                    }
                });
    }

    private void closeTermsDialog(View view) {
        termsDialog.dismiss();
    }

    /**
     * Handles OK on the no-internet dialog. If connectivity is back, the activity is recreated and
     * setup starts over. Otherwise it finishes only when finishOnCancel is true, which is the case
     * for the dialog shown from onCreate; the dialog shown from onPowerClicked just closes.
     */
    private void onNoInternetResult(boolean finishOnCancel, DialogInterface dialog, int which) {
        if (checkInternet()) {
            recreate();
        } else if (finishOnCancel) {
            finish();
        }
    }

    /**
     * Shows the cached ad if one is loaded. Otherwise it starts a load that shows the ad once it
     * arrives.
     */
    private void showInterstitialAd() {
        if (interstitialAd != null) {
            interstitialAd.show(this);
        } else {
            loadInterstitialAd(true);
        }
    }

    private void disconnectAndShowAd(DialogInterface dialog, int which) {
        stopVpn();
        showInterstitialAd();
    }

    private void disconnectVpn(DialogInterface dialog, int which) {
        stopVpn();
    }

    private void openDrawer(View view) {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Starts the zoom_in_out animation on the dialog's image before showing the rating dialog.
     * onRateClicked and onRatingCancelled clear that animation.
     */
    private void showRatingDialog(View view) {
        if (null != rateImage) {
            rateImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.zoom_in_out));
        }
        ratingDialog.show();
    }

    /**
     * The click handler that onCreate installs on the connect button, replacing onConnectClicked.
     * It takes the same branches, except that a confirmed disconnect also shows an interstitial
     * and a missing connection shows a dialog that does not finish the activity.
     */
    private void onPowerClicked(View view) {
        if (isVpnActive()) {
            if (!connected) {
                stopVpn();
                return;
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
            builder.setCancelable(false);
            builder.setTitle(R.string.Disconnect);
            builder.setMessage(R.string.DisconnectQues);
            builder.setPositiveButton(R.string.Disconnect, (dialog, which) -> disconnectAndShowAd(dialog, which));
            builder.setNegativeButton(R.string.cancel, (dialog, which) -> {
            });
            builder.show();
        } else {
            if (checkInternet()) {
                prepareVpn();
            } else {
                showConnectionError(false);
            }
        }
    }

    /**
     * Replaces the cached servers with the API result. The table is cleared only when at least one
     * group came back, so an empty list keeps the old rows while still updating the refresh time.
     * Every server of every group is inserted with 0 as the second argument.
     */
    private void onServersLoaded(List<ServerGroup> list) {
        if (list.size() > 0) {
            vpnDatabase.deleteAll();
        }
        for (ServerGroup info : list) {
            for (Server server : info.getServers()
            ) {
                vpnDatabase.insertServer(server, 0);
            }
        }
        // This timestamp is what shouldUpdateDatabase compares against on the next onCreate.
        preferences.putLong("last_db_updated", System.currentTimeMillis());
        // After a drawer-requested update, the reloading flag is set before recreate() so that the
        // new onCreate skips the loading dialog. On the normal path the spinners are refilled in
        // place.
        if (updateRequested) {
            appHandler.setReloading(true);
            stopVpn();
            recreate();
        }
        else {
            loadCountries();
        }
    }

    /**
     * Returns true when no refresh time is stored (the default 0 counts as none) or when at least
     * 60 whole minutes have passed since the stored time.
     */
    private boolean shouldUpdateDatabase() {
        long timeNow = System.currentTimeMillis();
        long lastUpdate = preferences.getLong("last_db_updated", 0);
        if (lastUpdate <= 0) {
            return true;
        }
        // Whole minutes of the gap, so an update runs only after a full hour.
        long minutes = TimeUnit.MILLISECONDS.toMinutes(timeNow - lastUpdate);
        Log.e("canUpdateDB", "canUpdateDB: " + minutes);
        // Example: a gap of 3,599,999 ms truncates to 59 minutes and returns false, while
        // 3,600,000 ms gives 60 and returns true. A stored time in the future gives a negative
        // count and returns false.
        return !(minutes < 60);
    }

    /**
     * Posted by prepareVpn with a 500 ms delay after the connecting animation starts.
     */
    private void startVpnDelayed() {
        startVpn();
    }

    /**
     * LEVEL_CONNECTED schedules onConnected 500 ms later on a Handler tied to the current thread's
     * looper. Every other level at once marks the tunnel not connected and unlocks the selection
     * controls, although handleVpnStatus may lock them again right afterwards.
     */
    private void onVpnStatusChanged(VpnStatus.ConnectionStatus level) {

        Log.e("status", "changeServerStatus: " + level);
        switch (level) {
            case LEVEL_CONNECTED:
                new Handler().postDelayed(() -> onConnected(), 500);
                break;
            default:
                connected = false;
                setControlsEnabled(true);
        }
    }

    /**
     * Acts only while isVpnActive is true. It sets the green background, the connect1 text and the
     * CONNECTED label, then passes the button, the loading indicator and the label to c on objects
     * obtained from ZOOM_IN.j(), ZOOM_OUT.j() and SHAKE.j().
     */
    private void showConnectedState() {
        if (isVpnActive()) {
            connectButton.setBackground(ContextCompat.getDrawable(this, R.drawable.green));
            connectButton.setText(getResources().getString(R.string.connect1));
            m1 animator = ZOOM_IN.j();
            animator.b(1000);
            animator.a(0);
            animator.c(connectButton);
            m1 animator1 = ZOOM_OUT.j();
            animator1.b(1000);
            animator1.a(0);
            animator1.c(loadingIndicatorView);
            connectTextView.setText(R.string.CONNECTED);
            m1 animator2 = SHAKE.j();
            animator2.b(1000);
            animator2.a(0);
            animator2.c(connectTextView);
        }
    }

    private void onReloadConfirmed(DialogInterface dialog, int which) {
        fetchServers();
    }

    /**
     * Opens a mailto URI built from the Help_to_improve_Email string, with a fixed subject and
     * body. If no app handles it, startActivity throws ActivityNotFoundException, which the catch
     * reports as a toast.
     */
    private void sendHelpEmail() {
        try {
            Intent emailIntent = new Intent(android.content.Intent.ACTION_VIEW);
            Uri data = Uri.parse("mailto:" + getString(R.string.Help_to_improve_Email));
            emailIntent.setData(data);
            emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Help Center");
            emailIntent.putExtra(Intent.EXTRA_TEXT, "MESSAGE");
            startActivity(emailIntent);
        } catch (Exception ex) {
            Toast.makeText(this, "Sorry...You don't have any mail app", Toast.LENGTH_SHORT).show();
            ex.printStackTrace();
        }
    }

    /**
     * Unlike showConnectedState, it does not check isVpnActive, so it resets the button and label
     * whatever state the tunnel is in.
     */
    private void showDisconnectedState() {
        connectButton.setBackground(ContextCompat.getDrawable(this, R.drawable.orange));
        connectButton.setText(getResources().getString(R.string.power));
        m1 animator = ZOOM_IN.j();
        animator.b(1000);
        animator.a(0);
        animator.c(connectButton);
        m1 animator1 = ZOOM_OUT.j();
        animator1.b(1000);
        animator1.a(0);
        animator1.c(loadingIndicatorView);
        connectTextView.setText(R.string.DISSCONECT);
        m1 animator2 = SHAKE.j();
        animator2.b(1000);
        animator2.a(0);
        animator2.c(connectTextView);
    }

    /**
     * The No choice of the load-error dialog. It stops any tunnel, dismisses the dialog and closes
     * the activity.
     */
    private void exitAppOnError(DialogInterface dialog, int which) {
        stopVpn();
        dialog.dismiss();
        finish();
    }

    /**
     * Does nothing when offline. Otherwise it shows the connecting animation and posts
     * fetchServers 100 ms later. The result arrives in onServersLoaded, or in showLoadError on
     * failure.
     */
    private void updateServers() {
        if (!checkInternet()) return;
        Log.e("MainActivity", "Server updating is started");
        showConnectingAnimation();
        new Handler().postDelayed(this::fetchServers, 100);
    }

    /**
     * Refills countries from the database in the order it returns them, then rebuilds the country
     * spinner through populateCountrySpinner. An empty result leaves both the list and the spinner
     * empty.
     */
    private void loadCountries() {
        countries.clear();
        ArrayList<Country> countryArrayList = vpnDatabase.getCountries();
        if (countryArrayList.size() > 0) {
            countries.addAll(countryArrayList);

        }
        populateCountrySpinner();
        setControlsEnabled(true);
        if (!spinnerView.isEnabled() && isVpnActive()) {
            stopVpn();
        }
        // Brings the button and label in line with the current tunnel state after the reload.
        updateConnectionUi();
    }

    /**
     * Clears servers and, for a non-null country, refills it from the database by country code.
     * Each spinner item is labelled with the server string and a 1-based position in the default
     * locale. For example, three servers give the server label followed by 1, 2 and 3. A null
     * country only empties servers and leaves the server spinner untouched.
     */
    private void loadServersForCountry(Country country) {
        servers.clear();
        if (country != null) {
            ArrayList<Server> serversList = vpnDatabase.getServersByCountry(country.getCode());
            servers.addAll(serversList);
            List<IconSpinnerItem> serverNames = new ArrayList<>();
            int index = 0;
            for (Server server : servers) {
                index++;
                String serverName = String.format(
                        Locale.getDefault(),
                        "%s %d",
                        getString(R.string.server),
                        index
                );
                serverNames.add(new IconSpinnerItem(serverName));
            }
            spinnerView2.setItems(serverNames);
            spinnerView2.y(0);
            Log.e("loadVPNItems", "loadVPNItems: ok");
        }
    }


    /**
     * Turns selectedProfile's Base64 config into an OpenVPN profile: decode, parse, convert,
     * rename, then register with ProfileManager. It returns false on a decode or parse error. If
     * no server has been picked yet, selectedProfile is null and the resulting exception is caught
     * by the first block, so the method also returns false. prepareVpn then shows a toast instead
     * of connecting.
     */
    private boolean prepareVpnProfile() {
        byte[] decodeData;
        try {
            decodeData = Base64.decode(selectedProfile.getConfigData(), Base64.DEFAULT);
        } catch (Exception exception) {
            exception.printStackTrace();
            return false;
        }
        ConfigParser configParser = new ConfigParser();
        // InputStreamReader built without a charset decodes the config with the platform default
        // charset.
        InputStreamReader isr = new InputStreamReader(new ByteArrayInputStream(decodeData));
        try {
            configParser.parseConfig(isr);
            vpnProfile = configParser.convertProfile();


            // The parsed profile's name is replaced by the selected server's name before being
            // handed to the profile manager.
            vpnProfile.mName = selectedProfile.getName();
            // vpnProfile keeps this object, and onActivityResult later launches this same
            // instance.
            ProfileManager.getInstance(this).addProfile(vpnProfile);
            return true;
        } catch (IOException | ConfigParser.ConfigParseError e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Chooses the connected or disconnected look from isVpnActive and connected together, so a
     * tunnel that is active but not yet connected gets the disconnected look. Unlike the two show
     * methods, the SHAKE step on the label runs after either branch.
     */
    private void updateConnectionUi() {
        if (isVpnActive() && connected) {
            connectButton.setBackground(ContextCompat.getDrawable(this, R.drawable.green));
            connectButton.setText(getResources().getString(R.string.connect1));
            m1 animator = ZOOM_IN.j();
            animator.b(1000);
            animator.a(0);
            animator.c(connectButton);
            m1 animator1 = ZOOM_OUT.j();
            animator1.b(1000);
            animator1.a(0);
            animator1.c(loadingIndicatorView);
            connectTextView.setText(R.string.CONNECTED);
        } else {
            connectButton.setBackground(ContextCompat.getDrawable(this, R.drawable.orange));
            connectButton.setText(getResources().getString(R.string.power));
            m1 animator = ZOOM_IN.j();
            animator.b(1000);
            animator.a(0);
            animator.c(connectButton);
            m1 animator1 = ZOOM_OUT.j();
            animator1.b(1000);
            animator1.a(0);
            animator1.c(loadingIndicatorView);
            connectTextView.setText(R.string.DISSCONECT);
        }
        m1 animator2 = SHAKE.j();
        animator2.b(1000);
        animator2.a(0);
        animator2.c(connectTextView);
    }

    /**
     * Returns the lowercase hex MD5 of the string's bytes in the platform default charset, two
     * characters per byte, or an empty string if MD5 is unavailable.
     */
    public static String md5Hex(String message) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(message.getBytes());
            byte[] mdbytes = digest.digest();
            StringBuilder hexString = new StringBuilder();
            for (byte mdbyte : mdbytes) {
                // Masking with 0xFF turns a negative byte such as -1 into 255 and the text "ff"
                // instead of a sign-extended "ffffffff". The padding loop turns byte 0x0A's "a"
                // into "0a", so the result is always 32 characters.
                StringBuilder hex = new StringBuilder(Integer.toHexString(mdbyte & 0xFF));
                while (hex.length() < 2) {
                    hex.insert(0, "0");
                }
                hexString.append(hex);
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            Log.i("TAG", "md5: error" + e.getMessage());
        }
        return "";
    }

    /**
     * The toggle is synced after its listener is added so its indicator matches the drawer's
     * current state. The ok and cancel strings serve as the open and close accessibility
     * descriptions.
     */
    private void setupDrawer() {
        drawerLayout = findViewById(R.id.activity_main);
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.ok, R.string.cancel);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        navigationView = findViewById(R.id.nav_view);

        navigationView.setNavigationItemSelectedListener(this::onNavigationItemSelected);
    }


    /**
     * Resets local state once the tunnel process is gone. It clears connected and the static
     * activeProfile, which makes isVpnActive false from then on, shows the disconnected look and
     * unlocks the controls. It stops nothing in the service itself.
     */
    private void prepareStopVpn() {
        Log.e("prepareStopVPN", "prepareStopVPN called");
        connected = false;
        activeProfile = null;
        showDisconnectedState();
        setControlsEnabled(true);
    }

    /**
     * Sets the initial look from the last clean VpnStatus log message when a tunnel is active. A
     * message starting with "Connected" gets the connected look, one starting with "Waiting 2 "
     * stops the VPN, and anything else, including null, gets the disconnected look. onResume
     * redraws the screen later from its own check.
     */
    private void setupMainUi() {
        setTitle(getString(R.string.app_name));
        setupDrawer();
        if (!isVpnActive()) {
            showDisconnectedState();
        } else {
            String status = VpnStatus.getLastCleanLogMessage(getApplicationContext());
            if (status != null && status.startsWith("Connected")) {
                showConnectedState();
            } else {
                if (status != null) {
                    if (status.startsWith("Waiting 2 ")) {
                        stopVpn();

                    } else {
                        showDisconnectedState();
                    }
                } else {
                    showDisconnectedState();
                }
            }
        }
    }


    /**
     * Builds the profile first. Only if that succeeds does it show the connecting animation and
     * post startVpnDelayed 500 ms later. On failure it resyncs the button and label and shows a
     * toast for the profile error.
     */
    private void prepareVpn() {
        Log.e("mytag", "prepare vpn");
        if (prepareVpnProfile()) {

            showConnectingAnimation();

            Log.e("mytag", "loadVpnProfile true");

            new Handler().postDelayed(this::startVpnDelayed, 500);
        } else {
            updateConnectionUi();
            Toast.makeText(this, getString(R.string.server_error_loading_profile), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Finds the main-screen views, applies one cached font to the four labels, and wires up both
     * spinners. The country popup uses a two-column grid and the server popup three columns, and
     * both popups are sized to the full display taken from Resources.getSystem(). It must run
     * before setupMainUi and loadCountries, which use these fields.
     */
    private void bindViews() {
        connectButton = findViewById(R.id.btn_connection);
        connectButton.setTypeface(TypefaceCache.get(this, "fonts/Fantasise.ttf"));
        locationButton = findViewById(R.id.LocationButton);
        locationButton.setTypeface(TypefaceCache.get(this, "fonts/Fantasise.ttf"));
        locationButton.setOnClickListener(this::showCountrySpinner);
        serverButton = findViewById(R.id.ServerButton);
        serverButton.setTypeface(TypefaceCache.get(this, "fonts/Fantasise.ttf"));
        serverButton.setOnClickListener(this::showServerSpinner);
        startButton = findViewById(R.id.StartButton);
        startButton.setTypeface(TypefaceCache.get(this, "fonts/Fantasise.ttf"));
        connectTextView = findViewById(R.id.ConnectTextView);
        loadingIndicatorView = findViewById(R.id.avi);
        uploadText = findViewById(R.id.UploadText);
        downloadText = findViewById(R.id.DownloadText);
        spinnerView = findViewById(R.id.spinnerView);
        countryAdapter = new IconSpinnerAdapter(spinnerView);
        spinnerView.setSpinnerAdapter(countryAdapter);
        spinnerView2 = findViewById(R.id.spinnerView2);
        serverAdapter = new IconSpinnerAdapter(spinnerView2);
        spinnerView2.setSpinnerAdapter(serverAdapter);
        spinnerView.getSpinnerRecyclerView().setLayoutManager(new GridLayoutManager(this, 2));
        spinnerView.setGravity(Gravity.CENTER);
        spinnerView.setSpinnerPopupWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        spinnerView.setSpinnerPopupHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        spinnerView.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
            @Override
            public void onItemSelected(int oldIndex, IconSpinnerItem oldItem, int newIndex, IconSpinnerItem newItem) {
                Log.e("country_Spinner", "onItemSelected: position: " + newIndex);
                // newIndex is used directly as a position in countries, which holds because
                // populateCountrySpinner adds one item per country in list order.
                Country country = countries.get(newIndex);
                selectedCountry = country;
                loadServersForCountry(country);

            }
        });
        spinnerView2.getSpinnerRecyclerView().setLayoutManager(new GridLayoutManager(this, 3));
        spinnerView2.setGravity(Gravity.CENTER);
        spinnerView2.setSpinnerPopupWidth(Resources.getSystem().getDisplayMetrics().widthPixels);
        spinnerView2.setSpinnerPopupHeight(Resources.getSystem().getDisplayMetrics().heightPixels);
        spinnerView2.setOnSpinnerItemSelectedListener(new OnSpinnerItemSelectedListener<IconSpinnerItem>() {
            @Override
            public void onItemSelected(int oldIndex, IconSpinnerItem oldItem, int newIndex, IconSpinnerItem newItem) {
                Log.e("spinner_vpns", "onItemSelected: position: " + newIndex);
                // Likewise, positions in servers match the labels built in loadServersForCountry.
                selectedServer = servers.get(newIndex);
                // Copies the server's fields into a ServerProfile. Numbers become strings by
                // concatenation, the speed is also passed cast to int, the host name fills two
                // slots, and the remaining slots get empty strings or zero.
                ServerProfile profile = new ServerProfile(
                        selectedServer.getHostName(),
                        selectedServer.getIpAddress(),
                        selectedServer.getScore() + "",
                        selectedServer.getPing() + "",
                        selectedServer.getSpeed() + "",
                        selectedServer.getCountryLong(),
                        selectedServer.getCountryShort(),
                        selectedServer.getVpnSessions() + "",
                        selectedServer.getUptime() + "",
                        selectedServer.getTotalUsers() + "",
                        selectedServer.getTotalTraffic() + "",
                        selectedServer.getLogType() + "",
                        selectedServer.getHostName(),
                        "",
                        selectedServer.getConfigData(),
                        (int) selectedServer.getSpeed(),
                        "",
                        0,
                        "",
                        0,
                        0
                );
                selectedProfile = profile;
            }
        });
        // onCreate later replaces this listener with onPowerClicked.
        connectButton.setOnClickListener(this::onConnectClicked);
        rightButtonView = findViewById(R.id.BtnRight);
        rightButtonView.setOnClickListener(this::selectNextCountry);
        leftButtonView = findViewById(R.id.btnLeft);
        leftButtonView.setOnClickListener(this::selectPreviousCountry);
    }

    /**
     * Tries the market URI for this package and falls back to the Play Store web page when no app
     * handles it. The flags open the store as a new task each time and keep it out of the history
     * stack.
     */
    private void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
        }
    }

    /**
     * Handles each VPN_STATUS broadcast. While isVpnActive is true, the status extra is parsed and
     * passed to onVpnStatusChanged, then the last clean log message decides the rest. The
     * detailstatus check further down runs whether or not the tunnel is active.
     */
    private void handleVpnStatus(Intent intent) {
        if (isVpnActive()) {
            VpnStatus.ConnectionStatus level;
            try {
                // valueOf throws NullPointerException for a missing extra and
                // IllegalArgumentException for a name not in the enum. Both cases drop the
                // broadcast.
                level = VpnStatus.ConnectionStatus.valueOf(intent.getStringExtra("status"));
            } catch (IllegalArgumentException | NullPointerException e) {
                return;
            }
            onVpnStatusChanged(level);
            String vpnstatus = VpnStatus.getLastCleanLogMessage(getApplicationContext());
            Log.e("MainActivity", "fuckx " + vpnstatus);
            if (vpnstatus == null) {
                return;
            }
            // On the first "Connected" message after startVpn, the chosen country code is saved
            // and an interstitial is shown. pendingConnect is then cleared so later broadcasts
            // skip this step.
            if (vpnstatus.startsWith("Connected")) {
                if (pendingConnect) {
                    if (selectedCountry != null) {
                        preferences.putString("last_country_code", selectedCountry.getCode());
                    }
                    pendingConnect = false;
                    Log.e("MainActivity", "AD LEVEL_CONNECTED: ");
                    showInterstitialAd();
                }
                Log.e("MainActivity", "setEnabledCnNPNS(false) 2");
                setControlsEnabled(false);
            } else if (vpnstatus.startsWith("Waiting 2 ")) {
                stopVpn();
            } else {
                Log.e("MainActivity", "setEnabledCnNPNS(false) 1");
                setControlsEnabled(false);
                if (!loadingIndicatorView.isShown())
                    showConnectingAnimation();
            }
        }
        String detailstatus = intent.getStringExtra("detailstatus");
        // The one-second sleep blocks the thread delivering this broadcast, which for a receiver
        // registered without a Handler is the main thread. The UI is reset only if VpnStatus.isVPNActive()
        // still returns false after the wait.
        if ("NOPROCESS".equals(detailstatus)) {
            try {
                TimeUnit.SECONDS.sleep(1);
                if (!VpnStatus.isVPNActive()) {
                    prepareStopVpn();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A non-cancellable dialog whose single OK button rechecks connectivity in onNoInternetResult.
     * finishOnCancel decides whether the activity closes if the device is still offline.
     */
    private void showConnectionError(boolean finishOnCancel) {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setCancelable(false);
        builder.setTitle(R.string.Connection_error);
        builder.setMessage(R.string.internet_connection);
        builder.setPositiveButton(R.string.ok, (dialog, which) -> onNoInternetResult(finishOnCancel, dialog, which));
        builder.show();
    }

    /**
     * Yes calls fetchServers directly, without the connectivity check and animation that
     * updateServers adds. No stops the VPN and finishes the activity.
     */
    private void showLoadError() {
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(R.string.error);
        builder.setMessage(getString(R.string.reload_vpns));
        builder.setPositiveButton(getString(R.string.yes), (dialog, which) -> onReloadConfirmed(dialog, which));
        builder.setNegativeButton(getString(R.string.no), (dialog, which) -> exitAppOnError(dialog, which));
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * True only when a profile has been started from this screen and VpnStatus.isVPNActive() also returns
     * true. Once prepareStopVpn nulls activeProfile, this returns false whatever VpnStatus
     * reports.
     */
    private boolean isVpnActive() {
        if (activeProfile != null) {
            return VpnStatus.isVPNActive();
        }
        return false;
    }

    /**
     * Locks or unlocks every control that changes the selection. Unlocking also resets both speed
     * labels to "0 mbps"; locking leaves them for updateTraffic to fill.
     */
    private void setControlsEnabled(boolean enabled) {
        spinnerView.setEnabled(enabled);
        spinnerView2.setEnabled(enabled);
        leftButtonView.setEnabled(enabled);
        rightButtonView.setEnabled(enabled);
        locationButton.setEnabled(enabled);
        serverButton.setEnabled(enabled);
        if (enabled) {
            downloadText.setText("0 mbps");
            uploadText.setText("0 mbps");
        }

    }


    /**
     * Stores 420 under rate_index in the app_data store through an edit-mode store, closes the
     * dialog, clears the image animation and opens the store page.
     */
    private void onRateClicked(View view) {
        settingsStore = new SettingsStore(getBaseContext(), "app_data", "edit");
        settingsStore.putInt("rate_index", 420);
        ratingDialog.dismiss();
        if (null != rateImage)
            rateImage.clearAnimation();
        openStorePage();
    }

    /**
     * Builds one spinner item per country, in list order, so spinner indexes match positions in
     * countries.
     */
    private void populateCountrySpinner() {
        Resources resources = getResources();
        List<IconSpinnerItem> items = new ArrayList<>();
        for (Country country : countries) {
            String resName = country.getCode().toLowerCase();
            // The drawable name is the country code lowercased in the default locale; for example,
            // code "DE" looks for a drawable named "de". getIdentifier returns 0 when no such
            // resource exists, getDrawable then throws, and the catch falls back to a text-only
            // item.
            int resID = resources.getIdentifier(resName, "drawable", getPackageName());
            IconSpinnerItem springItem;
            try {
                Drawable drawable = ContextCompat.getDrawable(this, resID);
                springItem = new IconSpinnerItem(country.getName(), drawable);
            } catch (Exception e) {
                springItem = new IconSpinnerItem(country.getName());
            }
            items.add(springItem);
        }
        spinnerView.setItems(items);
        spinnerView.y(0);
    }


    /**
     * Shows the loading indicator with PLEASE_WAIT. The ZOOM_IN and ZOOM_OUT targets are the
     * reverse of those in the state methods: here the indicator gets ZOOM_IN and the button
     * ZOOM_OUT, and both calls use a(500) where the state methods use a(0).
     */
    private void showConnectingAnimation() {
        connectTextView.setText(R.string.PLEASE_WAIT);
        loadingIndicatorView.show();
        m1 animator = ZOOM_IN.j();
        animator.b(1000);
        animator.a(500);
        animator.c(loadingIndicatorView);
        m1 animator1 = ZOOM_OUT.j();
        animator1.b(1000);
        animator1.a(500);
        animator1.c(connectButton);
    }

    private void onLaterClicked(View view) {
        ratingDialog.dismiss();
    }


    // Asks for the VPN permission if needed, then starts the VPN.
    private void startVpn() {
        Log.e("mytag", "inside vpn");
        // activeProfile is set before the permission prompt, so isVpnActive can already return
        // true while the user decides. pendingConnect marks this connection as user-started for
        // handleVpnStatus.
        activeProfile = selectedProfile;
        pendingConnect = true;
        // VpnService.prepare returns an Intent while the user has not yet granted VPN consent to
        // this app, and null once consent exists. With an Intent, the state is set to waiting for
        // user input and the consent screen opens with request code 70.
        Intent intent = VpnService.prepare(this);
        if (intent != null) {
            VpnStatus.updateStateString("USER_VPN_PERMISSION", "", R.string.state_user_vpn_permission,
                    VpnStatus.ConnectionStatus.LEVEL_WAITING_FOR_USER_INPUT);
            try {
                startActivityForResult(intent, 70);
            } catch (ActivityNotFoundException ane) {
                VpnStatus.logError(R.string.no_vpn_support_image);
            }
        } else {
            Log.e("MainActivity", "startVpn:  Activity.RESULT_OK");
            // With consent already given, onActivityResult is called directly with the same code
            // and RESULT_OK, so both paths launch the tunnel through one place.
            onActivityResult(70, Activity.RESULT_OK, null);
        }
    }


    /**
     * Keeps openVpnService in step with the binding made in onResume. The cast expects the service
     * bound for the START_SERVICE action to return OpenVPNService's LocalBinder.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            OpenVPNService.LocalBinder binder = (OpenVPNService.LocalBinder) service;
            openVpnService = binder.getService();
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            openVpnService = null;
        }
    };

    /**
     * Marks the connected profile as disconnected in ProfileManager, asks the bound service's
     * management interface to stop the tunnel, and unlocks the controls. It does not clear
     * activeProfile or connected. Later status broadcasts do that: non-connected levels in
     * onVpnStatusChanged, and NOPROCESS in handleVpnStatus.
     */
    private void stopVpn() {

        ProfileManager.setConntectedVpnProfileDisconnected(this);
        // Both the bound service and its getManagement() result may be null, for example before
        // onServiceConnected or after onPause unbinds.
        if (null != openVpnService && null != openVpnService.getManagement())
            openVpnService.getManagement().stopVPN(false);
        setControlsEnabled(true);
    }

    private void onRatingCancelled(DialogInterface dialog) {
        if (null != rateImage)
            rateImage.clearAnimation();
    }

    /**
     * Runs 500 ms after a LEVEL_CONNECTED status. It sets connected, clears pendingConnect, shows
     * the connected look (which itself depends on isVpnActive) and locks the controls.
     */
    private void onConnected() {
        connected = true;
        if (pendingConnect) {
            pendingConnect = false;
        }
        showConnectedState();
        Log.e("MainActivity", "setEnabledCnNPNS(false) 5");
        setControlsEnabled(false);
    }

    /**
     * Registered with LocalBroadcastManager for "connectionState" in onCreate. Any exception while
     * reading the extras or updating the labels is caught and printed, so a bad broadcast leaves
     * the screen unchanged.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {

                String duration = intent.getStringExtra("duration");
                String lastPacketReceive = intent.getStringExtra("lastPacketReceive");
                String byteIn = intent.getStringExtra("byteIn");
                String byteOut = intent.getStringExtra("byteOut");

                // Missing extras get defaults before updateTraffic is called; the byte counts
                // default to a single space, which blanks their labels.
                if (duration == null) duration = "00:00:00";
                if (lastPacketReceive == null) lastPacketReceive = "0";
                if (byteIn == null) byteIn = " ";
                if (byteOut == null) byteOut = " ";

                updateTraffic(duration, lastPacketReceive, byteIn, byteOut);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * byteIn goes to the download label and byteOut to the upload label, as plain text.
     */
    public void updateTraffic(String duration, String lastPacketReceive, String byteIn, String byteOut) {
        downloadText.setText(byteIn);
        uploadText.setText(byteOut);
    }


    /**
     * About and FAQ reuse the same terms dialog, swapping its title and HTML body before showing
     * it. Update sets updateRequested so that onServersLoaded recreates the activity. The drawer
     * closes after any listed item; an unknown id returns true without closing it.
     */
    private boolean onNavigationItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_rate:
                rateApp();
                break;
            case R.id.nav_helpus:
                sendHelpEmail();
                break;
            case R.id.nav_about:
                Spanned spanned = HtmlUtils.fromHtml(getString(R.string.Aboutus_page_Text));
                dialogTitle.setText(R.string.About);
                dialogDescription.setText(spanned, TextView.BufferType.SPANNABLE);
                termsDialog.show();
                break;
            case R.id.nav_share:
                Intent sendIntent = new Intent();
                sendIntent.setAction(Intent.ACTION_SEND);
                sendIntent.putExtra(Intent.EXTRA_TEXT,
                        getString(R.string.download) + " "
                                + getString(R.string.app_name2)
                                + " : " + "https://play.google.com/store/apps/details?id="
                                + getPackageName());
                sendIntent.setType("text/plain");
                startActivity(sendIntent);
                break;
            case R.id.nav_update:
                updateRequested = true;
                updateServers();
                break;
            case R.id.nav_faq:
                Spanned spanned1 = HtmlUtils.fromHtml(getString(R.string.Faq_page_Text));
                dialogTitle.setText(R.string.FAQ);
                dialogDescription.setText(spanned1, TextView.BufferType.SPANNABLE);
                termsDialog.show();
                break;
            default:
                return true;
        }
        drawerLayout.closeDrawer(Gravity.START);
        return true;
    }

    /**
     * Passes the index one above the current selection to y on the country spinner. Any exception
     * thrown for that index is swallowed.
     */
    private void selectNextCountry(View view) {
        try {
            spinnerView.y(spinnerView.getSelectedIndex() + 1);
        } catch (Exception ignored) {

        }
    }

    /**
     * Builds the rating dialog once in onCreate. rateImage is kept so that showRatingDialog and
     * the rate, later and cancel handlers can start and clear its animation. The window background
     * is replaced with a transparent drawable.
     */
    public void createRatingDialog() {
        ratingDialog = new Dialog(this);
        ratingDialog.setContentView(R.layout.rating_window);
        Button ratingButton = ratingDialog.findViewById(R.id.btn_rt);
        rateImage = ratingDialog.findViewById(R.id.ic_rate_us);
        TextView laterButton = ratingDialog.findViewById(R.id.btn_later);
        ratingButton.setOnClickListener(this::onRateClicked);
        laterButton.setOnClickListener(this::onLaterClicked);
        ratingDialog.setCancelable(true);
        ratingDialog.setOnCancelListener(this::onRatingCancelled);
        ratingDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * Uses the same market-then-web fallback as rateApp, but without the extra intent flags.
     */
    public void openStorePage() {
        final String packageName = getPackageName();
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Dismisses only while the dialog is showing, so both the 5-second timer in onCreate and the
     * fetchServers callbacks can call it.
     */
    void dismissLoadingDialog() {
        if (loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    /**
     * Enqueues the server-list request. Retrofit on Android delivers these callbacks on the main
     * thread, so they may touch views. A successful response goes to onServersLoaded. An
     * unsuccessful response or a network failure resyncs the button, closes the loading dialog and
     * offers a reload through showLoadError.
     */
    public void fetchServers() {
        ServerClient.getService()
                .getAllServers()
                .enqueue(new Callback<List<ServerGroup>>() {
                    @Override
                    public void onResponse(Call<List<ServerGroup>> call, Response<List<ServerGroup>> response) {
                        if (response.isSuccessful()) {
                            List<ServerGroup> list = response.body();
                            Log.e("MainActivity", "onResponse: " + response.body().size());
                            onServersLoaded(list);
                            dismissLoadingDialog();
                        } else {
                            Log.e("loadAllVPNS", "error 1: ");
                            updateConnectionUi();
                            dismissLoadingDialog();
                            showLoadError();

                        }
                    }

                    @Override
                    public void onFailure(Call<List<ServerGroup>> call, Throwable t) {
                        Log.e("MainActivity", "onResponse: " + t.getMessage());
                        updateConnectionUi();
                        dismissLoadingDialog();
                        showLoadError();
                    }
                });
    }

    public boolean checkInternet() {
        return connectionChecker.isConnected(this);
    }

    /**
     * A full-screen dialog themed with AppTheme and shared by the About and FAQ menu items.
     * dialogTitle and dialogDescription are filled for each item before the dialog is shown.
     */
    public void createTermsDialog() {
        termsDialog = new Dialog(this, R.style.AppTheme);
        termsDialog.setContentView(R.layout.layout_termscondition);
        dialogTitle = termsDialog.findViewById(R.id.title_tv);
        dialogDescription = termsDialog.findViewById(R.id.des_tv);
        ImageView closeButton = termsDialog.findViewById(R.id.iv_close_sub);
        closeButton.setOnClickListener(this::closeTermsDialog);
    }

    /**
     * Request code 70 comes from startVpn, either after the consent screen or through the direct
     * call when consent already exists. On RESULT_OK it launches the profile built by
     * prepareVpnProfile; any other result starts nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 70) {
            Log.e("onActivityResult", "onActivityResult: 20 " + vpnProfile.getUUIDString());
            VPNLaunchHelper.startOpenVpn(vpnProfile, getBaseContext());
        }
    }

    /**
     * Calls w() on each spinner in turn and calls u() on the first one that returns true. Failing
     * that, it closes an open drawer, and only then falls through to the default back handling.
     */
    @Override
    public void onBackPressed() {
        if (spinnerView.w()) {
            spinnerView.u();
        } else if (spinnerView2.w()) {
            spinnerView2.u();
        } else if (drawerLayout.isDrawerOpen(navigationView)) {
            drawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Sets up in a fixed order: helpers and database, the loading dialog, an ad preload, the
     * views, then the server data. Server data is either refreshed from the API, at most hourly
     * per shouldUpdateDatabase, or loaded from the database. After that come the dialogs,
     * receivers, open counter and startup tasks, and finally a check that warns when offline.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_new);
        connectionChecker = new ConnectionChecker();
        FirebaseAnalytics.getInstance(this);

        vpnDatabase = new com.velvevel.fvpn.database.VpnDatabase(this);
        preferences = new PreferenceStore(this);
        // The cast requires the application class to be AppHandler.
        appHandler = (AppHandler) getApplicationContext();

        /*
          If no app specific shared preferences is found, then it will be created automatically. {@MODE_PRIVATE} private to this app
         */
        getSharedPreferences("FREEVPN", Context.MODE_PRIVATE);
        String android_id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        final Handler handler = new Handler();
        loadingDialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // setNavigationBarColor exists only from API 21, hence the version check.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            loadingDialog.getWindow().setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }
        loadingDialog.setContentView(R.layout.loading_window);
        loadingDialog.setCancelable(false);
        // Get local ID hex code
        String uuid = md5Hex(android_id).toUpperCase();
        countries = new ArrayList<>();
        servers = new ArrayList<>();
        loadInterstitialAd(false);
        bindViews();
        setupMainUi();
        TextView MenuText = findViewById(R.id.MenuText);
        TextView StartButton = findViewById(R.id.StartButton);

        // When the activity is recreated after a reload, the loading dialog is skipped and the
        // flag is reset, so the next normal start shows the dialog again.
        if (shouldUpdateDatabase()) {
            if (!appHandler.isReloading()) {
                loadingDialog.show();
            } else appHandler.setReloading(false);
            // When offline, updateServers returns without sending a request, and the no-internet
            // dialog at the end of onCreate decides what happens next.
            updateServers();
        } else {
            if (!appHandler.isReloading()) {
                appHandler.setReloading(false);
                loadingDialog.show();
                // No fetch callback will close the dialog on this path, so a 5-second timer does.
                handler.postDelayed(this::dismissLoadingDialog, 5000);
            } else appHandler.setReloading(false);
            loadCountries();
        }

        MenuText.setOnClickListener(this::openDrawer);
        createRatingDialog();
        createTermsDialog();
        StartButton.setOnClickListener(this::showRatingDialog);
        // Replaces the onConnectClicked listener that bindViews installed, so taps go to
        // onPowerClicked.
        connectButton.setOnClickListener(this::onPowerClicked);

        vpnStatusReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                handleVpnStatus(intent);
            }
        };
        // From API 33 an exported flag can be passed at registration; RECEIVER_NOT_EXPORTED
        // accepts only broadcasts sent from this app.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(vpnStatusReceiver,
                    new IntentFilter("de.blinkt.openvpn.VPN_STATUS"), Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(vpnStatusReceiver,
                    new IntentFilter("de.blinkt.openvpn.VPN_STATUS"));
        }

        // Register the connectionState receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(statusReceiver, new IntentFilter("connectionState"));

        // open_count goes up by one on every onCreate, including each recreate() after a reload or
        // after the no-internet dialog.
        settingsStore = new SettingsStore(getBaseContext(), "app_data", "read");
        int open_count = settingsStore.getInt("open_count");
        settingsStore = new SettingsStore(getBaseContext(), "app_data", "edit");
        settingsStore.putInt("open_count", open_count + 1);

        new StartupTasks(this).run();

        if (!checkInternet()) {
            showConnectionError(true);
        }

    }

    /**
     * Undoes the database and receiver setup from onCreate. recreate() passes through here, so
     * each new onCreate opens its own database and registers fresh receivers.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        vpnDatabase.close();
        unregisterReceiver(vpnStatusReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(statusReceiver);
    }

    /**
     * Unbinds only if the bindService call in onResume succeeded, clearing the flag first.
     */
    @Override
    protected void onPause() {
        super.onPause();
        SessionUtils.pause();
        if (serviceBound) {
            serviceBound = false;
            unbindService(serviceConnection);
        }
    }

    /**
     * Binds to OpenVPNService every time the screen resumes. If isVpnActive returns true, it
     * sleeps one second on the calling thread and checks again; if the tunnel is gone by then,
     * activeProfile is cleared. The outcome sets the connected or disconnected look and locks or
     * unlocks the controls.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Bind to the OpenVPNService
        Intent intent = new Intent(this, OpenVPNService.class);
        intent.setAction("de.blinkt.openvpn.START_SERVICE");
        serviceBound = bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
        if (isVpnActive()) {
            connected = true;
            try {
                TimeUnit.SECONDS.sleep(1);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            if (!isVpnActive()) {
                activeProfile = null;
                connected = false;
            }

        } else {
            connected = false;

        }

        if (connected) {
            showConnectedState();
            Log.e("MainActivity", "setEnabledCnNPNS(false) 4");
            setControlsEnabled(false);
        } else {
            showDisconnectedState();
            Log.e("MainActivity", "setEnabledCnNPNS(true) 3");
            setControlsEnabled(true);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

    }


}
