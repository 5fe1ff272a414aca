/*
 * Checks each screen on its own in Robolectric: the splash, Word, Score, the game's menu with
 * About, Help and the exit dialog, and PM. Swipes open and close each screen's right-hand menu,
 * and Play drives the Bluetooth link where a screen needs one.
 */
package ir.fenvaza.namefamily;

import static ir.fenvaza.namefamily.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.drawable.PictureDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import alberio.RegistrationIntentService;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    /**
     * Opening and then closing shows that the swipe toggles the menu, rather than finding it open
     * already.
     */
    private static void assertSwipeOpensMenu(Activity screen) {
        Play.swipe(screen, true);
        assertTrue(Play.menuOpen(screen));
        Play.swipe(screen, false);
        assertFalse(Play.menuOpen(screen));
    }

    @Test
    public void splashShowsTheImageSavesTheLinkRegistersAndOpensTheGame() {
        Splash splash = Robolectric.setupActivity(Splash.class);
        assertTrue(((ImageView) splash.findViewById(R.id.back)).getDrawable() instanceof PictureDrawable);
        // The splash saves the site link in the namefamily preferences; PM later puts this link in
        // front of relative image paths.
        assertEquals("http://app.example",
                splash.getSharedPreferences("namefamily", 0).getString("link", null));
        // Registration is started as a service at once, not after the delay.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
        // At 1900 ms the game has not opened yet; the last 100 ms reach the two-second mark, when
        // the splash opens the game with a fade and finishes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertFalse(splash.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(BluetoothChat.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertEquals(R.anim.fade_in, shadowOf(splash).getPendingTransitionEnterAnimationResourceId());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void wordReturnsThePressedLetterAndBackOnlyAsks() throws Exception {
        Play play = Play.start().connect();
        // Connecting out makes this side the picker, so Word is the next screen started.
        Word word = Play.follow(play.chat, Word.class);
        assertEquals("آ", ((Button) word.findViewById(R.id.b1)).getText().toString());
        assertSwipeOpensMenu(word);
        // Back neither closes Word nor gives a result; it only shows a toast asking for a letter,
        // so a letter must be picked.
        word.onBackPressed();
        assertFalse(word.isFinishing());
        assertEquals("لطفا حرف مورد نطر خود را انتخاب کنید", ShadowToast.getTextOfLatestToast());
        // Clicking b32 finishes Word with RESULT_OK and its letter left in arreyclass.harf.
        word.findViewById(R.id.b32).performClick();
        assertTrue(word.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(word).getResultCode());
        assertEquals("و", arreyclass.harf);
    }

    @Test
    public void scoreMarksEachGivenAnswerThenReturns() throws Exception {
        // Accepting makes this side wait, so the friend's answers lead straight to Score with no
        // Word before it.
        Play play = Play.start().accept();
        // Every answer on this side is empty, and the friend's seventh is empty, so its pair of
        // buttons, bu13 and bu14, is disabled.
        Score score = play.exchange(new String[]{"", "", "", "", "", "", "", ""}, "الف\tب\tپ\tت\tث\tج\t\tچ");
        assertEquals("الف", text(score, R.id.textView2));
        assertEquals("چ", text(score, R.id.TextView13));
        assertFalse(score.findViewById(R.id.bu13).isEnabled());
        assertFalse(score.findViewById(R.id.bu14).isEnabled());
        assertSwipeOpensMenu(score);
        // Back is refused while any given answer is still unmarked.
        score.onBackPressed();
        assertFalse(score.isFinishing());
        assertEquals("لطفا به همه موارد امتیاز دهید", ShadowToast.getTextOfLatestToast());

        // bu2 marks the first answer wrong, giving "0" in row 5, and swaps the pair's backgrounds:
        // bu1 turns grey and bu2 turns normal.
        score.findViewById(R.id.bu2).performClick();
        assertEquals("0", score.main[5][0]);
        assertEquals(R.drawable.graybutton, shadowOf(score.findViewById(R.id.bu1).getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.button, shadowOf(score.findViewById(R.id.bu2).getBackground()).getCreatedFromResId());
        // Five more answers are marked one by one; Score stays open while any given answer is
        // unmarked.
        for (int bu : new int[]{R.id.bu3, R.id.bu5, R.id.bu7, R.id.bu9, R.id.bu11}) {
            score.findViewById(bu).performClick();
            assertFalse(score.isFinishing());
        }
        // bu15 marks the eighth answer right; with every given answer marked, Score finishes with
        // RESULT_OK and "1" in row 5 of arreyclass.main.
        score.findViewById(R.id.bu15).performClick();
        assertTrue(score.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(score).getResultCode());
        assertEquals("1", arreyclass.main[5][7]);
    }

    @Test
    public void theMenuShowsTheScoresAndOpensEachEntry() {
        // No link is made here; the menu is filled from arreyclass alone.
        Play play = Play.start();
        BluetoothChat chat = play.chat;
        // With 10 against 20 the friend leads, and the letter is set for the menu to show.
        arreyclass.mesco = "10";
        arreyclass.frsco = "20";
        arreyclass.harf = "ک";
        assertSwipeOpensMenu(chat);
        // Opening the menu runs menuset through its opened listener, which reads the values set
        // above.
        Play.swipe(chat, true);
        assertEquals("دوست", text(chat, R.id.textname1));
        assertEquals("20", text(chat, R.id.textscore1));
        assertEquals("من", text(chat, R.id.Textname2));
        assertEquals("ک", text(chat, R.id.textselharf));
        // btnr refreshes the menu without reopening it; at 20 each the player is listed first.
        arreyclass.mesco = "20";
        chat.findViewById(R.id.btnr).performClick();
        assertEquals("من", text(chat, R.id.textname1));

        chat.findViewById(R.id.btnabout).performClick();
        // About and Help each show their text as the first child of the content view.
        assertEquals(chat.getString(R.string.about_text), shownText(Play.follow(chat, About.class)));
        chat.findViewById(R.id.btnhelp).performClick();
        assertEquals(chat.getString(R.string.help_text), shownText(Play.follow(chat, Help.class)));

        chat.findViewById(R.id.btnexit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        // No only dismisses the dialog; the game stays open.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertFalse(chat.isFinishing());
        chat.findViewById(R.id.btnexit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Yes ends the game through finishAffinity.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(chat.isFinishing());
    }

    private static String shownText(Activity screen) {
        return ((TextView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }

    @Test
    public void pmShowsTheSavedMessageRightToLeftWithImagesFromTheSite() {
        // The splash runs first so the site link is saved, which PM needs to make the image path
        // absolute.
        Robolectric.setupActivity(Splash.class);
        PM empty = Robolectric.setupActivity(PM.class);
        // With no saved message, the page shows a fixed notice.
        assertTrue(shownPage(empty).contains("پیامی برای نمایش وجود ندارد!"));
        RuntimeEnvironment.getApplication().getSharedPreferences("namefamily", 0).edit()
                .putString("pm", "سلام <img src=\"/files/a.png\">").commit();
        String page = shownPage(Robolectric.setupActivity(PM.class));
        // The saved message is shown right to left, and its relative image path gets the saved
        // link in front of it.
        assertTrue(page.contains("direction:rtl"));
        assertTrue(page.contains("سلام <img src=\"http://app.example/files/a.png\">"));
    }

    static String shownPage(PM pm) {
        // Reads the HTML last given to the WebView through loadDataWithBaseURL.
        return shadowOf((WebView) pm.findViewById(R.id.webView2)).getLastLoadDataWithBaseURL().data;
    }
}
