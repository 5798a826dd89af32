/*
 * Fills the AdapterWithNative slots for frames: each ordinary item is a drawable's name as a
 * String, looked up by name in this package at every bind and handed on unchanged when tapped.
 */
package com.selvinex.adapters;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * The frames list: each item shows its frame drawable, named in the list; a tap hands on the name.
 */
public class FrameAdapter extends AdapterWithNative
{
    public interface FrameAdapterInterface
    {
        void onClick(String frameName);
    }

    private FrameAdapterInterface frameAdapterInterface;

    public FrameAdapter(Context context, int itemSize, ArrayList<Object> items, NativeAdSettings nativeAdSettings, boolean unused)
    {
        super(context, itemSize, items, nativeAdSettings, unused);
    }

    public void setFrameAdapterInterface(FrameAdapterInterface frameAdapterInterface)
    {
        this.frameAdapterInterface = frameAdapterInterface;
    }

    @Override
    protected View createItemView()
    {
        return new ImageView(context);
    }

    /**
     * getIdentifier returns 0 for a name it can't find, and the lookup by name runs again at each
     * bind.
     */
    @Override
    protected void bindItem(View view, Object item)
    {
        ((ImageView) view).setImageResource(context.getResources().getIdentifier((String) item, "drawable", context.getPackageName()));
    }

    @Override
    protected void onItemClick(Object item)
    {
        // With no listener set, the tap is dropped.
        if (frameAdapterInterface != null)
            frameAdapterInterface.onClick((String) item);
    }
}
