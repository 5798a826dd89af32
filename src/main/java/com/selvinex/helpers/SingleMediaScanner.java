/*
 * Work happens in the constructor: one scanFile call with no MIME type and no callback, so
 * completion is never reported.
 */
package com.selvinex.helpers;

import android.content.Context;
import android.media.MediaScannerConnection;

import java.io.File;

/**
 * Has the media scanner add one file.
 */
public class SingleMediaScanner
{
    public SingleMediaScanner(Context context, File file)
    {
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
