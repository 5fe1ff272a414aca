/*
 * Plays whole games in Robolectric through Play, which acts as the friend's phone by writing and
 * reading raw protocol lines on the shadow socket. The tests cover connecting from the game's menu
 * and from Word's menu, a full round with its scores and the swap of picker, a phone without
 * Bluetooth, and a dropped link.
 */
package ir.fenvaza.namefamily;

import static ir.fenvaza.namefamily.Play.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GameTest {

    @Test
    public void connectingThroughTheMenuShowsTheFriendAndPicksFirst() throws Exception {
        // Connecting out makes this player the picker; at 0 to 0 the player is listed first, so
        // the friend's name is second, and Word opens.
        Play play = Play.start().connect();
        assertEquals(Play.FRIEND, text(play.chat, R.id.Textname2));
        assertTrue(arreyclass.permit);
        Play.follow(play.chat, Word.class);
    }

    @Test
    public void aDeviceChosenInWordsMenuIsConnectedTo() throws Exception {
        Play play = Play.start().connect();
        Word word = Play.follow(play.chat, Word.class);
        // The device tapped in Word's menu comes back in Word's result, which the game connects to
        // instead of sending a letter.
        Play.returnFrom(Play.pick(word), word);
        play.returnFrom(word);
        // After the new connection this side is still the picker, so Word opens again.
        Play.waitFor(() -> shadowOf(play.chat).peekNextStartedActivity() != null);
        Play.follow(play.chat, Word.class);
    }

    @Test
    public void aRoundExchangesAnswersAndMarksThenAddsUpAndTheOtherPlayerPicks() throws Exception {
        // Accepting makes this side wait for the friend's letter rather than pick.
        Play play = Play.start().accept();
        assertFalse(arreyclass.permit);
        play.send("harf\tس");
        Play.waitFor(() -> "س".equals(text(play.chat, R.id.textharf)));
        // This side's fourth answer and the friend's fifth are empty, so neither can score.
        Score score = play.exchange(new String[]{"سارا", "سعیدی", "سمنان", "", "سوپ", "سگ", "سطل", "سبز"},
                "سارا\tسلیمی\tساری\tسوئد\t\tسنجاب\tسیب\tسفید");
        assertEquals("سلیمی", text(score, R.id.TextView01));
        // Score has two buttons per answer, odd for right and even for wrong. These clicks give
        // 1,1,0,1, leave the empty fifth at 0, then 1,0,1, as the next assertion reads.
        for (int bu : new int[]{R.id.bu1, R.id.bu3, R.id.bu6, R.id.bu7, R.id.bu11, R.id.bu14, R.id.bu15})
            score.findViewById(bu).performClick();
        play.returnFrom(score);
        assertEquals("marks\t1\t1\t0\t1\t0\t1\t0\t1", play.read());

        // Mine: سارا is the same word as the friend's (5), then 10 each for سعیدی, سوپ and سبز;
        // سمنان is marked wrong and the fourth is empty. The friend's: سارا 5, then سلیمی, سوئد, سنجاب
        // and سفید 10 each.
        play.send("marks\t1\t1\t0\t1\t1\t0\t0\t1");
        // tedad starts at 1 in Play.start and rises once when both sets of marks are in.
        Play.waitFor(() -> arreyclass.tedad == 2);
        assertEquals("35", arreyclass.mesco);
        assertEquals("45", arreyclass.frsco);
        assertEquals("", text(play.chat, R.id.answer1));
        // 45 against 35 puts the friend first in the menu.
        assertEquals(Play.FRIEND, text(play.chat, R.id.textname1));
        assertEquals("45", text(play.chat, R.id.textscore1));

        // The picker has swapped, so this side now opens Word, and the letter from b2 is both sent
        // and shown.
        Word word = Play.follow(play.chat, Word.class);
        word.findViewById(R.id.b2).performClick();
        play.returnFrom(word);
        assertEquals("harf\tب", play.read());
        assertEquals("ب", text(play.chat, R.id.textharf));
    }

    @Test
    public void withoutBluetoothTheGameSaysSoAndCloses() {
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        BluetoothChat chat = Robolectric.setupActivity(BluetoothChat.class);
        assertTrue(chat.isFinishing());
        assertEquals("این گوشی بلوتوث ندارد", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aConnectionLostInARoundIsTold() throws Exception {
        Play play = Play.start().accept();
        // The link drops mid-round, after the letter; with out cleared, the send button then only
        // asks for a connection.
        play.send("harf\tم");
        play.lose();
        Play.waitFor(() -> "ارتباط با دوست قطع شد".equals(ShadowToast.getTextOfLatestToast()));
        play.chat.findViewById(R.id.send).performClick();
        assertEquals("اول از منو به دوست خود وصل شوید", ShadowToast.getTextOfLatestToast());
    }
}
