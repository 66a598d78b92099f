/*
 * Checks that CircleImageView, built in code rather than inflated, draws its image. It uses
 * Robolectric's native graphics so real pixels can be read back. Each test fixes the view at 100 x
 * 100, draws it into a bitmap and reads the centre pixel, which any circular clip leaves inside.
 */
package com.tellenix.ui.view;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;

/**
 * The round pictures of avatars and comments, made in code, drawn as a screen draws them.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleImageTest {

    /** The colour at the centre of the view, laid out at 100 x 100 and drawn. */
    private static int centre(View view) {
        // EXACTLY specs fix the size whatever the view would ask for.
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap screen = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(screen));
        // (50, 50) is the centre of the 100 x 100 bitmap.
        return screen.getPixel(50, 50);
    }

    @Test
    public void aCircleMadeInCodeDrawsItsBitmap() {
        CircleImageView circle = new CircleImageView(RuntimeEnvironment.getApplication());
        Bitmap red = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        // The 10 x 10 bitmap is far smaller than the view, so the centre shows red only if it is
        // drawn scaled into the circle.
        circle.setImageBitmap(red);
        assertEquals(Color.RED, centre(circle));
    }

    @Test
    public void aShapeWithoutASizeIsDrawnInTheCircle() {
        CircleImageView circle = new CircleImageView(RuntimeEnvironment.getApplication());
        // A GradientDrawable with no size set has no intrinsic size; the test needs it filled into
        // the circle all the same.
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(Color.BLUE);
        circle.setImageDrawable(shape);
        assertEquals(Color.BLUE, centre(circle));
    }
}
