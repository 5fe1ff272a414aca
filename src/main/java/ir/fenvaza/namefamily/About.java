/*
 * Shows a screen whose layout is chosen at construction, the about layout by default. It then sets
 * the app's font, loaded from the assets, on the text views under the content view. Subclasses
 * pass their own layout to the protected constructor to reuse this setup.
 */
package ir.fenvaza.namefamily;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.ViewGroup;

import ir.fenvaza.namefamily.Other.FontsOverride;

/**
 * Shows the text about the game; Help shows its own text the same way.
 */
public class About extends Activity {
    private final int layout;

    public About() {
        this(R.layout.about);
    }

    protected About(int layout) {
        this.layout = layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout);
        Typeface tf = Typeface.createFromAsset(getAssets(), "font/Iran.ttf");
        FontsOverride.setAppFont((ViewGroup) findViewById(android.R.id.content), tf, true);
    }
}
