package ir.fenvaza.namefamily.Other;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class FontsOverride {

    /**
     * Sets the typeface on every TextView (buttons and fields too) in the group, and in its child
     * groups when deep is true.
     */
    public static void setAppFont(ViewGroup group, Typeface typeface, boolean deep) {
        // With deep false only the group's direct children are reached.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A TextView is given the font and not searched further; other views that are not
            // groups are skipped.
            if (child instanceof TextView) ((TextView) child).setTypeface(typeface);
            else if (deep && child instanceof ViewGroup) setAppFont((ViewGroup) child, typeface, true);
        }
    }
}
