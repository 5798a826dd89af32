/*
 * Registers each instance with the shared CMS message handler from onCreate to onDestroy and turns
 * a "close" message into takeoverADhiddenForActionID. It also calls onFirstInit once, at the first
 * gain of window focus. The CMS hooks do nothing here, so subclasses override the ones they need.
 */
package com.selvinex;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.elraTec.helpers.messages.CMSMainMessageHandler;
import com.elraTec.models.message.CMSMainMessage;

/**
 * The editor's base: the ad view, a hook for the first layout, and the CMS callbacks.
 */
public class MasterActivity extends Activity implements CMSMainMessageHandler.CMSMainMessageListener
{
    /**
     * Not assigned in this class.
     */
    protected RelativeLayout adView;
    /**
     * Keeps onFirstInit from running again when focus comes back after a dialog or another app.
     */
    private boolean firstInitDone = false;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        CMSMainMessageHandler.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy()
    {
        // The handler is static and outlives the activity; without this it would keep the
        // destroyed activity and go on calling it.
        CMSMainMessageHandler.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        // The window has its size by the time it first has focus.
        if (hasFocus && !firstInitDone)
        {
            firstInitDone = true;
            onFirstInit();
        }
    }

    /** Called once, when the views first have their size. */
    protected void onFirstInit()
    {
    }

    @Override
    public void onCMSMainMessage(CMSMainMessage message)
    {
        // The constant goes first, so a null message text fails the test instead of throwing; any
        // other text is ignored.
        if ("close".equals(message.getMessage()))
            takeoverADhiddenForActionID(message.getForActionId());
    }

    public void cmsStarted()
    {
    }

    public void takeoverADhiddenForActionID(String actionID)
    {
    }

    public void nativeAvaiableForActionID(String actionID)
    {
    }

    public void nativeDidClick(String actionID)
    {
    }
}
