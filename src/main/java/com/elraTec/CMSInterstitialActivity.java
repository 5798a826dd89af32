/*
 * Shows a full-screen image ad that slides in over a fading black backdrop, with a round close
 * button pinned to the image's top-right corner. onCreate decodes the image file named in the
 * launching intent's extras, scales it to the screen and wires the clicks. The first window focus
 * runs the entrance animation. The close button and the back key both post the shared "close"
 * message and run animationExit, which finishes the activity when its slide ends. onStop then
 * recycles the bitmap.
 */
package com.elraTec;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ILoveYouPhotoFrames.R;
import com.elraTec.customComponents.CMSInterstitialCloseButton;
import com.elraTec.helpers.CMSHelperFunctions;
import com.elraTec.helpers.CMSTrackingPixelExecutor;
import com.elraTec.helpers.messages.CMSMainMessageHandler;
import com.elraTec.models.message.CMSMainMessage;
import com.elraTec.parsers.CMSEventsParser;

public class CMSInterstitialActivity extends Activity{
    
    /**
     * Built once in onCreate and tagged with the launching action id, so every close path posts
     * the same message.
     */
    CMSMainMessage mainMessage;
    
    Bitmap bm;
    
    RelativeLayout containerR;
    RelativeLayout blackContainerR;
    
    ImageView iv;
    
    /**
     * Keeps the entrance animation to the first focus gain, so refocusing after returning from the
     * browser does not replay it.
     */
    boolean showed = false;
    
    float scale;
    float radius;
    
    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.activity_cmsinterstitial);
        
        Bundle extras = getIntent().getExtras();
        
        mainMessage = new CMSMainMessage();
        
        mainMessage.setMessage("close");
        mainMessage.setForActionId(extras.getString("cmsActionId"));
        
        DisplayMetrics displaymetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        
        // Screen diagonal in inches, from the diagonal in pixels divided by dpi. For example,
        // 1080x1920 at 480 dpi gives about 2203 / 480 ≈ 4.6 and leaves scale alone, while
        // 1600x2560 at 320 dpi gives about 3019 / 320 ≈ 9.4 and doubles it.
        final double screeninches = Math.sqrt( (displaymetrics.widthPixels * displaymetrics.widthPixels) + (displaymetrics.heightPixels * displaymetrics.heightPixels) ) / displaymetrics.densityDpi;
        
        scale = getResources().getDisplayMetrics().density;
        
        if( screeninches > 9.0 ){
            scale *= 2;
        } else if( screeninches >= 7.0 ){
            scale *= 1.5;
        }
        
        radius = 20*scale+0.5f;
        
        containerR = (RelativeLayout)findViewById(R.id.containerR);
        blackContainerR = (RelativeLayout)findViewById(R.id.blackContainerR);
        
        iv = (ImageView)findViewById(R.id.imageView);
        
        final CMSInterstitialCloseButton cb = new CMSInterstitialCloseButton(this, scale, radius);
        
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int)Math.ceil(radius*2), (int)Math.ceil(radius*2));
        // Pins the button to the image's right and top edges, so it sits on the image's corner
        // rather than the screen's.
        lp.addRule(RelativeLayout.ALIGN_RIGHT, iv.getId());
        lp.addRule(RelativeLayout.ALIGN_TOP, iv.getId());
        cb.setLayoutParams(lp);
        
        cb.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v){
                CMSMainMessageHandler.getInstance().postNotification(mainMessage);
                
                animationExit();
            }
        });
        
        containerR.addView(cb);
        
        if( extras != null ){
            iv.setOnClickListener(new View.OnClickListener(){
                
                @Override
                public void onClick(View v){
                    
                    // On a tap, the tracking pixel and click event are sent before the link opens.
                    // If no app can handle the link, the exception is dropped and the ad stays on
                    // screen.
                    new CMSTrackingPixelExecutor(extras.getString("cmsTrackingPixel"));
                    
                    new CMSEventsParser(CMSInterstitialActivity.this).sendClickEvent(extras.getString("cmsCampainId"), extras.getInt("cmsActionType"));
                    
                    String url = extras.getString("cmsLink");
                    
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        CMSInterstitialActivity.this.startActivity(i);
                    } catch (ActivityNotFoundException e) {
                        
                    }
                    
                }
            });
            
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            
            BitmapFactory.decodeFile(extras.getString("cmsFileName"), options);
            options.inSampleSize = CMSHelperFunctions.calculateInSampleSize(options, displaymetrics.widthPixels, displaymetrics.heightPixels);
            options.inJustDecodeBounds = false;
            
            bm = BitmapFactory.decodeFile(extras.getString("cmsFileName"), options);
            
            
            if( bm != null ){
                // A single factor is applied to both axes, which keeps the aspect ratio while
                // fitting the image to the screen.
                float fitScale = CMSHelperFunctions.calculate(bm.getWidth(), bm.getHeight(), displaymetrics.widthPixels, displaymetrics.heightPixels);
                
                Matrix matrix = new Matrix();
                matrix.postScale(fitScale, fitScale);
                bm = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);
                
                iv.setImageBitmap(bm);
            } else {
                // something went wrong, close us
                CMSMainMessageHandler.getInstance().postNotification(mainMessage);
                finish();
            }
        }
    }
    
    @Override
    public void onBackPressed(){
        CMSMainMessageHandler.getInstance().postNotification(mainMessage);
        
        animationExit();
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus){
        super.onWindowFocusChanged(hasFocus);
        
        if( hasFocus && !showed ){
            showed = true;
            
            // Waits for window focus because containerR has its laid-out height by then. Starting
            // at minus that height makes the container drop in from above, and the overshoot
            // interpolator lets it bounce past its place.
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, -containerR.getHeight(), 0f);
            translateAnimation.setDuration(400L);
            translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
            
            AlphaAnimation ca = new AlphaAnimation(0.0f, 1.0f);
            ca.setDuration(400L);
            
            blackContainerR.startAnimation(ca);
            containerR.startAnimation(translateAnimation);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    protected void onStop(){
        super.onStop();
        
        // Frees the bitmap only when the activity is really ending, not when it is merely covered,
        // such as by the browser.
        if( isFinishing() ){
            
            if( bm != null ){
                bm.recycle();
                bm = null;
            }
            
            System.gc();
        }
    }
    
    /**
     * Set on the first exit request, so a second close or back press finishes at once instead of
     * restarting the exit animation.
     */
    boolean startExitFromAd = false;
    
    public void animationExit(){
        if( !startExitFromAd ){
            startExitFromAd = true;
            
            TranslateAnimation translateAnimation = new TranslateAnimation(0f, 0f, 0f, containerR.getHeight());
            translateAnimation.setDuration(250L);
            // fillAfter holds the container below the screen and the backdrop transparent until
            // finish runs, so they don't flash back into place at the animation's end.
            translateAnimation.setFillAfter(true);
            translateAnimation.setInterpolator(new AccelerateInterpolator());
            translateAnimation.setAnimationListener(new Animation.AnimationListener(){
                @Override
                public void onAnimationEnd(Animation pAnimation){
                    finish();
                }
                
                @Override
                public void onAnimationRepeat(Animation pAnimation){                }
                
                @Override
                public void onAnimationStart(Animation pAnimation){
                }
            });
            
            AlphaAnimation ca = new AlphaAnimation(1.0f, 0f);
            ca.setDuration(250L);
            ca.setFillAfter(true);
            
            blackContainerR.startAnimation(ca);
            containerR.startAnimation(translateAnimation);
        } else {
            finish();
        }
    }
}
