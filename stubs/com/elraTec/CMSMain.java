package com.elraTec;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.HashMap;

/**
 * Stand-in for the CMS ad service, which has no server here. No action id has an ad unless a
 * test's own call to giveAd gives it one; with one, showInterstitialForActionID opens
 * CMSInterstitialActivity with that ad's extras.
 */
public class CMSMain{
    
    private static final HashMap<String, Bundle> ads = new HashMap<>();
    
    /** For tests only: gives an action id an ad. */
    public static void giveAd(String actionID, String fileName, String link, String trackingPixel, String campaignId, int actionType){
        Bundle ad = new Bundle();
        ad.putString("cmsActionId", actionID);
        ad.putString("cmsFileName", fileName);
        ad.putString("cmsLink", link);
        ad.putString("cmsTrackingPixel", trackingPixel);
        ad.putString("cmsCampainId", campaignId);
        ad.putInt("cmsActionType", actionType);
        ads.put(actionID, ad);
    }
    
    /** For tests only: takes every given ad away. */
    public static void removeAds(){
        ads.clear();
    }
    
    public static boolean isADreadyForActionID(Activity activity, String actionID){
        return ads.containsKey(actionID);
    }
    
    public static boolean showInterstitialForActionID(Activity activity, String actionID){
        Bundle ad = ads.get(actionID);
        if( ad == null ){
            return false;
        }
        
        activity.startActivity(new Intent(activity, CMSInterstitialActivity.class).putExtras(ad));
        return true;
    }
    
    public static boolean shouldRemoveNativeAd(){
        return true;
    }
}
