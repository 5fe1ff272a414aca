/*
 * Shows the splash image for two seconds, then opens BluetoothChat with a fade. On each launch it
 * writes the server base URL to the "link" preference that the other screens read. It starts
 * RegistrationIntentService only while no token is stored under "google".
 */
package ir.fenvaza.namefamily;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.pixplicity.sharp.Sharp;

import alberio.RegistrationIntentService;

public class Splash extends Activity {
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_open);
        ImageView back = (ImageView) findViewById(R.id.back);
        Sharp sFile = Sharp.loadResource(getResources(), R.raw.splash);
        sFile.into(back);
        SharedPreferences sp =  getApplicationContext().getSharedPreferences("namefamily", MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        // Written on every start, so this value replaces any stored link.
        edit.putString("link", "http://app.example");
        edit.commit();
        if (sp.getString("google","").equals("")) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        }
        // Lollipop and later draw the layout behind transparent status and navigation bars.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = getWindow();
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.setNavigationBarColor(Color.TRANSPARENT);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        handler = new Handler();
        // After the 2000 ms delay, finish() removes the splash from the back stack, so Back from
        // the next screen does not return here.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(Splash.this, BluetoothChat.class));
                overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                finish();
            }
        }, 2000);
    }

    /** A splash that is left before its two seconds opens nothing. */
    @Override
    protected void onDestroy() {
        // The null token makes this drop every pending message on the handler, the delayed launch
        // included.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
