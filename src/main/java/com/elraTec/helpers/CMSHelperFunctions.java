/*
 * Sizing helpers for showing bitmaps: a power-of-two sample size for BitmapFactory, and a scale
 * that fits a bitmap in a box.
 */
package com.elraTec.helpers;

import android.graphics.BitmapFactory;

public class CMSHelperFunctions{
    
    /**
     * The largest power of two that keeps both sides of the decoded image at least the requested
     * size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight){
        int inSampleSize = 1;
        
        // Doubles while one more halving still leaves both sides at or above the request; a
        // request of 0 counts as 1. For 4000x3000 and 96x96: 2, 4, 8, 16, then 32 would give a
        // height of 93, so 16 (250x187) is returned.
        while( options.outWidth / (inSampleSize * 2) >= Math.max(reqWidth, 1) && options.outHeight / (inSampleSize * 2) >= Math.max(reqHeight, 1) ){
            inSampleSize *= 2;
        }
        
        return inSampleSize;
    }
    
    /**
     * The scale that fits the bitmap inside the screen.
     */
    public static float calculate(int bitmapWidth, int bitmapHeight, int screenWidth, int screenHeight){
        // The smaller ratio, so neither side overflows: a 1000x500 bitmap on a 500x500 screen
        // gives 0.5.
        return Math.min((float)screenWidth / bitmapWidth, (float)screenHeight / bitmapHeight);
    }
}
