/*
 * Fades the text view to 60% opacity when a touch goes down and back to full opacity when it
 * lifts, each over 200 ms using view animations. The touch event is then handed to TextView, so
 * click handling is kept.
 */
package com.tellenix.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class PressAlphaTextView extends TextView {

    public static final float PRESSED_ALPHA = 0.6f;
    public static final int ANIMATION_DURATION = 200;

    public PressAlphaTextView(Context context) {
        super(context);
        init();
    }

    public PressAlphaTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PressAlphaTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {

    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Clearing first stops a running fade, so a quick press and release do not
                // overlap.
                clearAnimation();
                final AlphaAnimation alphaDown = new AlphaAnimation(1, PRESSED_ALPHA);
                alphaDown.setDuration(ANIMATION_DURATION);
                // fillAfter keeps the ending alpha after the animation finishes; without it the
                // view would snap back to full opacity.
                alphaDown.setFillAfter(true);
                startAnimation(alphaDown);
                break;

            case MotionEvent.ACTION_UP:
                clearAnimation();
                final AlphaAnimation alphaUp = new AlphaAnimation(PRESSED_ALPHA, 1);
                alphaUp.setDuration(ANIMATION_DURATION);
                alphaUp.setFillAfter(true);
                startAnimation(alphaUp);
                break;

            // Moves and all other actions leave the current fade as it is.
            default:
                break;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public void setVisibility(int visibility) {
        // Clearing the animation drops any faded state that fillAfter was holding before the view
        // is shown or hidden.
        clearAnimation();
        super.setVisibility(visibility);
    }
}
