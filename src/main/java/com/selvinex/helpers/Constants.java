/*
 * Lazily created shared holder of the frame name list, filled by reflection over the R.drawable
 * fields; the context argument is not used.
 */
package com.selvinex.helpers;

import android.content.Context;

import com.ILoveYouPhotoFrames.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;

public class Constants
{
    private static Constants instance;

    public ArrayList<String> frames = new ArrayList<>();

    public static Constants getInstance()
    {
        if (instance == null)
            instance = new Constants();
        return instance;
    }

    /** Fills frames with the names of the app's drawables that start with prefix, in name order. */
    public void listRaw(String prefix, Context context)
    {
        frames.clear();
        // Reflection sees every drawable field, so any resource whose name starts with the prefix
        // joins the list; the clear before makes a repeat call replace the list.
        for (Field field : R.drawable.class.getFields())
        {
            if (field.getName().startsWith(prefix))
                frames.add(field.getName());
        }
        Collections.sort(frames);
    }
}
