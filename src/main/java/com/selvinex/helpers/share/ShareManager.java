/*
 * Saves a bitmap as a JPEG file, offers it with a text and a subject through the system chooser,
 * and reports the outcome to the activity, which must implement IShareTaskStatus or the casts
 * throw ClassCastException. initShareManager has to run before shareViaSocialNetworks. A failed
 * write reports failure at once. A started chooser sets shareOpened, and the next onResume turns
 * that into one success report.
 */
package com.selvinex.helpers.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.ILoveYouPhotoFrames.R;
import com.selvinex.helpers.AndroidFileIO;
import com.selvinex.helpers.FileIO;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Shares a picture through a chooser, and tells the activity once the user is back.
 */
public class ShareManager
{
    public interface IShareTaskStatus
    {
        /**
         * On success errorMessage is null; on failure it is the shareFailed string.
         */
        void onShareTaskFinished(boolean success, String errorMessage);
    }

    /**
     * Every share overwrites this one file, whose location AndroidFileIO resolves.
     */
    private static final String FILE_NAME = ".share.jpg";
    private static ShareManager instance;

    private Activity activity;
    private Bitmap bitmap;
    private String link, message, title;
    private boolean shareOpened = false;

    public static ShareManager getInstance()
    {
        if (instance == null)
            instance = new ShareManager();
        return instance;
    }

    /** The activity is the IShareTaskStatus that is told how the share ended. */
    public void initShareManager(Activity activity, Bitmap bitmap, String link, String message, String title)
    {
        this.activity = activity;
        this.bitmap = bitmap;
        this.link = link;
        this.message = message;
        this.title = title;
        // Cleared so that a chooser opened for an earlier activity is not reported to this one.
        shareOpened = false;
    }

    public void shareViaSocialNetworks()
    {
        FileIO fileIO = new AndroidFileIO(activity);
        try
        {
            if (bitmap == null)
                throw new IOException("no picture");
            OutputStream out = fileIO.writeFile(FILE_NAME);
            boolean written;
            try
            {
                // A failed write makes compress return false rather than throw.
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            }
            finally
            {
                // Closed even when compress throws; a failing close also lands in the catch below.
                out.close();
            }
            if (!written)
                throw new IOException("not written");
        }
        catch (IOException e)
        {
            e.printStackTrace();
            ((IShareTaskStatus) activity).onShareTaskFinished(false, activity.getString(R.string.shareFailed));
            return;
        }

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(fileIO.returnFile(FILE_NAME)));
        intent.putExtra(Intent.EXTRA_TEXT, message + " " + link);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        activity.startActivity(Intent.createChooser(intent, title));
        // Set only after startActivity returns, so a throwing start leaves no pending report.
        shareOpened = true;
    }

    /** Called at every resume of the activity; tells it only when the user comes back from a share. */
    public void onResume()
    {
        if (shareOpened)
        {
            shareOpened = false;
            ((IShareTaskStatus) activity).onShareTaskFinished(true, null);
        }
    }
}
