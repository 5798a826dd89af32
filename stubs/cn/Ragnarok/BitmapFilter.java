package cn.Ragnarok;

import android.graphics.Bitmap;

import java.util.Random;

/**
 * Stand-in for an image-filter library that is not served: changeStyle for the two styles the
 * editor uses, written here. Any other style gives the bitmap back unchanged.
 */
public class BitmapFilter {
    public static final int OLD_TV_STYLE = 7;
    public static final int SKETCH_STYLE = 17;

    private static final Random random = new Random();

    public static Bitmap changeStyle(Bitmap bitmap, int style) {
        if (style != OLD_TV_STYLE && style != SKETCH_STYLE) {
            return bitmap;
        }
        int width = bitmap.getWidth(), height = bitmap.getHeight();
        int[] in = new int[width * height];
        int[] out = new int[width * height];
        bitmap.getPixels(in, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int i = y * width + x;
                int alpha = in[i] & 0xFF000000;
                if (style == OLD_TV_STYLE) {
                    // Every other row is a dark scan line; each pixel gets some noise.
                    int noise = random.nextInt(41) - 20;
                    float line = y % 2 == 0 ? 1f : 0.6f;
                    out[i] = alpha | channel((in[i] >> 16 & 0xFF) * line + noise) << 16
                            | channel((in[i] >> 8 & 0xFF) * line + noise) << 8 | channel((in[i] & 0xFF) * line + noise);
                } else {
                    // Grey pencil lines where the grey level changes towards the lower right
                    // neighbour; flat areas stay white.
                    int next = in[Math.min(y + 1, height - 1) * width + Math.min(x + 1, width - 1)];
                    int grey = channel(255 - 2 * Math.abs(grey(in[i]) - grey(next)));
                    out[i] = alpha | grey << 16 | grey << 8 | grey;
                }
            }
        }
        return Bitmap.createBitmap(out, width, height, Bitmap.Config.ARGB_8888);
    }

    private static int grey(int color) {
        return ((color >> 16 & 0xFF) * 30 + (color >> 8 & 0xFF) * 59 + (color & 0xFF) * 11) / 100;
    }

    private static int channel(float value) {
        return (int) Math.max(0, Math.min(255, value));
    }
}
