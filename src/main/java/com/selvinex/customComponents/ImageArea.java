/*
 * Holds an ordered list of layers, each decoded from a file sampled to the set width and height,
 * and draws them in list order, so later layers paint over earlier ones. At every draw each layer
 * is fitted to the view's real size, multiplied by its own scale and centred. setWidth and
 * setHeight must be called before addImage, since only they feed the sample size.
 */
package com.selvinex.customComponents;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.elraTec.helpers.CMSHelperFunctions;

import java.util.ArrayList;

/**
 * The editor's picture area: a stack of image layers, each fitted and centred in the area.
 */
public class ImageArea extends View
{
    public static class Img
    {
        public Bitmap b;
        // Drawn with bounds set at every draw, so a new drawable (after a filter) shows at once.
        public BitmapDrawable drawable;
        // The unfiltered original, kept once the first filter runs.
        public Bitmap nativeBitmap;
        // 1 is fitted in the area.
        public float scale;
        /**
         * A tag from the caller; nothing here reads it.
         */
        public Object source;
    }

    private final ArrayList<Img> images = new ArrayList<>();
    /**
     * Decode targets only; drawing uses getWidth and getHeight. Left at 0, they count as 1 in the
     * sample size, so a 4000x3000 file decodes at a sample of 2048, about 1x1 px.
     */
    private int width, height;

    public ImageArea(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public void setWidth(int width)
    {
        this.width = width;
    }

    public void setHeight(int height)
    {
        this.height = height;
    }

    /** Decodes the file, sampled down to the area, as a new layer; a file that doesn't decode adds nothing. */
    public void addImage(String path, int scale, Object source)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = CMSHelperFunctions.calculateInSampleSize(options, width, height);
        options.inJustDecodeBounds = false;
        // Second decode, at the sample size; null for a missing or undecodable file.
        Bitmap b = BitmapFactory.decodeFile(path, options);
        if (b == null)
            return;

        Img img = new Img();
        img.b = b;
        img.drawable = new BitmapDrawable(getResources(), b);
        // The int becomes the layer's float scale; 1 fits the layer in the area.
        img.scale = scale;
        img.source = source;
        images.add(img);
        // invalidate only schedules onDraw, and must be called on the UI thread.
        invalidate();
    }

    public void removeLastImage()
    {
        if (!images.isEmpty())
            images.remove(images.size() - 1);
        invalidate();
    }

    public void removeAllImages()
    {
        images.clear();
        invalidate();
    }

    public Img getLastImage()
    {
        return images.isEmpty() ? null : images.get(images.size() - 1);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
        for (Img img : images)
        {
            // Example: a 1000x500 bitmap in a 500x500 view gives fit 0.5, drawn 500x250 at top
            // 125; with scale 2 it is 1000x500 at left -250, overflowing both sides evenly.
            float fit = Math.min((float) getWidth() / img.b.getWidth(), (float) getHeight() / img.b.getHeight()) * img.scale;
            int w = Math.round(img.b.getWidth() * fit);
            int h = Math.round(img.b.getHeight() * fit);
            int left = (getWidth() - w) / 2;
            int top = (getHeight() - h) / 2;
            img.drawable.setBounds(left, top, left + w, top + h);
            img.drawable.draw(canvas);
        }
    }
}
