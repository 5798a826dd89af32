/*
 * Builds filtered copies of a bitmap in two ways: matrix filters draw the source through a
 * ColorMatrixColorFilter onto a new ARGB_8888 bitmap, and pixel filters read all pixels into an
 * int array, change them and make a bitmap from it. The source is never changed. Pixel filters
 * keep full-size arrays in memory and run on the calling thread, so large images cost both time
 * and memory. The random filters share one Random, so their output differs from run to run.
 */
package com.selvinex.helpers.filters;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.Random;

/**
 * The editor's image filters. Each gives a new bitmap of the same size.
 */
public class ImageFilters
{
    /**
     * java.util.Random is thread-safe, so the random filters may run on several threads.
     */
    private static final Random random = new Random();

    private static Bitmap withMatrix(Bitmap src, ColorMatrix matrix)
    {
        Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        // Drawn at 0,0 without scaling, so every pixel passes through the matrix once.
        new Canvas(out).drawBitmap(src, 0, 0, paint);
        return out;
    }

    private static int[] pixelsOf(Bitmap src)
    {
        // width*height ints: a 4000x3000 image needs 12 million, 48 MB.
        int[] pixels = new int[src.getWidth() * src.getHeight()];
        src.getPixels(pixels, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
        return pixels;
    }

    private static Bitmap bitmapOf(int[] pixels, Bitmap src)
    {
        // Bitmaps made from an int array this way are immutable.
        return Bitmap.createBitmap(pixels, src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
    }

    public static Bitmap changeToGray(Bitmap src)
    {
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 sets all three channels to the pixel's weighted luminance.
        matrix.setSaturation(0);
        return withMatrix(src, matrix);
    }

    /** value from -100 to 100; each channel moves away from (or towards) the middle grey. */
    public static Bitmap createContrast(Bitmap src, double value)
    {
        // value 0 gives contrast 1 and shift 0, no change; value 100 gives 4 and shift -384, so
        // 128 stays 128 and 160 becomes 256, clamped to 255; value -100 gives 0 and shift 128,
        // flat grey.
        float contrast = (float) Math.pow((100 + value) / 100, 2);
        float shift = 128 * (1 - contrast);
        return withMatrix(src, new ColorMatrix(new float[]{
                contrast, 0, 0, 0, shift,
                0, contrast, 0, 0, shift,
                0, 0, contrast, 0, shift,
                0, 0, 0, 1, 0}));
    }

    /** A brown old-photo tone. */
    public static Bitmap changeToOld(Bitmap src)
    {
        return withMatrix(src, new ColorMatrix(new float[]{
                0.393f, 0.769f, 0.189f, 0, 0,
                0.349f, 0.686f, 0.168f, 0, 0,
                0.272f, 0.534f, 0.131f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Each channel times its factor. */
    public static Bitmap doColorFilter(Bitmap src, double red, double green, double blue)
    {
        ColorMatrix matrix = new ColorMatrix();
        // An alpha factor of 1 keeps transparency; factors above 1 push channels past 255, where
        // they clamp.
        matrix.setScale((float) red, (float) green, (float) blue, 1);
        return withMatrix(src, matrix);
    }

    /** Each pixel shaded by the colour: each channel times the colour's channel over 255. */
    public static Bitmap applyShadingFilter(Bitmap src, int shadingColor)
    {
        // White keeps the image as it is, black makes it black.
        return doColorFilter(src, Color.red(shadingColor) / 255.0, Color.green(shadingColor) / 255.0, Color.blue(shadingColor) / 255.0);
    }

    /** type 1, 2 or 3 raises red, green or blue by the fraction percent. */
    public static Bitmap boost(Bitmap src, int type, float percent)
    {
        // Any other type changes nothing; percent 0.2 scales the chosen channel by 1.2.
        return doColorFilter(src, type == 1 ? 1 + percent : 1, type == 2 ? 1 + percent : 1, type == 3 ? 1 + percent : 1);
    }

    /** Turns the hue by degree, keeping the luminance. */
    public static Bitmap tintImage(Bitmap src, int degree)
    {
        // degree 0 gives cos 1 and sin 0, and the matrix reduces to the identity.
        float cos = (float) Math.cos(Math.toRadians(degree));
        float sin = (float) Math.sin(Math.toRadians(degree));
        return withMatrix(src, new ColorMatrix(new float[]{
                0.213f + cos * 0.787f - sin * 0.213f, 0.715f - cos * 0.715f - sin * 0.715f, 0.072f - cos * 0.072f + sin * 0.928f, 0, 0,
                0.213f - cos * 0.213f + sin * 0.143f, 0.715f + cos * 0.285f + sin * 0.140f, 0.072f - cos * 0.072f - sin * 0.283f, 0, 0,
                0.213f - cos * 0.213f - sin * 0.787f, 0.715f - cos * 0.715f + sin * 0.715f, 0.072f + cos * 0.928f + sin * 0.072f, 0, 0,
                0, 0, 0, 1, 0}));
    }

    /** Grey, then each channel raised by depth times its amount. */
    public static Bitmap createSepiaToningEffect(Bitmap src, int depth, double red, double green, double blue)
    {
        // The offsets are in 0 to 255 units, added after greying: depth 50 and red 1.0 add 50 to
        // red.
        return withMatrix(src, new ColorMatrix(new float[]{
                0.3f, 0.59f, 0.11f, 0, (float) (depth * red),
                0.3f, 0.59f, 0.11f, 0, (float) (depth * green),
                0.3f, 0.59f, 0.11f, 0, (float) (depth * blue),
                0, 0, 0, 1, 0}));
    }

    /** A 3x3 blur. */
    public static Bitmap blurWithFilter(Bitmap src)
    {
        return fastblur(src, 1);
    }

    /** Each pixel becomes the mean of the square of the given radius around it, in two passes. */
    public static Bitmap fastblur(Bitmap src, int radius)
    {
        int width = src.getWidth(), height = src.getHeight();
        int[] pixels = pixelsOf(src);
        int[] pass = new int[pixels.length];
        // The first pass runs along rows (step 1, next row width) into pass; the second runs along
        // columns (step width, next 1) back into pixels, which ends blurred both ways.
        boxBlur(pixels, pass, width, height, radius, 1, width);
        boxBlur(pass, pixels, height, width, radius, width, 1);
        return bitmapOf(pixels, src);
    }

    // Blurs each of the lines of length pixels along step; next moves from one line to the next.
    private static void boxBlur(int[] in, int[] out, int length, int lines, int radius, int step, int next)
    {
        for (int line = 0; line < lines; line++)
        {
            for (int i = 0; i < length; i++)
            {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the edges and n counts only the pixels inside it:
                // radius 1 averages 2 pixels at i=0 and 3 inside. Each window is summed anew, so
                // the cost grows with the radius.
                for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++, n++)
                {
                    int c = in[line * next + k * step];
                    // >>> keeps the alpha byte unsigned; with >> an alpha of 255 would give a
                    // negative sum.
                    a += c >>> 24;
                    r += c >> 16 & 0xFF;
                    g += c >> 8 & 0xFF;
                    b += c & 0xFF;
                }
                // Integer division truncates, so every mean rounds down.
                out[line * next + i * step] = Color.argb(a / n, r / n, g / n, b / n);
            }
        }
    }

    /** A gamma per channel: below 1 darkens, above 1 lightens. */
    public static Bitmap doGamma(Bitmap src, double red, double green, double blue)
    {
        int[] pixels = pixelsOf(src);
        int[][] tables = new int[3][256];
        double[] gammas = {red, green, blue};
        for (int channel = 0; channel < 3; channel++)
            for (int i = 0; i < 256; i++)
                tables[channel][i] = Math.min(255, (int) (255 * Math.pow(i / 255.0, 1 / gammas[channel]) + 0.5));
        for (int i = 0; i < pixels.length; i++)
        {
            int c = pixels[i];
            // Alpha is kept as it is.
            pixels[i] = Color.argb(Color.alpha(c), tables[0][Color.red(c)], tables[1][Color.green(c)], tables[2][Color.blue(c)]);
        }
        return bitmapOf(pixels, src);
    }

    /** Bright pixels picked at random turn white: each is checked against a random threshold. */
    public static Bitmap applySnowEffect(Bitmap src)
    {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++)
        {
            // A new threshold per pixel, so a pixel turns white with chance min(r,g,b)/256: one
            // with all channels at 200 turns white about 78% of the time.
            int threshold = random.nextInt(256);
            int c = pixels[i];
            if (Color.red(c) > threshold && Color.green(c) > threshold && Color.blue(c) > threshold)
                pixels[i] = Color.WHITE;
        }
        return bitmapOf(pixels, src);
    }

    /** Dark pixels picked at random turn black: each is checked against a random threshold. */
    public static Bitmap applyBlackFilter(Bitmap src)
    {
        int[] pixels = pixelsOf(src);
        for (int i = 0; i < pixels.length; i++)
        {
            // A pixel turns black with chance (255 - max(r,g,b))/256: black stays black, and white
            // never changes.
            int threshold = random.nextInt(256);
            int c = pixels[i];
            if (Color.red(c) < threshold && Color.green(c) < threshold && Color.blue(c) < threshold)
                pixels[i] = Color.BLACK;
        }
        return bitmapOf(pixels, src);
    }
}
