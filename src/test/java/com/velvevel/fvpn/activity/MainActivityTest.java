/*
 * Drives MainActivity through Robolectric, with a MockWebServer that answers every request using
 * the current body and code fields, so a test changes the answer by assigning them before the
 * request. host() points the app at that server and binds OpenVPNService before each test.
 * tearDown() resets the static VPN state and activeProfile, which outlive any single activity. The
 * helpers run the main looper after every click, so posted handlers have finished before
 * assertions. start() and await() combine real sleeps with looper time, so network answers have
 * time to arrive.
 */
package com.velvevel.fvpn.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velvevel.fvpn.R;

import de.blinkt.openvpn.core.OpenVPNService;
import de.blinkt.openvpn.core.VpnStatus;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.Base64;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/** The jobs of MainActivity, from its start, with the API answered by a test server. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The valid Base64 config that every normal server in these tests carries.
     * brokenConfigsShowTheErrorAndStartNothing contrasts it with undecodable and incomplete ones.
     */
    private static final String CONFIG = config("client\nremote 127.0.0.1 1194\n<ca>\nx\n</ca>\n");
    /**
     * Two groups, FR+CA and CA+FR, give four stored rows and two countries sorted Canada then
     * France. Canada has two servers, shown as "Server 1" and "Server 2".
     */
    private static final String GROUPS = "[{\"servers\":[" + server("FR", "France", CONFIG) + ","
            + server("CA", "Canada", CONFIG) + "]},{\"servers\":[" + server("CA", "Canada", CONFIG) + ","
            + server("FR", "France", CONFIG) + "]}]";
    private static final String MARKET = "market://details?id=com.velvevel.fvpn";
    private static final String STORE = "https://play.google.com/store/apps/details?id=com.velvevel.fvpn";

    private final MockWebServer api = new MockWebServer();
    /**
     * The dispatcher reads body and code when each request arrives, not when it is set up, so a
     * test may change them between requests.
     */
    private String body = GROUPS;
    private int code = 200;
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    private static String config(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes());
    }

    /**
     * Builds one server's JSON with hostName equal to the code and speed 1; every other field is
     * left out and keeps its Gson default.
     */
    private static String server(String code, String name, String config) {
        return "{\"hostName\":\"" + code + "\",\"countryShort\":\"" + code + "\",\"countryLong\":\"" + name
                + "\",\"speed\":1,\"configData\":\"" + config + "\"}";
    }

    @Before
    public void host() throws Exception {
        api.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                return new MockResponse().setResponseCode(code).setBody(body);
            }
        });
        api.start();
        // url("/") ends in "/", as Retrofit requires of a base URL. It is set before any activity
        // is built.
        System.setProperty("fvpn.api.url", api.url("/").toString());
        app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "test-device");
        OpenVPNService service = Robolectric.setupService(OpenVPNService.class);
        // Any bindService to OpenVPNService now reaches the service set up on the line above.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, OpenVPNService.class), service.onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // VpnStatus and activeProfile are static, so without this reset one test's connection
        // would carry into the next.
        VpnStatus.updateStateString("NOPROCESS", "", 0, VpnStatus.ConnectionStatus.LEVEL_NOTCONNECTED);
        MainActivity.activeProfile = null;
        api.shutdown();
    }

    private void start() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Returns either when a server is selected (normal start) or when an alert appears (no
        // network or API error), so tests of failure paths can use start() too.
        await(() -> activity.spinnerView2.getSelectedIndex() >= 0 || ShadowAlertDialog.getLatestAlertDialog() != null);
    }

    private void await(BooleanSupplier condition) {
        // Up to 200 rounds of a 25 ms real sleep, which lets the network thread answer, plus 25 ms
        // of looper time. That is about five seconds of each before the final assertTrue reports a
        // timeout.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            idleFor(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    private void idleFor(long millis) {
        // Advances the looper clock in 25 ms steps, rounding up: 3000 gives 120 steps and 10 gives
        // one.
        for (long step = 0; step < millis; step += 25) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(25));
        }
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Drawer children by index, as the tests use them: 0 rate, 1 help, 2 about, 3 share, 4 update
     * servers, 5 FAQ. A click must also close the drawer.
     */
    private void drawerItem(int index) {
        tap(R.id.MenuText);
        assertTrue(drawerOpen());
        ((ViewGroup) activity.findViewById(R.id.nav_view)).getChildAt(index).performClick();
        shadowOf(getMainLooper()).idle();
        assertFalse(drawerOpen());
    }

    private boolean drawerOpen() {
        return activity.navigationView.getVisibility() == android.view.View.VISIBLE;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Requires the latest AlertDialog to be showing with exactly this message string, and returns
     * it so the caller can press a button.
     */
    private AlertDialog alert(int messageId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(messageId),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        return dialog;
    }

    private void click(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private String nextView() {
        // The next started activity must be an ACTION_VIEW; its data URI is returned as a string.
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    private long adsShown() {
        // Counts every dialog shown so far whose title is "Ad", so a test can check how many a
        // flow has opened.
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> "Ad".contentEquals(shadowOf(d).getTitle())).count();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    private void connect() {
        // With permission already granted, the tap connects directly; three seconds of looper time
        // let the connection settle.
        ShadowVpnService.setPrepareResult(null);
        tap(R.id.btn_connection);
        idleFor(3000);
    }

    private void assertState(int drawable, int buttonText, int status, boolean controlsEnabled) {
        // getCreatedFromResId gives the drawable resource that the button's background was loaded
        // from.
        assertEquals(drawable, shadowOf(activity.connectButton.getBackground()).getCreatedFromResId());
        assertEquals(app.getString(buttonText), activity.connectButton.getText().toString());
        assertEquals(app.getString(status), text(R.id.ConnectTextView));
        // These six controls are enabled only while disconnected; connected or connecting screens
        // must disable them all.
        for (int id : new int[]{R.id.spinnerView, R.id.spinnerView2, R.id.btnLeft, R.id.BtnRight,
                R.id.LocationButton, R.id.ServerButton}) {
            assertEquals(controlsEnabled, activity.findViewById(id).isEnabled());
        }
    }

    private void assertConnected() {
        assertState(R.drawable.green, R.string.connect1, R.string.CONNECTED, false);
        // Connecting saves the chosen country's code to FREEVPN; with GROUPS the default selection
        // is CA.
        assertEquals("CA", prefs("FREEVPN").getString("last_country_code", null));
        // Exactly one ad after a connect; disconnecting adds a second.
        assertEquals(1, adsShown());
    }

    @Test
    public void firstStartFetchesStoresAndSelectsTheFirstCountryAndServer() {
        start();
        // A single request fills the database, and the adapters then read from it.
        assertEquals(1, api.getRequestCount());
        assertEquals(2, activity.countryAdapter.getCount());
        assertEquals("Canada", activity.spinnerView.getText().toString());
        assertEquals(2, activity.serverAdapter.getCount());
        assertEquals("Server 1", activity.spinnerView2.getText().toString());
        // The first dialog shown during start must be closed once the list has arrived.
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
    }

    @Test
    public void storedListIsShownWithoutTheApiForAnHour() {
        start();
        controller.pause().stop().destroy();
        // 3,570,000 ms is 59.5 minutes old, so the stored list is used and the request count stays
        // at 1.
        prefs("FREEVPN").edit().putLong("last_db_updated", System.currentTimeMillis() - 3_570_000).commit();
        start();
        assertEquals(1, api.getRequestCount());
        assertEquals("Canada", activity.spinnerView.getText().toString());
        assertEquals(2, activity.serverAdapter.getCount());
        controller.pause().stop().destroy();
        // 3,600,000 ms is a full hour, so this start requests again. await is needed because the
        // list from the database can appear before the request is made.
        prefs("FREEVPN").edit().putLong("last_db_updated", System.currentTimeMillis() - 3_600_000).commit();
        start();
        await(() -> api.getRequestCount() == 2);
    }

    @Test
    public void connectsAfterTheVpnPermissionIsGranted() {
        start();
        // A non-null prepare result means the system must ask for consent; the activity starts
        // that intent for a result.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PERMISSION"));
        tap(R.id.btn_connection);
        idleFor(600);
        Intent permission = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Delivering RESULT_OK is what lets the connection go ahead.
        shadowOf(activity).receiveResult(permission, Activity.RESULT_OK, null);
        idleFor(3000);
        assertConnected();
    }

    @Test
    public void connectsWhenTheVpnIsAlreadyAllowed() {
        start();
        connect();
        assertConnected();
    }

    @Test
    public void brokenConfigsShowTheErrorAndStartNothing() {
        // Two broken servers: one whose config "A" is not a usable Base64 config, and one whose
        // decoded config has no remote. Each must give the profile error toast and leave the VPN
        // off, two toasts in all.
        body = "[{\"servers\":[" + server("XX", "Broken", "A") + ","
                + server("XX", "Broken", config("client\ndev tun\n")) + "]}]";
        start();
        ShadowVpnService.setPrepareResult(null);
        for (int index = 0; index < 2; index++) {
            activity.spinnerView2.y(index);
            tap(R.id.btn_connection);
            idleFor(2000);
            assertEquals(app.getString(R.string.server_error_loading_profile), ShadowToast.getTextOfLatestToast());
            assertFalse(VpnStatus.isVPNActive());
        }
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void tapWithoutNetworkShowsTheErrorAndOkKeepsTheScreen() {
        start();
        // With no active network ConnectionChecker reports false. Pressing OK here must keep the
        // activity, unlike OK on the alert at start (see
        // noNetworkAtStartClosesOrRebuildsOnceItIsBack).
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        tap(R.id.btn_connection);
        click(alert(R.string.internet_connection), AlertDialog.BUTTON_POSITIVE);
        assertFalse(activity.isFinishing());
        assertFalse(VpnStatus.isVPNActive());
    }

    @Test
    public void disconnectAsksThenStopsAndResetsTheScreen() {
        start();
        connect();
        // Traffic is shown first so that the reset to "0 mbps" after disconnecting can be seen.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState").putExtra("byteIn", "3 mbps"));
        tap(R.id.btn_connection);
        click(alert(R.string.DisconnectQues), AlertDialog.BUTTON_POSITIVE);
        idleFor(2000);
        assertFalse(VpnStatus.isVPNActive());
        assertState(R.drawable.orange, R.string.power, R.string.DISSCONECT, true);
        assertEquals("0 mbps", text(R.id.DownloadText));
        assertEquals("0 mbps", text(R.id.UploadText));
        // Two ads: one from the connect and one from the disconnect.
        assertEquals(2, adsShown());
    }

    @Test
    public void cancelLeavesTheConnectionUp() {
        start();
        connect();
        tap(R.id.btn_connection);
        // The negative button leaves both the tunnel and the connected screen as they were, still
        // with a single ad.
        click(alert(R.string.DisconnectQues), AlertDialog.BUTTON_NEGATIVE);
        idleFor(2000);
        assertTrue(VpnStatus.isVPNActive());
        assertConnected();
    }

    @Test
    public void tapWhileConnectingStopsAtOnce() {
        start();
        // Animation frames would otherwise move the clock on past the connecting state.
        ShadowChoreographer.setPaused(true);
        ShadowVpnService.setPrepareResult(null);
        tap(R.id.btn_connection);
        idleFor(600);
        assertTrue(VpnStatus.isVPNActive());
        tap(R.id.btn_connection);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(VpnStatus.isVPNActive());
        idleFor(3000);
        assertState(R.drawable.orange, R.string.power, R.string.DISSCONECT, true);
    }

    @Test
    public void trafficBroadcastSetsTheSpeeds() {
        start();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState").putExtra("byteIn", "2 mbps").putExtra("byteOut", "1 mbps"));
        shadowOf(getMainLooper()).idle();
        assertEquals("2 mbps", text(R.id.DownloadText));
        assertEquals("1 mbps", text(R.id.UploadText));
        // A broadcast without extras shows " " in both speed fields.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState"));
        shadowOf(getMainLooper()).idle();
        assertEquals(" ", text(R.id.DownloadText));
        assertEquals(" ", text(R.id.UploadText));
        // After destroy, broadcasts no longer change the screen.
        controller.pause().stop().destroy();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("connectionState").putExtra("byteIn", "9 mbps"));
        shadowOf(getMainLooper()).idle();
        assertEquals(" ", text(R.id.DownloadText));
    }

    @Test
    public void comingBackWithTheTunnelUpShowsItConnected() {
        start();
        connect();
        controller.pause().stop();
        // Blanking the status proves that resuming rewrites it from the running tunnel.
        activity.connectTextView.setText("");
        controller.restart().resume();
        shadowOf(getMainLooper()).idle();
        assertConnected();
    }

    @Test
    public void locationAndServerButtonsOpenPopupsAndTheServersFollowTheCountry() {
        // One Canada server and three France servers, so Canada comes first with a one-entry
        // server list.
        body = "[{\"servers\":[" + server("CA", "Canada", CONFIG) + "," + server("FR", "France", CONFIG) + ","
                + server("FR", "France", CONFIG) + "," + server("FR", "France", CONFIG) + "]}]";
        start();
        assertEquals(1, activity.serverAdapter.getCount());
        tap(R.id.LocationButton);
        assertTrue(activity.spinnerView.w());
        // Row 1 of the country adapter is France, and picking it reloads the servers to three
        // entries; row 2 of those is labelled "Server 3".
        activity.countryAdapter.getView(1, null, activity.spinnerView.getSpinnerRecyclerView()).performClick();
        assertFalse(activity.spinnerView.w());
        assertEquals("France", activity.spinnerView.getText().toString());
        assertEquals(3, activity.serverAdapter.getCount());
        tap(R.id.ServerButton);
        assertTrue(activity.spinnerView2.w());
        activity.serverAdapter.getView(2, null, activity.spinnerView2.getSpinnerRecyclerView()).performClick();
        assertEquals("Server 3", activity.spinnerView2.getText().toString());
        assertFalse(activity.spinnerView2.w());
    }

    @Test
    public void arrowsStepThroughTheCountriesAndStopAtTheEnds() {
        start();
        // Left at index 0 stays at 0, and right at the last index, 1 of 2, stays at 1.
        tap(R.id.btnLeft);
        assertEquals(0, activity.spinnerView.getSelectedIndex());
        tap(R.id.BtnRight);
        assertEquals("France", activity.spinnerView.getText().toString());
        tap(R.id.BtnRight);
        assertEquals(1, activity.spinnerView.getSelectedIndex());
        tap(R.id.btnLeft);
        assertEquals("Canada", activity.spinnerView.getText().toString());
    }

    @Test
    public void backClosesThePopupsThenTheDrawerThenLeaves() {
        start();
        tap(R.id.ServerButton);
        tap(R.id.LocationButton);
        tap(R.id.MenuText);
        // Back works from the newest popup outward: the location popup, then the server popup,
        // then the drawer, and only then does it finish the activity.
        activity.onBackPressed();
        assertFalse(activity.spinnerView.w());
        assertTrue(activity.spinnerView2.w());
        activity.onBackPressed();
        assertFalse(activity.spinnerView2.w());
        assertTrue(drawerOpen());
        activity.onBackPressed();
        assertFalse(drawerOpen());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rateAndHelpOpenTheirPagesOrFallBack() {
        start();
        drawerItem(0);
        assertEquals(MARKET, nextView());
        drawerItem(1);
        assertEquals("mailto:" + app.getString(R.string.Help_to_improve_Email), nextView());
        // checkActivities(true) makes startActivity fail for intents that nothing resolves. Only
        // the store web page is registered, so rate falls back to it, while help finds no mail app
        // and shows the toast.
        shadowOf(app).checkActivities(true);
        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "browser";
        store.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(STORE)), store);
        drawerItem(0);
        assertEquals(STORE, nextView());
        drawerItem(1);
        assertEquals("Sorry...You don't have any mail app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutAndFaqShowTheTermsDialogAndCloseClosesIt() {
        start();
        // Each row holds the drawer index, the title string, and the body string as it looks after
        // HTML conversion.
        int[][] items = {{2, R.string.About, R.string.Aboutus_page_Text}, {5, R.string.FAQ, R.string.Faq_page_Text}};
        for (int[] item : items) {
            drawerItem(item[0]);
            Dialog terms = ShadowDialog.getLatestDialog();
            assertTrue(terms.isShowing());
            assertEquals(app.getString(item[1]), ((TextView) terms.findViewById(R.id.title_tv)).getText().toString());
            assertEquals(android.text.Html.fromHtml(app.getString(item[2]), 0).toString(),
                    ((TextView) terms.findViewById(R.id.des_tv)).getText().toString());
            terms.findViewById(R.id.iv_close_sub).performClick();
            assertFalse(terms.isShowing());
        }
    }

    @Test
    public void shareSendsTheAppsStoreLink() {
        start();
        drawerItem(3);
        Intent share = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text is "Download", the app_name2 string, and the store page link.
        assertEquals("Download " + app.getString(R.string.app_name2) + " : " + STORE,
                share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void updateServersFetchesStopsTheVpnAndRebuildsWithTheNewList() {
        start();
        connect();
        MainActivity first = activity;
        // Dialog count before the update; it must be the same afterwards, so the rebuild opens no
        // dialog.
        int dialogs = ShadowDialog.getShownDialogs().size();
        body = "[{\"servers\":[" + server("JP", "Japan", CONFIG) + "]}]";
        drawerItem(4);
        // Update servers (index 4) recreates the activity, so controller.get() returns a new
        // instance. Its list comes from a second request and holds only Japan, and the tunnel has
        // been stopped.
        await(() -> controller.get() != first);
        activity = controller.get();
        shadowOf(getMainLooper()).idle();
        assertFalse(VpnStatus.isVPNActive());
        assertEquals(2, api.getRequestCount());
        assertEquals(1, activity.countryAdapter.getCount());
        assertEquals("Japan", activity.spinnerView.getText().toString());
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void ratingDialogRatesOrWaitsForLater() {
        start();
        tap(R.id.StartButton);
        Dialog rating = ShadowDialog.getLatestDialog();
        ImageView image = rating.findViewById(R.id.ic_rate_us);
        // The rating icon animates while the dialog is open; cancelling clears the animation and
        // Later closes the dialog.
        assertNotNull(image.getAnimation());
        rating.findViewById(R.id.btn_later).performClick();
        assertFalse(rating.isShowing());
        tap(R.id.StartButton);
        rating.cancel();
        shadowOf(getMainLooper()).idle();
        assertNull(image.getAnimation());
        tap(R.id.StartButton);
        rating.findViewById(R.id.btn_rt).performClick();
        assertFalse(rating.isShowing());
        // Rating stores 420 in app_data's rate_index and opens the market page.
        assertEquals(420, prefs("app_data").getInt("rate_index", 0));
        assertEquals(MARKET, nextView());
    }

    @Test
    public void everyStartCountsAndEveryFifthAsksAnUnratedAppForARating() {
        // Each row holds the stored open_count, the stored rate_index, and 1 if the rating dialog
        // must show. 4 becomes 5 and prompts unless rate_index is 420; 5 becomes 6 and never
        // prompts.
        int[][] starts = {{4, 0, 1}, {5, 0, 0}, {4, 420, 0}, {5, 420, 0}};
        for (int[] start : starts) {
            prefs("app_data").edit().putInt("open_count", start[0]).putInt("rate_index", start[1]).commit();
            start();
            assertEquals(start[0] + 1, prefs("app_data").getInt("open_count", 0));
            Dialog latest = ShadowDialog.getLatestDialog();
            // The rating dialog is recognised by its btn_rt button.
            assertEquals(start[2] == 1, latest.isShowing() && latest.findViewById(R.id.btn_rt) != null);
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void apiErrorOffersAReloadAndYesLoadsTheList() {
        // A 500 answer closes the first dialog and offers a reload. code is set back to 200 before
        // Yes, so the retry loads the list.
        code = 500;
        start();
        assertFalse(ShadowDialog.getShownDialogs().get(0).isShowing());
        AlertDialog error = alert(R.string.reload_vpns);
        code = 200;
        click(error, AlertDialog.BUTTON_POSITIVE);
        await(() -> activity.spinnerView2.getSelectedIndex() >= 0);
        assertEquals("Canada", activity.spinnerView.getText().toString());
    }

    @Test
    public void unreachableApiAndNoStopsTheTunnelAndCloses() throws Exception {
        start();
        connect();
        // With the server down, the update request cannot connect. Pressing No on the reload alert
        // stops the tunnel and finishes the activity.
        api.shutdown();
        drawerItem(4);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        click(alert(R.string.reload_vpns), AlertDialog.BUTTON_NEGATIVE);
        assertFalse(VpnStatus.isVPNActive());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void noNetworkAtStartClosesOrRebuildsOnceItIsBack() {
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        // Offline at start, OK finishes the activity. On the second start the network comes back
        // before OK, so OK replaces the activity, which then loads the list.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        start();
        click(alert(R.string.internet_connection), AlertDialog.BUTTON_POSITIVE);
        assertTrue(activity.isFinishing());
        start();
        MainActivity offline = activity;
        shadowOf(connectivity).setActiveNetworkInfo(online);
        click(alert(R.string.internet_connection), AlertDialog.BUTTON_POSITIVE);
        assertNotSame(offline, controller.get());
        activity = controller.get();
        await(() -> activity.spinnerView2.getSelectedIndex() >= 0);
        // The offline instance must not be left finishing but still undestroyed.
        assertFalse(offline.isFinishing() && !offline.isDestroyed());
    }
}
