/*
 * Letter-picking screen for a round: 32 buttons each map to one Persian letter, and a tap stores
 * that letter in the static arreyclass.harf, returns it as an OK result and closes the activity. A
 * right-side SlidingMenu shows both players' scores and the current letter. menuset reads these
 * from arreyclass fields at start, each time the menu opens and when the reset image is tapped.
 * The menu also opens about, help, a device search whose OK result is passed unchanged to this
 * activity's caller, and an exit dialog. Back does not close the screen.
 */
package ir.fenvaza.namefamily;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import ir.fenvaza.namefamily.Other.FontsOverride;

public class Word extends Activity {
    private static final String EXTRA_HARF = null;
    /**
     * Holds the letter from the last tap; the button listener sets it just before test() copies it
     * into the shared field and the result intent.
     */
    String harf = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_word);

        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        // Full-screen touch mode lets a swipe that starts anywhere on the screen open the menu,
        // not just a swipe from the edge.
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(30);
        menu.setFadeDegree(1f);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int width = metrics.widthPixels;
        // The menu covers two thirds of the screen width, using integer division; for example,
        // 1080 px gives 1080 - 360 = 720 and 720 px gives 720 - 240 = 480.
        int behindwith = (width - (width / 3));


        // Sets a floor for very narrow screens; for example, 120 px would give 120 - 40 = 80, so
        // 100 is used instead.
        if (behindwith < 100) behindwith = 100;

        menu.setBehindWidth(behindwith);
        menu.setMenu(R.layout.menu);
        // The root view is taken after attachToActivity and setMenu, so the menu's views are part
        // of the tree passed to FontsOverride.
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content).getRootView();
        Typeface myTypeface = Typeface.createFromAsset(getAssets(), "font/Iran.ttf");
        FontsOverride.setAppFont(rootView, myTypeface, true);

        // The arreyclass fields are static and can change while the menu is closed, so the score
        // view is filled again each time it opens.
        menu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {

            @Override
            public void onOpened() {///////////////بروز کنی منو ///////////////////
                menuset();

            }
        });
        // Fills the menu once at creation so it already shows values on its first swipe.
        menuset();

        // Menu entries in fixed order: about, search, help, exit.
        RelativeLayout[] menubtn = new RelativeLayout[4];
        menubtn[0] = (RelativeLayout) findViewById(R.id.btnabout);
        menubtn[1] = (RelativeLayout) findViewById(R.id.btnserch);
        menubtn[2] = (RelativeLayout) findViewById(R.id.btnhelp);
        menubtn[3] = (RelativeLayout) findViewById(R.id.btnexit);
        ImageView btnreset = (ImageView) findViewById(R.id.btnr);
        menubtn[0].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent about = new Intent(Word.this, About.class);

                startActivity(about);
            }
        });

        menubtn[1].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent search = new Intent(Word.this, DeviceListActivity.class);
                // Request code 1 is the value onActivityResult checks to forward the chosen
                // device.
                startActivityForResult(search, 1);
            }
        });
        menubtn[2].setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent help = new Intent(Word.this, Help.class);

                startActivity(help);
            }
        });
            menubtn[3].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is assigned before show() so the dialog has its message when it is
                    // shown.
                    dialog d = new dialog();
                    d.text = "آیا می خواهید خارج شوید ؟";
                    d.show(getFragmentManager() , null );
                }
            });
        // This only redraws the menu from the current arreyclass values; it changes none of them.
        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                menuset();
            }
        });
        //حرف های روی دکمه

        Button[] word = new Button[33];
        // The array has 33 slots and index 0 is unused, so button bN is stored at word[N],
        // matching the 1 to 32 loop below.
        word[1] = (Button) findViewById(R.id.b1);
        word[2] = (Button) findViewById(R.id.b2);
        word[3] = (Button) findViewById(R.id.b3);
        word[4] = (Button) findViewById(R.id.b4);
        word[5] = (Button) findViewById(R.id.b5);
        word[6] = (Button) findViewById(R.id.b6);
        word[7] = (Button) findViewById(R.id.b7);
        word[8] = (Button) findViewById(R.id.b8);
        word[9] = (Button) findViewById(R.id.b9);
        word[10] = (Button) findViewById(R.id.b10);
        word[11] = (Button) findViewById(R.id.b11);
        word[12] = (Button) findViewById(R.id.b12);
        word[13] = (Button) findViewById(R.id.b13);
        word[14] = (Button) findViewById(R.id.b14);
        word[15] = (Button) findViewById(R.id.b15);
        word[16] = (Button) findViewById(R.id.b16);
        word[17] = (Button) findViewById(R.id.b17);
        word[18] = (Button) findViewById(R.id.b18);
        word[19] = (Button) findViewById(R.id.b19);
        word[20] = (Button) findViewById(R.id.b20);
        word[21] = (Button) findViewById(R.id.b21);
        word[22] = (Button) findViewById(R.id.b22);
        word[23] = (Button) findViewById(R.id.b23);
        word[24] = (Button) findViewById(R.id.b24);
        word[25] = (Button) findViewById(R.id.b25);
        word[26] = (Button) findViewById(R.id.b26);
        word[27] = (Button) findViewById(R.id.b27);
        word[28] = (Button) findViewById(R.id.b28);
        word[29] = (Button) findViewById(R.id.b29);
        word[30] = (Button) findViewById(R.id.b30);
        word[31] = (Button) findViewById(R.id.b31);
        word[32] = (Button) findViewById(R.id.b32);
        // All 32 buttons share one listener, which uses the clicked view's id to pick the letter.
        for (int i = 1; i <= 32; i++)
            word[i].setOnClickListener(onClickListener);

    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        public void onClick(View v) {

            // Every case sets harf and then calls test(); an id that is not listed falls through
            // the switch and does nothing.
            switch (v.getId()) {


                case R.id.b1:
                    harf = "آ";
                    test();
                    break;
                case R.id.b2:
                    harf = "ب";
                    test();
                    break;
                case R.id.b3:
                    harf = "پ";
                    test();
                    break;
                case R.id.b4:
                    harf = "ت";
                    test();
                    break;
                case R.id.b5:
                    harf = "ث";
                    test();
                    break;
                case R.id.b6:
                    harf = "ج";
                    test();
                    break;
                case R.id.b7:
                    harf = "چ";
                    test();
                    break;
                case R.id.b8:
                    harf = "ح";
                    test();
                    break;
                case R.id.b9:
                    harf = "خ";
                    test();
                    break;
                case R.id.b10:
                    harf = "د";
                    test();
                    break;
                case R.id.b11:
                    harf = "ذ";
                    test();
                    break;
                case R.id.b12:
                    harf = "ر";
                    test();
                    break;
                case R.id.b13:
                    harf = "ز";
                    test();
                    break;
                case R.id.b14:
                    harf = "ژ";
                    test();
                    break;
                case R.id.b15:
                    harf = "س";
                    test();
                    break;
                case R.id.b16:
                    harf = "ش";
                    test();
                    break;
                case R.id.b17:
                    harf = "ص";
                    test();
                    break;
                case R.id.b18:
                    harf = "ض";
                    test();
                    break;
                case R.id.b19:
                    harf = "ط";
                    test();
                    break;
                case R.id.b20:
                    harf = "ظ";
                    test();
                    break;
                case R.id.b21:
                    harf = "ع";
                    test();
                    break;
                case R.id.b22:
                    harf = "غ";
                    test();
                    break;
                case R.id.b23:
                    harf = "ف";
                    test();
                    break;
                case R.id.b24:
                    harf = "ق";
                    test();
                    break;
                case R.id.b25:
                    harf = "ک";
                    test();
                    break;
                case R.id.b26:
                    harf = "گ";
                    test();
                    break;
                case R.id.b27:
                    harf = "ل";
                    test();
                    break;
                case R.id.b28:
                    harf = "م";
                    test();
                    break;
                case R.id.b29:
                    harf = "ن";
                    test();
                    break;
                case R.id.b30:
                    harf = "ه";
                    test();
                    break;
                case R.id.b31:
                    harf = "ی";
                    test();
                    break;
                case R.id.b32:
                    harf = "و";
                    test();
                    break;

            }
        }
    };

    /**
     * Returns the chosen letter and closes the screen; the shared arreyclass.harf holds it too.
     */
    private void test() {
        // The shared static value is written before finish(), so it already holds the letter when
        // the caller resumes.
        arreyclass.harf = harf;
        Intent intent = new Intent();
        // The extra key is null, see EXTRA_HARF.
        intent.putExtra(EXTRA_HARF, harf);
        // Callers can check RESULT_OK to tell a chosen letter apart from a screen that closed
        // without a choice.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * super.onBackPressed() is not called, so pressing back only shows a toast and the activity
     * stays open.
     */
    public void onBackPressed() {
        Toast.makeText(getApplication(), "لطفا حرف مورد نطر خود را انتخاب کنید", Toast.LENGTH_LONG).show();
    }

    /**
     * The device picked in the menu's search goes back to the game screen, which connects to it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result from request 1 is forwarded; a cancelled search leaves this screen
        // open.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            // The search's own intent is passed on as this activity's result, with no letter
            // added, and the screen then closes.
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    public void menuset() {

        TextView mesname1 = (TextView) findViewById(R.id.textname1);
        TextView mesname2 = (TextView) findViewById(R.id.Textname2);
        TextView messc1 = (TextView) findViewById(R.id.textscore1);
        TextView messc2 = (TextView) findViewById(R.id.Textscore2);
        TextView messharf = (TextView) findViewById(R.id.textselharf);

        // Scores are stored as strings and start as "0"; a value that is not a valid integer makes
        // parseInt throw NumberFormatException.
        int myscore = Integer.parseInt(arreyclass.mesco);
        String myusername = "من";
        int frndscore = Integer.parseInt(arreyclass.frsco);
        String frndusername = arreyclass.namefrinde;
        // The higher score goes on the first row and a tie puts the local player first; for
        // example, 5 against 7 shows the friend on top.
        if (myscore >= frndscore) {
            mesname1.setText(myusername);
            messc1.setText(myscore + "");
            mesname2.setText(frndusername);
            messc2.setText(frndscore + "");
        } else {
            mesname1.setText(frndusername);
            messc1.setText(frndscore + "");
            mesname2.setText(myusername);
            messc2.setText(myscore + "");
        }
        // Shows the shared letter, which may come from an earlier round until a new one is picked.
        messharf.setText(arreyclass.harf);

    }


}
