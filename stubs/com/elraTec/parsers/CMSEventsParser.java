package com.elraTec.parsers;

import android.content.Context;

import java.util.ArrayList;

/**
 * Stand-in for the CMS server's click reporting, which has no server here: it keeps each click it
 * is sent, as "campaignId:actionType".
 */
public class CMSEventsParser{
    
    public static final ArrayList<String> sentClicks = new ArrayList<>();
    
    public CMSEventsParser(Context context){
    }
    
    public void sendClickEvent(String campaignId, int actionType){
        sentClicks.add(campaignId + ":" + actionType);
    }
}
