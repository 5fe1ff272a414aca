/*
 * Stand-in for the SlidingMenu library, which no package registry serves. It holds only the members
 * that the app calls: the content slides aside at once, with no animation, to show the menu.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
    public static final int LEFT = 0;
    public static final int RIGHT = 1;
    public static final int SLIDING_CONTENT = 1;
    public static final int TOUCHMODE_FULLSCREEN = 1;

    public interface OnOpenedListener {
        void onOpened();
    }

    private int mode = LEFT;
    private int touchMode;
    private int behindWidth;
    private int shadowWidth;
    private Drawable shadow;
    private View content;
    private View menu;
    private boolean open;
    private float downX, downY;
    private OnOpenedListener onOpenedListener;

    public SlidingMenu(Activity activity) {
        super(activity);
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setTouchModeAbove(int touchMode) {
        this.touchMode = touchMode;
    }

    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
    }

    public void setShadowWidth(int width) {
        shadowWidth = width;
    }

    /** The menu shows at once, so there is no fade to set. */
    public void setFadeDegree(float degree) {
    }

    public void setBehindWidth(int width) {
        behindWidth = width;
    }

    public void setOnOpenedListener(OnOpenedListener listener) {
        onOpenedListener = listener;
    }

    /** Moves the activity's content view into this layout, which takes its place. */
    public void attachToActivity(Activity activity, int slideStyle) {
        // slideStyle is ignored here, and the first child of the content frame is always moved, as
        // with SLIDING_CONTENT. In the library, SLIDING_WINDOW moves the decor view's child
        // instead.
        ViewGroup parent = (ViewGroup) activity.findViewById(android.R.id.content);
        content = parent.getChildAt(0);
        parent.removeView(content);
        addView(content);
        parent.addView(this);
    }

    public void setMenu(int layoutId) {
        menu = LayoutInflater.from(getContext()).inflate(layoutId, this, false);
        menu.setVisibility(INVISIBLE);
        // behindWidth is read only here, so setBehindWidth must be called before setMenu for the
        // menu to get that width. The library also applies a width that is set later.
        addView(menu, 0, new LayoutParams(behindWidth, LayoutParams.MATCH_PARENT,
                mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT));
    }

    private void showMenu() {
        open = true;
        menu.setVisibility(VISIBLE);
        content.setTranslationX(mode == RIGHT ? -behindWidth : behindWidth);
        invalidate();
        if (onOpenedListener != null) onOpenedListener.onOpened();
    }

    private void showContent() {
        open = false;
        menu.setVisibility(INVISIBLE);
        content.setTranslationX(0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipe(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        swipe(event);
        return true;
    }

    /** A horizontal swipe towards the menu's side opens it, and the opposite one closes it. */
    private boolean swipe(MotionEvent event) {
        if (touchMode != TOUCHMODE_FULLSCREEN || menu == null) return false;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return false;
        }
        float dx = event.getX() - downX;
        if (Math.abs(dx) < ViewConfiguration.get(getContext()).getScaledTouchSlop()
                || Math.abs(dx) < Math.abs(event.getY() - downY)) return false;
        boolean toMenu = (dx < 0) == (mode == RIGHT);
        if (toMenu && !open) showMenu();
        else if (!toMenu && open) showContent();
        return true;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (!open || shadow == null) return;
        int edge = (mode == RIGHT ? content.getRight() : content.getLeft()) + (int) content.getTranslationX();
        int from = mode == RIGHT ? edge : edge - shadowWidth;
        shadow.setBounds(from, 0, from + shadowWidth, getHeight());
        shadow.draw(canvas);
    }
}
