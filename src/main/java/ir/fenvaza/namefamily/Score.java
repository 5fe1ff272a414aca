/*
 * Lets the player grade eight entries and hands the grades back. onCreate copies the shared
 * arreyclass.main table into the local 7×8 main, shows row 2 in eight text views, and pre-marks in
 * f each entry whose row 3 value is "0"; those entries also get both buttons disabled. Each of
 * sixteen buttons writes "1" or "0" into row 5 for its entry and marks it in f, then test() either
 * repaints the buttons through btn() or, once all eight are marked, copies main back to
 * arreyclass.main, returns it as the result and finishes. A right-side sliding menu shows the two
 * scores and arreyclass.harf via menuset(), and Back does not close the screen.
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

public class Score extends Activity {
    /**
     * Working copy of arreyclass.main: this screen reads row 2 (shown text) and row 3 ("0" closes
     * an entry) and writes row 5 (grades), and all seven rows are copied back on finish.
     */
    String[][] main = new String[7][8];
    /**
     * The result extra is put under this null key, so a caller reads it back with the same
     * constant.
     */
    protected static final String EXTRA_MAIN = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_score);
        ViewGroup vg = (ViewGroup) findViewById(android.R.id.content).getRootView();
        Typeface tf = Typeface.createFromAsset(this.getAssets(), "font/Iran.ttf");
        FontsOverride.setAppFont(vg, tf, true);
        SlidingMenu menu = new SlidingMenu(this);
        menu.setMode(SlidingMenu.RIGHT);
        menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
        menu.setShadowDrawable(R.drawable.shadow);
        menu.setShadowWidth(30);
        menu.setFadeDegree(1F);
        menu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        int width = displaymetrics.widthPixels;
        int r = width;
        // The menu covers two thirds of the screen width, with 100 px as the floor: 1080 px gives
        // 720, while 120 px gives 80, which is raised to 100.
        r = r - (r / 3);
        if (r < 100) r = 100;
        menu.setBehindWidth(r);
        menu.setMenu(R.layout.menu);
        // The font pass runs a second time now that the menu layout is attached.
        ViewGroup vg01 = (ViewGroup) findViewById(android.R.id.content).getRootView();
        Typeface tf01 = Typeface.createFromAsset(this.getAssets(), "font/Iran.ttf");
        FontsOverride.setAppFont(vg01, tf01, true);
        // Scores are refreshed each time the menu opens, as well as once here and on the btnr
        // image.
        SlidingMenu.OnOpenedListener onOpenedListener = new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                menuset();
            }
        };
        menu.setOnOpenedListener(onOpenedListener);
        menuset();
        // The btnr image only refreshes the menu scores through menuset().
        ImageView btnreset = (ImageView) findViewById(R.id.btnr);

        RelativeLayout btnabout = (RelativeLayout) findViewById(R.id.btnabout);
        RelativeLayout btnexit = (RelativeLayout) findViewById(R.id.btnexit);
        RelativeLayout btnhelp = (RelativeLayout) findViewById(R.id.btnhelp);
        btnhelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Score.this, Help.class);
                startActivity(intent);
            }
        });
        btnexit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog exitdialog = new dialog();
                exitdialog.text = "آیا می خواهید خارج شوید ؟";
                exitdialog.show(getFragmentManager(), null);
            }
        });
        btnreset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                menuset();
            }
        });
        btnabout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(Score.this, About.class);
                startActivity(intent);
            }
        });
        // f holds one flag per entry: 1 once it is graded or closed, 0 while it still needs a
        // grade.
        for (int i = 0; i < 8; i++) f[i] = 0;
        for (int i = 0; i < 7; i++) {
            for (int j = 0; j < 8; j++) {
                main[i][j] = arreyclass.main[i][j];
            }
        }
        // Row 2 of main fills the eight text views in order, entry k into txt[k].
        TextView[] txt = new TextView[8];
        txt[0] = (TextView) findViewById(R.id.textView2);
        txt[1] = (TextView) findViewById(R.id.TextView01);
        txt[2] = (TextView) findViewById(R.id.TextView03);
        txt[3] = (TextView) findViewById(R.id.TextView05);
        txt[4] = (TextView) findViewById(R.id.TextView07);
        txt[5] = (TextView) findViewById(R.id.TextView09);
        txt[6] = (TextView) findViewById(R.id.TextView11);
        txt[7] = (TextView) findViewById(R.id.TextView13);
        txt[0].setText(main[2][0]);
        txt[1].setText(main[2][1]);
        txt[2].setText(main[2][2]);
        txt[3].setText(main[2][3]);
        txt[4].setText(main[2][4]);
        txt[5].setText(main[2][5]);
        txt[6].setText(main[2][6]);
        txt[7].setText(main[2][7]);
        for (int r1 = 0; r1 < 8; r1++) {
            // Entries closed in row 3 count as done from the start, so they never hold up
            // finishing.
            if (main[3][r1] == "0") f[r1] = 1;
        }
        Button bu0 = (Button) findViewById(R.id.bu1);
        Button bu1 = (Button) findViewById(R.id.bu2);
        Button bu2 = (Button) findViewById(R.id.bu3);
        Button bu3 = (Button) findViewById(R.id.bu4);
        Button bu4 = (Button) findViewById(R.id.bu5);
        Button bu5 = (Button) findViewById(R.id.bu6);
        Button bu6 = (Button) findViewById(R.id.bu7);
        Button bu7 = (Button) findViewById(R.id.bu8);
        Button bu8 = (Button) findViewById(R.id.bu9);
        Button bu9 = (Button) findViewById(R.id.bu10);
        Button bu10 = (Button) findViewById(R.id.bu11);
        Button bu11 = (Button) findViewById(R.id.bu12);
        Button bu12 = (Button) findViewById(R.id.bu13);
        Button bu13 = (Button) findViewById(R.id.bu14);
        Button bu14 = (Button) findViewById(R.id.bu15);
        Button bu15 = (Button) findViewById(R.id.bu16);
        // Slot 0 is left empty so btn[i] matches R.id.bu<i> for i from 1 to 16.
        Button[] btn = new Button[17];
        btn[1] = bu0;
        btn[2] = bu1;
        btn[3] = bu2;
        btn[4] = bu3;
        btn[5] = bu4;
        btn[6] = bu5;
        btn[7] = bu6;
        btn[8] = bu7;
        btn[9] = bu8;
        btn[10] = bu9;
        btn[11] = bu10;
        btn[12] = bu11;
        btn[13] = bu12;
        btn[14] = bu13;
        btn[15] = bu14;
        btn[16] = bu15;
        for (int i = 1; i <= 16; i++) btn[i].setOnClickListener(onClickListener);
        // Runs the completion check once at start: if every entry is already closed the screen
        // finishes at once; otherwise the buttons get their first colouring.
        test();
    }

    // Odd buttons score an answer as "1", even buttons as "0"
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Buttons bu(2k+1) and bu(2k+2) both grade entry k, so bu7 sets main[5][3] to "1" and
            // bu8 sets it to "0"; pressing the other button of the pair just overwrites the grade.
            switch (v.getId()) {
                case R.id.bu1: {
                    main[5][0] = "1";
                    f[0] = 1;
                    test();
                    break;
                }
                case R.id.bu2: {
                    main[5][0] = "0";
                    f[0] = 1;
                    test();
                    break;
                }
                case R.id.bu3: {
                    main[5][1] = "1";
                    f[1] = 1;
                    test();
                    break;
                }
                case R.id.bu4: {
                    main[5][1] = "0";
                    f[1] = 1;
                    test();
                    break;
                }
                case R.id.bu5: {
                    main[5][2] = "1";
                    f[2] = 1;
                    test();
                    break;
                }
                case R.id.bu6: {
                    main[5][2] = "0";
                    f[2] = 1;
                    test();
                    break;
                }
                case R.id.bu7: {
                    main[5][3] = "1";
                    f[3] = 1;
                    test();
                    break;
                }
                case R.id.bu8: {
                    main[5][3] = "0";
                    f[3] = 1;
                    test();
                    break;
                }
                case R.id.bu9: {
                    main[5][4] = "1";
                    f[4] = 1;
                    test();
                    break;
                }
                case R.id.bu10: {
                    main[5][4] = "0";
                    f[4] = 1;
                    test();
                    break;
                }
                case R.id.bu11: {
                    main[5][5] = "1";
                    f[5] = 1;
                    test();
                    break;
                }
                case R.id.bu12: {
                    main[5][5] = "0";
                    f[5] = 1;
                    test();
                    break;
                }
                case R.id.bu13: {
                    main[5][6] = "1";
                    f[6] = 1;
                    test();
                    break;
                }
                case R.id.bu14: {
                    main[5][6] = "0";
                    f[6] = 1;
                    test();
                    break;
                }
                case R.id.bu15: {
                    main[5][7] = "1";
                    f[7] = 1;
                    test();
                    break;
                }
                case R.id.bu16: {
                    main[5][7] = "0";
                    f[7] = 1;
                    test();
                    break;
                }
            }
        }
    };
    /**
     * Flags shared by onCreate, the click listener and test(); btn() reads them to decide which
     * graded entries to grey out.
     */
    int[] f = new int[8];

    /**
     * Completes the screen only when all eight flags in f are 1; a single 0, such as f[4] after
     * seven entries are graded, keeps it open and just repaints.
     */
    private void test() {
        int fl = 1;
        for (int r = 0; r < 8; r++) if (f[r] == 0) {
            fl = 0;
            break;
        }
        if (fl == 1) {
            for (int i = 0; i < 7; i++) {
                for (int j = 0; j < 8; j++) {
                    // Copied back into the shared table so the grades can be read from
                    // arreyclass.main after this activity ends, and also returned in the result
                    // intent.
                    arreyclass.main[i][j] = main[i][j];
                }
            }
            Intent intent = new Intent();
            intent.putExtra(EXTRA_MAIN, main);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
        btn();
    }

    /**
     * Repaints all sixteen buttons from scratch on each call: true buttons green, false buttons
     * plain, closed entries disabled. Then, for each graded entry, it greys the button not chosen;
     * a closed entry has its true button greyed.
     */
    public void btn() {
        Button[] btnt = new Button[8];
        Button[] btnf = new Button[8];
        Button but1 = (Button) findViewById(R.id.bu1);
        btnt[0] = but1;
        Button but2 = (Button) findViewById(R.id.bu2);
        btnf[0] = but2;
        Button but3 = (Button) findViewById(R.id.bu3);
        btnt[1] = but3;
        Button but4 = (Button) findViewById(R.id.bu4);
        btnf[1] = but4;
        Button but5 = (Button) findViewById(R.id.bu5);
        btnt[2] = but5;
        Button but6 = (Button) findViewById(R.id.bu6);
        btnf[2] = but6;
        Button but7 = (Button) findViewById(R.id.bu7);
        btnt[3] = but7;
        Button but8 = (Button) findViewById(R.id.bu8);
        btnf[3] = but8;
        Button but9 = (Button) findViewById(R.id.bu9);
        btnt[4] = but9;
        Button but10 = (Button) findViewById(R.id.bu10);
        btnf[4] = but10;
        Button but11 = (Button) findViewById(R.id.bu11);
        btnt[5] = but11;
        Button but12 = (Button) findViewById(R.id.bu12);
        btnf[5] = but12;
        Button but13 = (Button) findViewById(R.id.bu13);
        btnt[6] = but13;
        Button but14 = (Button) findViewById(R.id.bu14);
        btnf[6] = but14;
        Button but15 = (Button) findViewById(R.id.bu15);
        btnt[7] = but15;
        Button but16 = (Button) findViewById(R.id.bu16);
        btnf[7] = but16;
        for (int r = 0; r < 8; r++) if (main[3][r] == "0") {
            btnt[r].setEnabled(false);
            btnf[r].setEnabled(false);
        }
        for (int r = 0; r < 8; r++) {
            btnt[r].setBackgroundResource(R.drawable.greenbutton);
        }
        for (int r = 0; r < 8; r++) {
            btnf[r].setBackgroundResource(R.drawable.button);
        }
        for (int r = 0; r < 8; r++) {
            if (f[r] == 1) {
                if (main[3][r] == "0") btnt[r].setBackgroundResource(R.drawable.graybutton);
                // Example: entry 2 with row 3 value "1", graded with bu6, has main[5][2] "0", so
                // btnt[2] turns grey and btnf[2] keeps the plain background; graded with bu5, it
                // is btnf[2] that turns grey.
                if (main[3][r] == "1" & main[5][r] == "1") btnf[r].setBackgroundResource(R.drawable.graybutton);
                if (main[3][r] == "1" & main[5][r] == "0") btnt[r].setBackgroundResource(R.drawable.graybutton);
            }
        }
    }

    /**
     * Puts the higher score on the first line; a tie keeps name01 first. Both scores go through
     * Integer.parseInt, so a non-numeric mesco or frsco throws NumberFormatException. Example:
     * mesco "12" and frsco "15" put namefrinde with 15 on top and name01 with 12 below.
     */
    public void menuset() {
        TextView name1 = (TextView) findViewById(R.id.textname1);
        TextView name2 = (TextView) findViewById(R.id.Textname2);
        TextView score1 = (TextView) findViewById(R.id.textscore1);
        TextView score2 = (TextView) findViewById(R.id.Textscore2);
        TextView selharf = (TextView) findViewById(R.id.textselharf);
        int sc1 = Integer.parseInt(arreyclass.mesco);
        String name01= "من";
        int sc2 = Integer.parseInt(arreyclass.frsco);
        String name02 = arreyclass.namefrinde;
        if (sc1 >= sc2) {
            name1.setText(name01);
            score1.setText("" + sc1);
            name2.setText(name02);
            score2.setText("" + sc2);
        } else

        {
            name1.setText(name02);
            score1.setText("" + sc2);
            name2.setText(name01);
            score2.setText("" + sc1);
        }
        selharf.setText(arreyclass.harf);
    }

    @Override
    public void onBackPressed() {
        // super is not called, so Back never closes this screen; it only shows the message.
        Toast.makeText(getApplication(), "لطفا به همه موارد امتیاز دهید", Toast.LENGTH_LONG).show();
    }

}
