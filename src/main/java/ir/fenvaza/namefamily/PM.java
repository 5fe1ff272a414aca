/*
 * Shows the last fetched push message, stored under "pm" by the push listener, in a right-to-left
 * WebView page with the app font, falling back to a fixed notice when nothing is stored.
 */
package ir.fenvaza.namefamily;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;

import ir.fenvaza.namefamily.Other.FontsOverride;

public class PM extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pm);
        ViewGroup vg = (ViewGroup)findViewById(android.R.id.content).getRootView();
        Typeface tf = Typeface.createFromAsset(this.getAssets(),"font/Iran.ttf");
        FontsOverride.setAppFont(vg, tf, true);
        SharedPreferences sp =  getApplicationContext().getSharedPreferences("namefamily", MODE_PRIVATE);
        WebView webview = (WebView) findViewById(R.id.webView2);
        webview.getSettings().setJavaScriptEnabled(true);
        String data = "<html> <body style =\" direction:rtl\"> "+
                sp.getString("pm", "پیامی برای نمایش وجود ندارد!")+" <br> " +
                "<br> " +
                "</body> </html>";
        // Make site-relative image paths absolute
        data = data.replace("src=\"/", "src=\""+sp.getString("link","http://app.example")+"/");
                webview.loadDataWithBaseURL("",  data, "text/html", "UTF-8", "");
    }
}
