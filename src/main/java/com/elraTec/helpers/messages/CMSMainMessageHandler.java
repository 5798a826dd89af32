/*
 * A process-wide publish/subscribe point: one lazily created instance keeps a list of listeners,
 * and postNotification calls each one in turn on the posting thread.
 */
package com.elraTec.helpers.messages;

import com.elraTec.models.message.CMSMainMessage;

import java.util.ArrayList;

/**
 * Hands each posted CMS message to every listener.
 */
public class CMSMainMessageHandler{
    
    public interface CMSMainMessageListener{
        void onCMSMainMessage(CMSMainMessage message);
    }
    
    private static CMSMainMessageHandler instance;
    
    /**
     * Duplicates are allowed: a listener added twice is called twice, and removeListener drops
     * only one entry per call.
     */
    private final ArrayList<CMSMainMessageListener> listeners = new ArrayList<>();
    
    /**
     * Synchronized so that the first calls, even from several threads, create exactly one
     * instance.
     */
    public static synchronized CMSMainMessageHandler getInstance(){
        if( instance == null ){
            instance = new CMSMainMessageHandler();
        }
        return instance;
    }
    
    public void addListener(CMSMainMessageListener listener){
        listeners.add(listener);
    }
    
    public void removeListener(CMSMainMessageListener listener){
        listeners.remove(listener);
    }
    
    public void postNotification(CMSMainMessage message){
        // A copy, since a listener may remove itself while it is told.
        for( CMSMainMessageListener listener : new ArrayList<>(listeners) ){
            listener.onCMSMainMessage(message);
        }
    }
}
