/*
 * Fills the AdapterWithNative slots for filters: each ordinary item is an Integer, drawn as white
 * text on a dark square and handed on when tapped. The listener is optional and set after
 * construction; taps before that are dropped.
 */
package com.selvinex.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * The filters list: each item shows its filter's number; a tap hands on that filter id.
 */
public class FilterAdapter extends AdapterWithNative
{
    public interface FilterAdapterInterface
    {
        /**
         * Receives the Integer item itself, not the adapter position, despite the parameter's
         * name.
         */
        void onClickFilter(int position);
    }

    private FilterAdapterInterface filterAdapterInterface;

    public FilterAdapter(Context context, int itemSize, ArrayList<Object> items, NativeAdSettings nativeAdSettings, boolean unused)
    {
        super(context, itemSize, items, nativeAdSettings, unused);
    }

    public void setFiterInterface(FilterAdapterInterface filterAdapterInterface)
    {
        this.filterAdapterInterface = filterAdapterInterface;
    }

    @Override
    protected View createItemView()
    {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(0xFF37474F);
        return view;
    }

    /**
     * String.valueOf shows any object, so binding never fails on a non-Integer item; only the tap
     * does.
     */
    @Override
    protected void bindItem(View view, Object item)
    {
        ((TextView) view).setText(String.valueOf(item));
    }

    @Override
    protected void onItemClick(Object item)
    {
        // The cast needs every ordinary item to be an Integer; any other object throws
        // ClassCastException on tap.
        if (filterAdapterInterface != null)
            filterAdapterInterface.onClickFilter((Integer) item);
    }
}
