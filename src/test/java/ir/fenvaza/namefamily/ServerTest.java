/*
 * Runs the app's push-token registration and push-message handling end to end under Robolectric,
 * against a GameServer listening on 127.0.0.1. Before each test a server is started on a free port
 * holding one message, id 7. The Splash activity is then launched, and the "link" entry of the
 * "namefamily" preferences is pointed at that server. After each test the server is stopped.
 * Background work is awaited through Play.waitFor, and results are read from the server's recorded
 * tokens, the shared preferences, the notification manager and the started services.
 */
package ir.fenvaza.namefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;

import alberio.MyGcmListenerService;
import alberio.QuickstartPreferences;
import alberio.RegistrationIntentService;
import gameserver.GameServer;
import ir.fenvaza.namefamily.Other.GetData;

import java.util.Collections;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final SharedPreferences sp = app.getSharedPreferences("namefamily", 0);
    private GameServer server;

    /** Starts the app, then points its server link at the stand-in on this machine. */
    @Before
    public void start() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through port(). Message id 7
        // is the one the push test fetches.
        server = new GameServer(0, Collections.singletonMap("7", "<b>سلام</b>"));
        Robolectric.setupActivity(Splash.class);
        // The link is written after Splash is set up, so any value set during its launch is
        // overwritten before register() runs the registration service.
        sp.edit().putString("link", "http://127.0.0.1:" + server.port()).commit();
    }

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Takes the service that Splash asked to start and checks that it is
     * RegistrationIntentService. It then runs that service's intent handling on the test thread
     * with the same Intent. If no service was started, started is null and the test fails.
     */
    private void register() {
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(RegistrationIntentService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(RegistrationIntentService.class, started).create().handleIntent();
    }

    @Test
    public void registrationSendsTheTokenAndSavesItOnOk() {
        // Set by the REGISTRATION_COMPLETE local broadcast. It is checked only after the token has
        // been saved.
        AtomicBoolean complete = new AtomicBoolean();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                complete.set(true);
            }
        }, new IntentFilter(QuickstartPreferences.REGISTRATION_COMPLETE));
        register();
        // Waits until a token is stored under "google". The test then expects exactly that one
        // token at the server, the sent flag set in the default preferences, and the broadcast
        // received.
        Play.waitFor(() -> !sp.getString("google", "").isEmpty());
        assertEquals(Collections.singletonList(sp.getString("google", "")), server.tokens);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean(QuickstartPreferences.SENT_TOKEN_TO_SERVER, false));
        assertTrue(complete.get());
        // Launching Splash again must start no service once the token has been sent.
        Robolectric.setupActivity(Splash.class);
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withoutNetworkRegistrationSendsAndSavesNothing() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi both report DISCONNECTED, so the app sees no network.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI})
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                    type, 0, true, NetworkInfo.State.DISCONNECTED));
        register();
        // Nothing marks the end of a registration that sends nothing. The test therefore waits a
        // fixed 300 ms and calls Play.waitFor with a condition that is already true. Only then
        // does it check that neither the server nor the preferences got a token.
        Thread.sleep(300);
        Play.waitFor(() -> true);
        assertTrue(server.tokens.isEmpty());
        assertEquals("", sp.getString("google", ""));
    }

    @Test
    public void aPushFetchesTheMessageNotifiesAndPmShowsIt() {
        // Built like a GCM message: GcmListenerService takes "from" out of the extras and passes
        // the rest, id 7 and type pm, to the app's listener.
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                .putExtra("id", "7").putExtra("type", "pm").putExtra("title", "پیام تازه").putExtra("from", "/topics/global");
        // Checks that the manifest routes this action to MyGcmListenerService before the test
        // starts that service by hand.
        assertEquals(MyGcmListenerService.class.getName(), app.getPackageManager().resolveService(push, 0).serviceInfo.name);
        Robolectric.buildService(MyGcmListenerService.class, push).create().startCommand(0, 1);
        // The message fetched for id 7 is stored under "pm". The notification's text is the push
        // title, and its PendingIntent opens PM, whose page must contain the fetched HTML.
        Play.waitFor(() -> sp.contains("pm"));
        assertEquals("<b>سلام</b>", sp.getString("pm", null));
        Notification shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        assertEquals("پیام تازه", shadowOf(shown).getContentText());
        Intent open = shadowOf(shown.contentIntent).getSavedIntent();
        assertTrue(ScreensTest.shownPage(Robolectric.buildActivity(PM.class, open).setup().get()).contains("<b>سلام</b>"));
    }

    @Test
    public void aFailedCallLeavesTheResultEmpty() throws Exception {
        // Stopping the server before the call leaves nothing answering on its port. GetData must
        // then finish with an empty string as its result.
        GameServer gone = new GameServer(0, Collections.emptyMap());
        gone.stop();
        GetData call = new GetData("http://127.0.0.1:" + gone.port() + "/Mobile/GetGooglePm", new String[]{"id", "code"});
        call.execute(new String[]{"7", "process"});
        Play.waitFor(() -> call.getStatus() == AsyncTask.Status.FINISHED);
        assertEquals("", call.result);
    }
}
