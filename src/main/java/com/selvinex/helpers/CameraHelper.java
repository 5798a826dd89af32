/*
 * Makes an empty, timestamped .jpg in public DCIM, passes its file URI to the camera app through
 * EXTRA_OUTPUT and starts it for a result. output carries that file between the two calls, so
 * handleBigCameraPhoto must run on the same instance once the result comes back.
 */
package com.selvinex.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

/**
 * Starts the camera app on a new file in the public DCIM folder, and keeps or drops that file.
 */
public class CameraHelper
{
    private final Activity activity;
    public File output;

    public CameraHelper(Activity activity)
    {
        this.activity = activity;
    }

    public void dispatchTakePictureIntent(int requestCode)
    {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        folder.mkdirs();
        // The millisecond time keeps names apart unless two shots start in the same millisecond.
        output = new File(folder, "IMG_" + System.currentTimeMillis() + ".jpg");
        try
        {
            // Created empty beforehand, so its length afterwards shows whether the camera wrote to
            // it; a failure here is only printed.
            output.createNewFile();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        activity.startActivityForResult(intent, requestCode);
    }

    /** After RESULT_OK: keeps and scans output when the camera wrote into it, else deletes it and sets it to null. */
    public void handleBigCameraPhoto()
    {
        // A length of 0 means the camera wrote nothing, as after a cancelled shot.
        if (output != null && output.length() > 0)
            new SingleMediaScanner(activity, output);
        else
        {
            if (output != null)
                output.delete();
            output = null;
        }
    }
}
