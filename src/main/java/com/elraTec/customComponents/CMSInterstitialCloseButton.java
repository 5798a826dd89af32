/*
 * Draws a circular close button in a square of side twice the radius: a translucent dark disc, a
 * white ring inset by scale, and a white X through the centre.
 */
package com.elraTec.customComponents;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * A round close button of the given radius with an X.
 */
public class CMSInterstitialCloseButton extends View{
    
    /**
     * scale sets both the stroke width (twice scale) and how far the ring sits inside the disc
     * edge.
     */
    private final float scale;
    private final float radius;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    
    public CMSInterstitialCloseButton(Context context, float scale, float radius){
        super(context);
        this.scale = scale;
        this.radius = radius;
    }
    
    @Override
    protected void onDraw(Canvas canvas){
        super.onDraw(canvas);
        
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0xCC000000);
        canvas.drawCircle(radius, radius, radius, paint);
        
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(2*scale);
        // Inset by scale so a stroke of width 2*scale ends at the disc edge: with radius 20 and
        // scale 2 the ring's centre line is at 18 and it spans 16 to 20.
        canvas.drawCircle(radius, radius, radius - scale, paint);
        
        // Each arm reaches 40% of the radius from the centre: radius 20 gives an X from 12 to 28
        // on both axes.
        float arm = radius*0.4f;
        canvas.drawLine(radius - arm, radius - arm, radius + arm, radius + arm, paint);
        canvas.drawLine(radius + arm, radius - arm, radius - arm, radius + arm, paint);
    }
}
