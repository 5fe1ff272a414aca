/*
 * Stand-in for the Sharp SVG library, which no package registry serves. It holds only the members
 * that the app calls and hands the parsing and drawing on to AndroidSVG.
 */
package com.pixplicity.sharp;

import android.content.res.Resources;
import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

public class Sharp {
    private final SVG svg;

    private Sharp(SVG svg) {
        this.svg = svg;
    }

    public static Sharp loadResource(Resources resources, int resId) {
        try {
            return new Sharp(SVG.getFromResource(resources, resId));
        } catch (SVGParseException e) {
            throw new IllegalArgumentException("Not an SVG resource: " + resId, e);
        }
    }

    /** Draws the image into an ImageView, or as the background of any other view. */
    public void into(View view) {
        PictureDrawable drawable = new PictureDrawable(svg.renderToPicture());
        view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        if (view instanceof ImageView) ((ImageView) view).setImageDrawable(drawable);
        else view.setBackground(drawable);
    }
}
