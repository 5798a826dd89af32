/*
 * Plain holder of a message text and the action id it targets; both start null until set.
 */
package com.elraTec.models.message;

/**
 * A message of the CMS, such as "close", for one action id.
 */
public class CMSMainMessage{
    
    private String message;
    private String forActionId;
    
    public String getMessage(){
        return message;
    }
    
    public void setMessage(String message){
        this.message = message;
    }
    
    public String getForActionId(){
        return forActionId;
    }
    
    public void setForActionId(String forActionId){
        this.forActionId = forActionId;
    }
}
