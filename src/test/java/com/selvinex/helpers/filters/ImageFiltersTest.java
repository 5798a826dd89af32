/*
 * Runs every ImageFilters method on one-row bitmaps of a single known colour, under Robolectric,
 * which gives this JVM test working Bitmap and Color classes. The helpers build such a row, read
 * its first pixel, or count the pixels of one colour; the count is what lets the two random
 * filters be checked.
 */
package com.selvinex.helpers.filters;

import static com.selvinex.EditorActivityTest.assertColor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageFiltersTest
{
    static final int C = Color.rgb(200, 40, 40);

    /**
     * One row high, so x alone reaches every pixel for first and count.
     */
    private static Bitmap filled(int width, int color)
    {
        Bitmap bitmap = Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    private static int first(Bitmap bitmap)
    {
        return bitmap.getPixel(0, 0);
    }

    private static int count(Bitmap bitmap, int color)
    {
        int n = 0;
        for (int x = 0; x < bitmap.getWidth(); x++)
            n += bitmap.getPixel(x, 0) == color ? 1 : 0;
        return n;
    }

    @Test
    public void eachFilterChangesAKnownPixelAsItsRuleSays()
    {
        // Grey weights .3, .59, .11 give 88 for C.
        int grey = first(ImageFilters.changeToGray(filled(1, C)));
        assertTrue(Color.red(grey) == Color.green(grey) && Color.green(grey) == Color.blue(grey));
        assertColor(Color.RED, first(ImageFilters.createContrast(filled(1, C), 80)));
        assertColor(Color.rgb(117, 104, 81), first(ImageFilters.changeToOld(filled(1, C))));
        // A factor of 0.5 on each channel halves C: 200 becomes 100 and 40 becomes 20.
        assertColor(Color.rgb(100, 20, 20), first(ImageFilters.doColorFilter(filled(1, C), 0.5, 0.5, 0.5)));
        assertColor(Color.rgb(81, 81, 81), first(ImageFilters.doGamma(filled(1, Color.rgb(128, 128, 128)), 0.6, 0.6, 0.6)));
        // The expected colour is each channel of C times the shade's channel over 255: 200*255/255
        // is 200, 40*128/255 is 20 and 40*0/255 is 0.
        assertColor(Color.rgb(200, 20, 0), first(ImageFilters.applyShadingFilter(filled(1, C), Color.rgb(255, 128, 0))));
        // Only green moves, from 40 to 40*(1+0.5)=60, so the test expects 2 to pick green and 0.5
        // to add half.
        assertColor(Color.rgb(200, 60, 40), first(ImageFilters.boost(filled(1, C), 2, 0.5f)));
        int turned = first(ImageFilters.tintImage(filled(1, C), 120));
        assertTrue(Color.green(turned) > Color.red(turned));
        assertColor(Color.rgb(188, 168, 255), first(ImageFilters.createSepiaToningEffect(filled(1, C), 1, 100, 80, 200)));

        Bitmap line = filled(3, Color.BLACK);
        line.setPixel(1, 0, Color.WHITE);
        // 85 is 255/3 and 127 is 255/2 rounded down, so the centre is expected to mix three pixels
        // and the edge only two.
        assertColor(Color.rgb(85, 85, 85), ImageFilters.blurWithFilter(line).getPixel(1, 0));
        assertColor(Color.rgb(127, 127, 127), ImageFilters.blurWithFilter(line).getPixel(0, 0));
        Bitmap wide = filled(11, Color.BLACK);
        wide.setPixel(0, 0, Color.WHITE);
        // With radius 5, the white at x=0 is still expected to reach x=5, faintly.
        assertColor(Color.rgb(23, 23, 23), ImageFilters.fastblur(wide, 5).getPixel(5, 0));

        // Random picks: among 100 bright pixels some turn white, a pixel with a dark channel never does.
        Bitmap bright = filled(100, Color.rgb(250, 250, 250));
        // Its blue of 0 keeps this pixel out of the snow picks, so it must come back unchanged.
        bright.setPixel(0, 0, Color.rgb(255, 255, 0));
        Bitmap snow = ImageFilters.applySnowEffect(bright);
        assertTrue(count(snow, Color.WHITE) > 0);
        assertEquals(Color.rgb(255, 255, 0), first(snow));
        Bitmap dark = filled(100, Color.rgb(5, 5, 5));
        // Likewise, a blue of 255 keeps this pixel from turning black.
        dark.setPixel(0, 0, Color.rgb(0, 0, 255));
        Bitmap black = ImageFilters.applyBlackFilter(dark);
        assertTrue(count(black, Color.BLACK) > 0);
        assertEquals(Color.rgb(0, 0, 255), first(black));
    }
}
