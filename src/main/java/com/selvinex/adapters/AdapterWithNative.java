/*
 * Base RecyclerView adapter over a mixed list: the class of each item picks one of three view
 * types, and subclasses supply the view, the binding and the tap handling for ordinary items.
 * EmptyItem markers get a zero-size view and NativeAdItem markers an ad card built from
 * NativeAdSettings; every other cell is square at itemSize. Tapping the card calls nativeDidClick
 * on the context, so the context must be a MasterActivity.
 */
package com.selvinex.adapters;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ILoveYouPhotoFrames.R;
import com.selvinex.MasterActivity;

import java.util.ArrayList;

/**
 * A list of square items with native ad slots among them: an EmptyItem takes no room, a
 * NativeAdItem shows an ad card in the NativeAdSettings colours.
 */
public abstract class AdapterWithNative extends RecyclerView.Adapter<RecyclerView.ViewHolder>
{
    public static class EmptyItem
    {
    }

    public static class NativeAdItem
    {
    }

    /**
     * Read only when an ad card is made, so a change shows only on cards made later; colours left
     * unset are 0, fully transparent.
     */
    public static class NativeAdSettings
    {
        int bgdColor, titleColor, ctaTextColor, ctaBgdColor, ctaStrokeColor;
        boolean radius, stroke;

        public void setBgdColor(int bgdColor)
        {
            this.bgdColor = bgdColor;
        }

        public void setTitleColor(int titleColor)
        {
            this.titleColor = titleColor;
        }

        public void setCtaTextColor(int ctaTextColor)
        {
            this.ctaTextColor = ctaTextColor;
        }

        public void setCtaBgdColor(int ctaBgdColor)
        {
            this.ctaBgdColor = ctaBgdColor;
        }

        public void setCtaStrokeColor(int ctaStrokeColor)
        {
            this.ctaStrokeColor = ctaStrokeColor;
        }

        public void setRadius(boolean radius)
        {
            this.radius = radius;
        }

        public void setStroke(boolean stroke)
        {
            this.stroke = stroke;
        }
    }

    /**
     * Values from getItemViewType; any object that is not a marker is TYPE_ITEM.
     */
    private static final int TYPE_ITEM = 0, TYPE_EMPTY = 1, TYPE_NATIVE = 2;

    protected final Context context;
    private final int itemSize;
    /**
     * The caller's own list, not a copy; changes to it must be followed by the usual notify calls.
     */
    private final ArrayList<Object> items;
    private final NativeAdSettings nativeAdSettings;

    /** The last argument is always false in the editor; nothing here reads it. */
    public AdapterWithNative(Context context, int itemSize, ArrayList<Object> items, NativeAdSettings nativeAdSettings, boolean unused)
    {
        this.context = context;
        this.itemSize = itemSize;
        this.items = items;
        this.nativeAdSettings = nativeAdSettings;
    }

    protected abstract View createItemView();

    protected abstract void bindItem(View view, Object item);

    protected abstract void onItemClick(Object item);

    @Override
    public int getItemCount()
    {
        return items.size();
    }

    @Override
    public int getItemViewType(int position)
    {
        Object item = items.get(position);
        // instanceof tests, so a subclass of a marker counts as that marker; EmptyItem is tested
        // first.
        return item instanceof EmptyItem ? TYPE_EMPTY : item instanceof NativeAdItem ? TYPE_NATIVE : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // Empty items get a bare View that draws nothing.
        View view = viewType == TYPE_ITEM ? createItemView() : viewType == TYPE_NATIVE ? createNativeAdView() : new View(context);
        // Size 0 by 0 makes an empty item take no room; every other cell, ad cards included, is
        // itemSize pixels square.
        int size = viewType == TYPE_EMPTY ? 0 : itemSize;
        view.setLayoutParams(new RecyclerView.LayoutParams(size, size));
        // An anonymous subclass, since RecyclerView.ViewHolder is abstract and no extra fields are
        // needed.
        return new RecyclerView.ViewHolder(view)
        {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        final Object item = items.get(position);
        // Marker cells have nothing to bind and get no listener here; the ad card's listener is
        // set when the card is made.
        if (getItemViewType(position) != TYPE_ITEM)
            return;
        bindItem(holder.itemView, item);
        // Set again at every bind, so a recycled view calls back with the item it now shows, held
        // in the final local.
        holder.itemView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                onItemClick(item);
            }
        });
    }

    // The ad service has no content here, so the card's words are string resources.
    private View createNativeAdView()
    {
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        card.setGravity(Gravity.CENTER);
        card.setBackgroundColor(nativeAdSettings.bgdColor);

        TextView title = new TextView(context);
        title.setText(R.string.native_ad_title);
        title.setTextColor(nativeAdSettings.titleColor);
        card.addView(title);

        TextView cta = new TextView(context);
        cta.setText(R.string.native_ad_cta);
        cta.setTextColor(nativeAdSettings.ctaTextColor);
        // The padding here and the corner radius and stroke width below are raw pixels, not scaled
        // by density.
        cta.setPadding(12, 6, 12, 6);
        GradientDrawable ctaBackground = new GradientDrawable();
        ctaBackground.setColor(nativeAdSettings.ctaBgdColor);
        // radius and stroke are switches: true gives a 12 px corner or a 2 px border in
        // ctaStrokeColor.
        if (nativeAdSettings.radius)
            ctaBackground.setCornerRadius(12);
        if (nativeAdSettings.stroke)
            ctaBackground.setStroke(2, nativeAdSettings.ctaStrokeColor);
        cta.setBackground(ctaBackground);
        card.addView(cta);

        // The cast throws ClassCastException if the context is not a MasterActivity; the action id
        // handed on is the cms_native string.
        card.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((MasterActivity) context).nativeDidClick(context.getString(R.string.cms_native));
            }
        });
        return card;
    }
}
