/*
 * Checks three custom level views under Robolectric's native graphics. Each view is laid out at a
 * fixed size and then either drawn into an ARGB bitmap with single pixels tested, or measured
 * against given specs. The checks cover the clamping of the bubble, the height rules of the
 * rectangular view and when the vertical view draws its guide lines.
 */
package com.welvoza.magnetometer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.View.MeasureSpec;

import com.welvoza.magnetometer.custom_view.BubbleLevelView;
import com.welvoza.magnetometer.custom_view.RectangularBubbleLevelView;
import com.welvoza.magnetometer.custom_view.VerticalBubbleLevelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CustomViewsTest {

    /**
     * Layout must come first, so the view has its size before it draws into a bitmap of the same
     * size.
     */
    private static Bitmap draw(View view, int width, int height) {
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void bubbleLevelHoldsBubbleInsideRing() {
        // 400x300 with padding 20: centre (200,150), radius 130, bubble 50, so the limit is 80.
        BubbleLevelView view = new BubbleLevelView(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 400, 300);

        // The offset (800, 600) has length 1000. It is clamped along its direction (0.8, 0.6) to
        // the limit of 80, which puts the bubble centre at (264, 198). The point 60 to its right
        // lies outside the radius of 50.
        view.setBubblePosition(200 + 800, 150 + 600);
        Bitmap bitmap = draw(view, 400, 300);
        assertEquals(Color.RED, bitmap.getPixel(264, 198));
        assertNotEquals(Color.RED, bitmap.getPixel(324, 198));

        // The offset (40, 30) has length 50, which is under 80, so it is kept. The pixel 45 left
        // of the centre is inside the bubble.
        view.setBubblePosition(240, 180);
        bitmap = draw(view, 400, 300);
        assertEquals(Color.RED, bitmap.getPixel(195, 180));
    }

    @Test
    public void rectangularLevelMeasuresPlainSizes() {
        RectangularBubbleLevelView view = new RectangularBubbleLevelView(RuntimeEnvironment.getApplication());
        int width = MeasureSpec.makeMeasureSpec(300, MeasureSpec.AT_MOST);

        // With no height limit the view picks 90 for a width of 300. AT_MOST 60 caps it, and
        // EXACTLY 200 is taken as is. The state bits stay clear, because the AndState values equal
        // the plain sizes.
        view.measure(width, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        assertEquals(300, view.getMeasuredWidthAndState());
        assertEquals(90, view.getMeasuredHeightAndState());

        view.measure(width, MeasureSpec.makeMeasureSpec(60, MeasureSpec.AT_MOST));
        assertEquals(60, view.getMeasuredHeightAndState());

        view.measure(width, MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY));
        assertEquals(200, view.getMeasuredHeightAndState());
    }

    @Test
    public void verticalLevelDrawsGuideLinesOnlyWhenTall() {
        VerticalBubbleLevelView view = new VerticalBubbleLevelView(RuntimeEnvironment.getApplication());
        // Lines lie 50 above and below the centre, from x = 20 to width - 20.
        assertEquals(Color.BLACK, draw(view, 200, 400).getPixel(30, 150));
        // In the wide 400x200 view, y 50 is 50 above the centre of 100, yet nothing black is drawn
        // there.
        assertNotEquals(Color.BLACK, draw(view, 400, 200).getPixel(30, 50));
    }
}
