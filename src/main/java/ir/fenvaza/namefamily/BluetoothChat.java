/*
 * Runs a two-player game over one Bluetooth RFCOMM link: the game listens for a friend at start,
 * or connects out after a device is picked from the list. The side that connected out picks the
 * first letter. Each connection has a background thread that reads newline-ended lines and posts
 * each one to the main thread, where receive handles it. Round state lives in arreyclass's static
 * fields and is touched on the main thread. A round moves through the letter, answers from both
 * sides, marking in Score, both sets of marks, then the sum and a swap of picker.
 */
package ir.fenvaza.namefamily;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothServerSocket;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ir.fenvaza.namefamily.Other.FontsOverride;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * The game screen. Two players connect over Bluetooth; each round one of them picks the letter in
 * Word, both send their answers, each marks the other's in Score, and the scores add up. The
 * players send each other lines of text: a kind, then its values, split by tabs.
 */
public class BluetoothChat extends Activity {
    /**
     * Both phones must listen and connect with this same service UUID, or the connecting side
     * never finds the listening one.
     */
    private static final UUID APP_UUID = UUID.fromString("5e7a3c1d-2b4f-4e8a-9c6d-0f1e2a3b4c5d");
    /**
     * Request codes tell onActivityResult which started screen has returned, so they must stay
     * distinct.
     */
    private static final int REQUEST_CONNECT_DEVICE = 1;
    private static final int REQUEST_ENABLE_BT = 2;
    private static final int REQUEST_WORD = 3;
    private static final int REQUEST_SCORE = 4;
    /**
     * The first field of every line names its kind; receive matches these exact strings, so both
     * phones must agree on them.
     */
    private static final String HARF = "harf", ANSWERS = "answers", MARKS = "marks";
    /**
     * The eight answer fields, in the order used for index i of each row of arreyclass.main and of
     * each line sent.
     */
    private static final int[] ANSWER_IDS = {R.id.answer1, R.id.answer2, R.id.answer3, R.id.answer4,
            R.id.answer5, R.id.answer6, R.id.answer7, R.id.answer8};

    private BluetoothAdapter adapter;
    /**
     * These are written by the background threads and read on the main thread and in onDestroy,
     * hence volatile. Each stays null until its thread sets it.
     */
    volatile BluetoothServerSocket server;
    volatile BluetoothSocket socket;
    /**
     * Set on the main thread once connected and cleared when the link drops; write and sendAnswers
     * treat null as not connected.
     */
    private OutputStream out;
    /** Set once this player's marks are sent. */
    private boolean marked;
    /** The friend's marks of this player's answers, kept apart until Score has returned. */
    private String[] friendMarks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter gives null on a phone without Bluetooth; the return keeps the layout
        // and listeners from being set on a finishing activity.
        if (adapter == null) {
            Toast.makeText(getApplication(), "این گوشی بلوتوث ندارد", Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        setContentView(R.layout.chat);
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(30);
        menu.setFadeDegree(1f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        int width = getResources().getDisplayMetrics().widthPixels;
        // The open menu covers two thirds of the screen width, but at least 100 pixels: a
        // 1080-pixel screen gives 1080 - 360 = 720.
        menu.setBehindWidth(Math.max(width - width / 3, 100));
        menu.setMenu(R.layout.menu);
        Typeface typeface = Typeface.createFromAsset(getAssets(), "font/Iran.ttf");
        // Starting from the root view rather than the content view also reaches the menu's layout,
        // which attachToActivity and setMenu have already put into the window.
        FontsOverride.setAppFont((ViewGroup) findViewById(android.R.id.content).getRootView(), typeface, true);
        // Scores and the letter change while the menu is closed, so they are shown afresh each
        // time it opens.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                menuset();
            }
        });
        menuset();
        for (int id : new int[]{R.id.btnr, R.id.btnabout, R.id.btnserch, R.id.btnhelp, R.id.btnexit, R.id.send})
            findViewById(id).setOnClickListener(onClickListener);
        // Listening starts only with Bluetooth on; otherwise it waits for the enable request to
        // come back OK.
        if (adapter.isEnabled()) listen();
        else startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), REQUEST_ENABLE_BT);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.btnr:
                    menuset();
                    break;
                case R.id.btnabout:
                    startActivity(new Intent(BluetoothChat.this, About.class));
                    break;
                case R.id.btnserch:
                    startActivityForResult(new Intent(BluetoothChat.this, DeviceListActivity.class), REQUEST_CONNECT_DEVICE);
                    break;
                case R.id.btnhelp:
                    startActivity(new Intent(BluetoothChat.this, Help.class));
                    break;
                case R.id.btnexit:
                    dialog d = new dialog();
                    d.text = "آیا می خواهید خارج شوید ؟";
                    d.show(getFragmentManager(), null);
                    break;
                case R.id.send:
                    sendAnswers();
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled result is ignored for every request. A refused enable request leaves the
        // game without listening, and a dismissed device list connects to nothing.
        if (resultCode != Activity.RESULT_OK) return;
        switch (requestCode) {
            case REQUEST_ENABLE_BT:
                listen();
                break;
            case REQUEST_CONNECT_DEVICE:
                connect(adapter.getRemoteDevice(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)));
                break;
            case REQUEST_WORD:
                // Word's menu hands on a device to connect to in place of a letter.
                if (data.hasExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)) {
                    connect(adapter.getRemoteDevice(data.getStringExtra(DeviceListActivity.EXTRA_DEVICE_ADDRESS)));
                    break;
                }
                // Word has left the chosen letter in arreyclass.harf; it is shown here, then sent
                // so the friend's screen shows the same letter.
                show();
                write(HARF, new String[]{arreyclass.harf});
                break;
            case REQUEST_SCORE:
                String[] marks = new String[8];
                // Score leaves this player's marks of the friend's answers in row 5; any value but
                // "1", null included, goes out as "0", so the friend always gets eight values.
                for (int i = 0; i < 8; i++) marks[i] = "1".equals(arreyclass.main[5][i]) ? "1" : "0";
                // This must be set before score runs, because score returns early until both
                // marked and friendMarks are set.
                marked = true;
                write(MARKS, marks);
                score();
                break;
        }
    }

    /** Waits in the background for a friend to connect; this player then waits for the letter. */
    private void listen() {
        // accept blocks until a friend connects or the server socket is closed. Closing the server
        // right after the accept lets in just one friend.
        new Thread() {
            @Override
            public void run() {
                try {
                    server = adapter.listenUsingRfcommWithServiceRecord("namefamily", APP_UUID);
                    BluetoothSocket accepted = server.accept();
                    server.close();
                    // false makes the accepting side wait for the friend's letter instead of
                    // picking.
                    connected(accepted, accepted.getRemoteDevice(), false);
                } catch (IOException e) {
                    // Closed: this player connected to the friend instead.
                }
            }
        }.start();
    }

    /** Connects to the friend in the background; this player then picks the first letter. */
    private void connect(final BluetoothDevice device) {
        new Thread() {
            @Override
            public void run() {
                try {
                    BluetoothSocket connecting = device.createRfcommSocketToServiceRecord(APP_UUID);
                    connecting.connect();
                    // Once this side is connected out, the listening socket is closed so no second
                    // friend can connect; true makes this side the picker.
                    if (server != null) server.close();
                    connected(connecting, device, true);
                } catch (IOException e) {
                    // tell posts the toast to the main thread, which it needs, because this runs
                    // on the connecting thread.
                    tell("وصل شدن به دوست ممکن نشد");
                }
            }
        }.start();
    }

    /** Starts the game with the friend, then hands each line that comes to the main thread. */
    private void connected(final BluetoothSocket connection, final BluetoothDevice friend, final boolean picker)
            throws IOException {
        // The socket is kept so that onDestroy can close it, which also ends the blocking read
        // loop below.
        socket = connection;
        final OutputStream output = connection.getOutputStream();
        // Lines are read as UTF-8, the same encoding write uses, so letters outside ASCII arrive
        // intact.
        BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
        // This setup is posted before any line's runnable, and posts run in order, so newRound has
        // reset the round before the first receive.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                out = output;
                arreyclass.namefrinde = friend.getName();
                arreyclass.permit = picker;
                tell("وصل شدید به " + arreyclass.namefrinde);
                newRound();
            }
        });
        try {
            for (String line; (line = in.readLine()) != null; ) {
                // Limit -1 keeps trailing empty fields, so an answers line whose last answers are
                // empty still splits into nine parts. The default split would drop them, and
                // message[8] would then be out of range.
                final String[] message = line.split("\t", -1);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receive(message);
                    }
                });
            }
        } catch (IOException e) {
            // Lost, as below.
        }
        // Reached when the friend closes the link or a read fails. Clearing out makes sends
        // refuse, and listening restarts unless the activity is closing.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                out = null;
                tell("ارتباط با دوست قطع شد");
                if (!isFinishing()) listen();
            }
        });
    }

    private void receive(String[] message) {
        String[][] main = arreyclass.main;
        // message[0] is the kind; a line of any other kind is ignored.
        switch (message[0]) {
            case HARF:
                arreyclass.harf = message[1];
                show();
                break;
            case ANSWERS:
                for (int i = 0; i < 8; i++) {
                    // Row 2 holds the friend's answers and row 3 whether each was filled: "1" for
                    // text, "0" for an empty field.
                    main[2][i] = message[i + 1];
                    main[3][i] = message[i + 1].isEmpty() ? "0" : "1";
                }
                // receiv and send are the two flags mark waits for, so whichever of the two answer
                // sets arrives second opens Score.
                arreyclass.receiv = 1;
                mark();
                break;
            case MARKS:
                // Fields 1 to 8 are the friend's marks of this player's answers; they wait here
                // until this player's own marks are sent.
                friendMarks = Arrays.copyOfRange(message, 1, 9);
                score();
                break;
        }
    }

    private void sendAnswers() {
        // Without a link nothing is stored or sent, and the fields keep their text.
        if (out == null) {
            tell("اول از منو به دوست خود وصل شوید");
            return;
        }
        String[] answers = new String[8];
        for (int i = 0; i < 8; i++) {
            // A tab would split the line, so each becomes a space; trimming makes a blank field
            // count as empty.
            answers[i] = ((EditText) findViewById(ANSWER_IDS[i])).getText().toString().replace('\t', ' ').trim();
            arreyclass.main[0][i] = answers[i];
            arreyclass.main[1][i] = answers[i].isEmpty() ? "0" : "1";
        }
        arreyclass.send = 1;
        // The button stays off until newRound turns it back on, so answers go out once per round.
        findViewById(R.id.send).setEnabled(false);
        write(ANSWERS, answers);
        mark();
    }

    /** Once both sets of answers are in, the player marks the friend's in Score. */
    private void mark() {
        // On a round where this player sends first, send is 1 and receiv still 0, so nothing
        // opens; the friend's answers then set receiv to 1 and open Score.
        if (arreyclass.send == 1 && arreyclass.receiv == 1)
            startActivityForResult(new Intent(this, Score.class), REQUEST_SCORE);
    }

    /**
     * Once both sets of marks are in, adds up the round: a right answer scores 10, or 5 when both
     * players wrote the same word; then the other player picks the next letter.
     */
    private void score() {
        // This runs twice per round, after each set of marks; only the second call, with both sets
        // in, adds anything up.
        if (!marked || friendMarks == null) return;
        String[][] main = arreyclass.main;
        // Row 4 gets the friend's marks of this player's answers; row 5 already holds this
        // player's marks of the friend's answers.
        main[4] = friendMarks;
        int mine = 0, friends = 0;
        for (int i = 0; i < 8; i++) {
            // The same word on both sides is worth 5 instead of 10. Example: both wrote the same
            // word in field 0 and each marked the other's right, so each gets 5.
            int points = main[0][i].equals(main[2][i]) ? 5 : 10;
            // An answer scores only if it was given (row 1 or 3) and the other player marked it
            // right (row 4 or 5).
            if ("1".equals(main[1][i]) && "1".equals(main[4][i])) mine += points;
            if ("1".equals(main[3][i]) && "1".equals(main[5][i])) friends += points;
        }
        // Scores are kept as decimal strings and summed here: "35" plus 10 becomes "45".
        arreyclass.mesco = String.valueOf(Integer.parseInt(arreyclass.mesco) + mine);
        arreyclass.frsco = String.valueOf(Integer.parseInt(arreyclass.frsco) + friends);
        // tedad goes up once per finished round.
        arreyclass.tedad++;
        for (int id : ANSWER_IDS) ((EditText) findViewById(id)).setText("");
        // The picker swaps every round, so the players take turns choosing the letter.
        arreyclass.permit = !arreyclass.permit;
        newRound();
    }

    private void newRound() {
        // A fresh 7-by-8 table for each round; its cells start null and rows 0 to 5 fill as the
        // round goes.
        arreyclass.main = new String[7][8];
        arreyclass.harf = null;
        arreyclass.send = 0;
        arreyclass.receiv = 0;
        marked = false;
        friendMarks = null;
        findViewById(R.id.send).setEnabled(true);
        show();
        // Only the picker opens Word; the other side waits for a harf line from the friend.
        if (arreyclass.permit) startActivityForResult(new Intent(this, Word.class), REQUEST_WORD);
    }

    private void write(String kind, String[] values) {
        // With no link the line is dropped without notice.
        if (out == null) return;
        StringBuilder line = new StringBuilder(kind);
        // A tab goes before each value and a newline ends the line for readLine on the other side,
        // so marks 1,0,… become "marks\t1\t0…\n".
        for (String value : values) line.append('\t').append(value);
        try {
            out.write(line.append('\n').toString().getBytes("UTF-8"));
            out.flush();
        } catch (IOException e) {
            // The reading thread tells the player that the connection is lost.
        }
    }

    /**
     * harf is null between rounds, which clears the letter on the game screen and in the menu.
     */
    private void show() {
        ((TextView) findViewById(R.id.textharf)).setText(arreyclass.harf);
        menuset();
    }

    /**
     * This can be called from the background threads, because the toast is always posted to the
     * main thread.
     */
    private void tell(final String text) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplication(), text, Toast.LENGTH_LONG).show();
            }
        });
    }

    /** Shows both names and scores, the higher score first (a tie puts the player first), and the letter. */
    public void menuset() {
        // mesco and frsco must hold decimal integers, or parseInt throws.
        int myscore = Integer.parseInt(arreyclass.mesco);
        int frndscore = Integer.parseInt(arreyclass.frsco);
        // With 10 against 20 the friend is listed first; at 20 each the player is.
        boolean meFirst = myscore >= frndscore;
        ((TextView) findViewById(R.id.textname1)).setText(meFirst ? "من" : arreyclass.namefrinde);
        ((TextView) findViewById(R.id.textscore1)).setText(String.valueOf(meFirst ? myscore : frndscore));
        ((TextView) findViewById(R.id.Textname2)).setText(meFirst ? arreyclass.namefrinde : "من");
        ((TextView) findViewById(R.id.Textscore2)).setText(String.valueOf(meFirst ? frndscore : myscore));
        ((TextView) findViewById(R.id.textselharf)).setText(arreyclass.harf);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing both sockets ends a blocked accept or readLine in the background threads.
        try {
            if (server != null) server.close();
            if (socket != null) socket.close();
        } catch (IOException e) {
            // Closing anyway.
        }
    }
}
