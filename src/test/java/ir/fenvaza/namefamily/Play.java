package ir.fenvaza.namefamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Collections;

import org.robolectric.Robolectric;

/** Drives the app from its start, and plays the friend's phone over the shadow Bluetooth socket. */
final class Play {
    /**
     * Name given to the shadow paired device, which the game shows for the friend.
     */
    static final String FRIEND = "Ali";
    final BluetoothChat chat;
    private BufferedReader fromApp;
    private OutputStream toApp;

    interface Check {
        boolean holds() throws Exception;
    }

    private Play(BluetoothChat chat) {
        this.chat = chat;
    }

    /** Splash, then the game screen that it opens after two seconds. */
    static Play start() {
        // These fields are static and outlive each test, so every start resets them; tedad starts
        // at round 1.
        arreyclass.main = new String[7][8];
        arreyclass.harf = null;
        arreyclass.mesco = arreyclass.frsco = "0";
        arreyclass.namefrinde = "دوست";
        arreyclass.tedad = 1;
        arreyclass.permit = false;
        // With Bluetooth on, the game listens at once instead of asking to turn it on.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Splash splash = Robolectric.setupActivity(Splash.class);
        // Splash opens the game after two seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        return new Play(follow(splash, BluetoothChat.class));
    }

    /** Builds the screen that the activity started last, which must be of the given class. */
    static <T extends Activity> T follow(Activity from, Class<T> screen) {
        // Taking the intent removes it, so a second follow needs a new start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        // Built from that intent, so the result can later be matched to the opener's request.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Hands the result of a screen that the game opened back to the game. */
    void returnFrom(Activity screen) {
        returnFrom(screen, chat);
    }

    /** Hands the result of a screen back to the screen that opened it. */
    static void returnFrom(Activity screen, Activity opener) {
        assertTrue(screen.isFinishing());
        // The result goes back with the intent that started the screen, which the shadow matches
        // to the request code.
        shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static BluetoothDevice pairedFriend() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // An address of 17 characters, as DeviceListActivity expects.
        BluetoothDevice friend = adapter.getRemoteDevice("00:11:22:AA:BB:CC");
        shadowOf(friend).setName(FRIEND);
        // The only paired device, so it is row 0 of the list.
        shadowOf(adapter).setBondedDevices(Collections.singleton(friend));
        return friend;
    }

    /** Searches from the screen's menu and taps the paired friend, which closes the list. */
    static DeviceListActivity pick(Activity screen) {
        screen.findViewById(R.id.btnserch).performClick();
        DeviceListActivity list = follow(screen, DeviceListActivity.class);
        shadowOf((ListView) list.findViewById(R.id.paired_devices)).performItemClick(0);
        return list;
    }

    /** This player connects through the menu's search, and so picks the first letter. */
    Play connect() throws Exception {
        pairedFriend();
        returnFrom(pick(chat));
        // Connect runs on a background thread; socket is set once connected.
        waitFor(() -> chat.socket != null);
        return streams(chat.socket);
    }

    /** The friend connects to this player, who waits for the friend's letter. */
    Play accept() throws Exception {
        BluetoothDevice friend = pairedFriend();
        // The listening thread sets server just before it waits.
        waitFor(() -> chat.server != null);
        // Hands the waiting accept a socket from the friend.
        return streams(shadowOf(chat.server).deviceConnected(friend));
    }

    private Play streams(BluetoothSocket socket) {
        // The feeder carries what the game reads; the sink carries what the game writes.
        toApp = shadowOf(socket).getInputStreamFeeder();
        fromApp = new BufferedReader(new InputStreamReader(shadowOf(socket).getOutputStreamSink(), StandardCharsets.UTF_8));
        // The friend's name is set in the same main-thread step that sets out, so after this the
        // game can write.
        waitFor(() -> FRIEND.equals(arreyclass.namefrinde));
        return this;
    }

    /** Both players send their answers, and the game opens Score with the friend's. */
    Score exchange(String[] mine, String friends) throws Exception {
        int[] ids = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4, R.id.answer5, R.id.answer6,
                R.id.answer7, R.id.answer8};
        for (int i = 0; i < 8; i++) ((EditText) chat.findViewById(ids[i])).setText(mine[i]);
        chat.findViewById(R.id.send).performClick();
        assertEquals("answers\t" + String.join("\t", mine), read());
        // Nothing opens until the friend's answers arrive.
        assertNull(shadowOf(chat).peekNextStartedActivity());
        send("answers\t" + friends);
        waitFor(() -> shadowOf(chat).peekNextStartedActivity() != null);
        return follow(chat, Score.class);
    }

    void send(String line) throws Exception {
        toApp.write((line + "\n").getBytes(StandardCharsets.UTF_8));
        toApp.flush();
    }

    void lose() throws Exception {
        toApp.close();
    }

    String read() throws Exception {
        // Waiting for ready keeps the test thread from blocking in readLine while the main looper
        // still has work.
        waitFor(() -> fromApp.ready());
        return fromApp.readLine();
    }

    /** Runs the main thread until the check holds, for five seconds at most. */
    static void waitFor(Check check) {
        for (long end = System.currentTimeMillis() + 5000; ; ) {
            // Runs what the Bluetooth threads posted to the main thread.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                if (check.holds()) return;
                // Gives the background threads time to run.
                Thread.sleep(10);
            } catch (Exception e) {
                // An exception in the check fails the test.
                throw new AssertionError(e);
            }
            // Fails after five seconds.
            assertTrue("timed out", System.currentTimeMillis() < end);
        }
    }

    /** Swipes across the screen, towards the right-hand menu or away from it. */
    static void swipe(Activity screen, boolean open) {
        View root = screen.getWindow().getDecorView();
        // Moving from x 250 to 50 is a leftward swipe, which opens a right-hand menu.
        float from = open ? 250 : 50, to = open ? 50 : 250;
        long now = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, from, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, to, 200, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, to, 200, 0));
    }

    static boolean menuOpen(Activity screen) {
        // The menu counts as open when the group holding its about button is visible.
        return ((View) screen.findViewById(R.id.btnabout).getParent()).getVisibility() == View.VISIBLE;
    }
}
