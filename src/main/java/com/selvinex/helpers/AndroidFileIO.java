/*
 * FileIO backed by a folder in public Pictures named by the app_name string; the folder is made in
 * the constructor, and names are resolved inside it as given.
 */
package com.selvinex.helpers;

import android.content.Context;
import android.os.Environment;

import com.ILoveYouPhotoFrames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Files in the app's own folder, named after the app, in the device's public Pictures folder.
 */
public class AndroidFileIO implements FileIO
{
    private final File folder;

    public AndroidFileIO(Context context)
    {
        folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getString(R.string.app_name));
        // The result of mkdirs is ignored; if the folder can't be made, writeFile fails later with
        // an IOException.
        folder.mkdirs();
    }

    @Override
    public OutputStream writeFile(String name) throws IOException
    {
        // Opens to overwrite, not append; the caller must close the stream.
        return new FileOutputStream(returnFile(name));
    }

    @Override
    public File returnFile(String name)
    {
        return new File(folder, name);
    }
}
