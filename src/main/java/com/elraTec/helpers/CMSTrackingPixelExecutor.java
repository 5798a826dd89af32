/*
 * Work starts in the constructor: each instance with a non-empty URL starts its own thread, so
 * creating the object is the whole call, and a null or empty URL does nothing.
 */
package com.elraTec.helpers;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a tracking pixel's URL once, off the main thread, and ignores the answer.
 */
public class CMSTrackingPixelExecutor{
    
    public CMSTrackingPixelExecutor(final String url){
        if( url == null || url.isEmpty() ){
            return;
        }
        
        new Thread(new Runnable(){
            @Override
            public void run(){
                try{
                    HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
                    // Reading the status code is what sends the request; openConnection alone does
                    // not connect.
                    connection.getResponseCode();
                    connection.disconnect();
                } catch( IOException e ){
                    // Failures are only printed; there is no retry, and the caller never learns of
                    // them.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
