/*
 * Robolectric tests of the photo editor. Setup opens it on a 2000 by 1500 red photo with storage
 * granted, AsyncTasks run inline and the main looper paused, so each test moves time on by hand
 * with idle. The static helpers write solid-colour pictures into the Pictures folder, render views
 * to bitmaps and compare colours loosely, and the other test classes use them too. The tests cover
 * fitting, the frame and filter lists with their ad slots, camera and gallery results, saving,
 * sharing, the storage permission, the exit ad and native ads.
 */
package com.selvinex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.ILoveYouPhotoFrames.R;
import com.elraTec.CMSInterstitialActivity;
import com.elraTec.CMSMain;
import com.selvinex.customComponents.ImageArea;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EditorActivityTest
{
    public static final String STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * A red of 200 lets the filter test tell it apart from the full 255 red that the contrast
     * filter yields.
     */
    static final int RED = Color.rgb(200, 40, 40);

    ActivityController<EditorActivity> controller;
    EditorActivity editor;
    ImageArea image;

    @Before
    public void openEditorOnARedPhoto() throws IOException
    {
        // Granted before the editor is built, so opening it raises no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // AsyncTask bodies run on the calling thread; what they post to the main looper still
        // waits for idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        String photo = writePicture(picturesFile("red.png"), RED, 2000, 1500);
        // The photo path reaches the editor as the pathToFile extra.
        controller = Robolectric.buildActivity(EditorActivity.class, new Intent().putExtra("pathToFile", photo)).setup();
        idle(0);
        // Focus is given only after the first idle, then idled again, so the work each step posts
        // has run before any test reads the views.
        controller.windowFocusChanged(true);
        idle(0);
        editor = controller.get();
        image = editor.findViewById(R.id.image);
    }

    @After
    public void removeAds()
    {
        // Undoes any ad a test gave, so the next editor opens without one.
        CMSMain.removeAds();
    }

    public static File picturesFile(String name)
    {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), name);
    }

    /**
     * The extension chooses the format, PNG for .png and JPEG otherwise, at quality 100. Returns
     * the path for use in an intent extra or a file Uri.
     */
    public static String writePicture(File file, int color, int width, int height) throws IOException
    {
        file.getParentFile().mkdirs();
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(file.getName().endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        }
        return file.getPath();
    }

    static void idle(long millis)
    {
        // Moves the paused main looper's clock on by millis and runs what comes due; idle(0) only
        // runs what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    static Bitmap drawn(View view)
    {
        // The view must be laid out, since createBitmap throws on a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Red, green and blue may each differ by up to 3 and alpha is ignored, which absorbs JPEG and
     * scaling error; the message shows both colours in hex.
     */
    public static void assertColor(int expected, int actual)
    {
        String message = Integer.toHexString(expected) + " != " + Integer.toHexString(actual);
        assertTrue(message, Math.abs(Color.red(expected) - Color.red(actual)) <= 3);
        assertTrue(message, Math.abs(Color.green(expected) - Color.green(actual)) <= 3);
        assertTrue(message, Math.abs(Color.blue(expected) - Color.blue(actual)) <= 3);
    }

    private RecyclerView list(int id)
    {
        return editor.findViewById(id);
    }

    private void tapListItem(int listId, int position)
    {
        // findViewHolderForAdapterPosition gives null for an item that is not laid out, so the
        // position must be on screen.
        list(listId).findViewHolderForAdapterPosition(position).itemView.performClick();
        idle(0);
    }

    /**
     * Collects the positions whose view type differs from item 0's, so it assumes item 0 is never
     * an ad.
     */
    private static List<Integer> adSlots(RecyclerView list)
    {
        List<Integer> slots = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++)
            if (list.getAdapter().getItemViewType(i) != list.getAdapter().getItemViewType(0))
                slots.add(i);
        return slots;
    }

    @Test
    public void opensOnThePhotoSampledAndFittedInTheCentre()
    {
        View container = editor.findViewById(R.id.container);
        // The cast drops the fraction, so a 1000 px container gives 830.
        assertEquals((int) (container.getWidth() * 0.83), editor.findViewById(R.id.centerContainer).getWidth());
        // Sampled down by a power of two, no further than the area.
        assertEquals(1000, image.getLastImage().b.getWidth());
        Bitmap shown = drawn(image);
        assertColor(RED, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
        // Fitted to the width of the taller area, so the top is left empty.
        assertEquals(0, shown.getPixel(shown.getWidth() / 2, 0));

        // 12 items with ad slots at 2 and 8 leave 10 frames; 24 filter items less 3 slots leave 21
        // filters.
        assertEquals(12, list(R.id.framesList).getAdapter().getItemCount());
        assertEquals(Arrays.asList(2, 8), adSlots(list(R.id.framesList)));
        assertEquals(24, list(R.id.filtersList).getAdapter().getItemCount());
        assertEquals(Arrays.asList(2, 9, 16), adSlots(list(R.id.filtersList)));
    }

    @Test
    public void okvirOpensTheFramesListClosingFiltersAndATappedFrameGoesOverThePhoto()
    {
        editor.findViewById(R.id.filters).performClick();
        // 600 ms lets the delayed main-looper work from the tap run before visibility is read.
        idle(600);
        editor.findViewById(R.id.okvir).performClick();
        idle(600);
        assertEquals(View.GONE, list(R.id.filtersList).getVisibility());
        assertEquals(View.VISIBLE, list(R.id.framesList).getVisibility());

        // frame_01, frame_02, then the first ad slot.
        tapListItem(R.id.framesList, 1);
        Bitmap frame = ((BitmapDrawable) editor.findViewById(R.id.Frame).getBackground()).getBitmap();
        // Position 1 is frame_02, and its corner colour is the one the save test finds on the
        // saved PNG.
        assertColor(Color.rgb(30, 136, 229), frame.getPixel(0, 0));

        editor.findViewById(R.id.okvir).performClick();
        idle(600);
        assertEquals(View.GONE, list(R.id.framesList).getVisibility());
    }

    @Test
    public void aTappedFilterRendersFromTheUnfilteredOriginal()
    {
        editor.findViewById(R.id.filters).performClick();
        idle(600);
        // Filter 1, grey.
        list(R.id.filtersList).findViewHolderForAdapterPosition(1).itemView.performClick();
        // Shown as soon as the tap returns, and hidden only once the posted result runs on idle.
        assertEquals(View.VISIBLE, editor.findViewById(R.id.progressBar).getVisibility());
        idle(0);
        assertEquals(View.GONE, editor.findViewById(R.id.progressBar).getVisibility());
        // A red channel equal to the green channel marks a grey pixel, and a red channel unlike
        // 200 shows that the filter changed it.
        int grey = image.getLastImage().b.getPixel(0, 0);
        assertEquals(Color.red(grey), Color.green(grey));
        assertNotEquals(Color.red(RED), Color.red(grey));

        // Past the ad slot at 2: filter 2, contrast, which on the grey result would give grey.
        tapListItem(R.id.filtersList, 3);
        // Checked both on the stored bitmap and on what the view draws, so the display follows the
        // new result.
        assertColor(Color.RED, image.getLastImage().b.getPixel(0, 0));
        assertColor(Color.RED, drawn(image).getPixel(image.getWidth() / 2, image.getHeight() / 2));
    }

    /** The media provider, asked on Android 11 and later for its own Uri of a camera's file, hands back the file's. */
    public static class MediaProvider extends ContentProvider
    {
        /**
         * Answers every call with a file Uri of the path passed as arg.
         */
        @Override public Bundle call(String method, String arg, Bundle extras)
        {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
            return out;
        }
        /**
         * The rest answer null or zero.
         */
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void theCameraPhotoReplacesTheLastImageAndACancelledCaptureDeletesItsFile() throws IOException
    {
        // Registered under the media store authority so that the editor's call to it reaches
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        editor.findViewById(R.id.camera).performClick();
        Intent capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The test plays the camera, writing a 40 by 30 blue picture where the editor asked for
        // the output.
        String photo = ((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath();
        writePicture(new File(photo), Color.BLUE, 40, 30);
        shadowOf(editor).receiveResult(capture, EditorActivity.RESULT_OK, null);

        // (20, 15) is the centre of the 40 by 30 picture.
        assertColor(Color.BLUE, image.getLastImage().b.getPixel(20, 15));
        // The new photo is passed to the media scanner by its absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(photo).getAbsolutePath()));
        image.removeLastImage();
        assertNull(image.getLastImage());

        editor.findViewById(R.id.camera).performClick();
        capture = shadowOf(editor).getNextStartedActivityForResult().intent;
        // The output file exists before any result comes back, and a cancel must delete it.
        File prepared = new File(((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        assertTrue(prepared.exists());
        shadowOf(editor).receiveResult(capture, EditorActivity.RESULT_CANCELED, null);
        assertFalse(prepared.exists());
    }

    @Test
    public void theGalleryResultReplacesAllImagesAndACancelChangesNothing() throws IOException
    {
        String green = writePicture(picturesFile("green.png"), Color.GREEN, 40, 30);
        editor.findViewById(R.id.gallery).performClick();
        Intent pick = shadowOf(editor).getNextStartedActivityForResult().intent;
        assertEquals(GalleryActivity.class.getName(), pick.getComponent().getClassName());
        // The pick returns the green file as a file Uri in the result data.
        shadowOf(editor).receiveResult(pick, EditorActivity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(green))));
        assertColor(Color.GREEN, image.getLastImage().b.getPixel(0, 0));
        image.removeLastImage();
        assertNull(image.getLastImage());
        // Putting the green picture back gives the cancel below something to leave alone.
        image.addImage(green, 1, green);

        editor.findViewById(R.id.gallery).performClick();
        shadowOf(editor).receiveResult(shadowOf(editor).getNextStartedActivityForResult().intent, EditorActivity.RESULT_CANCELED, null);
        assertColor(Color.GREEN, image.getLastImage().b.getPixel(0, 0));
        editor.findViewById(R.id.gallery).performClick();
        // After a cancel, a later pick still goes to the same gallery activity.
        assertEquals(pick.getComponent(), shadowOf(editor).getNextStartedActivityForResult().intent.getComponent());
    }

    @Test
    public void saveWritesAScannedPngOfThePhotoWithItsFrameOrTellsOfAFailure() throws IOException
    {
        // Applies frame_02 by name; its corner is checked in the PNG below.
        editor.onClick("frame_02");
        editor.findViewById(R.id.save).performClick();
        idle(0);

        // Saves go to a folder named after the app inside Pictures, as PNG.
        File[] saved = picturesFile(editor.getString(R.string.app_name)).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));
        assertEquals(editor.getString(R.string.messageSaved), ShadowToast.getTextOfLatestToast());
        Bitmap png = BitmapFactory.decodeFile(saved[0].getPath());
        assertColor(RED, png.getPixel(png.getWidth() / 2, png.getHeight() / 2));
        assertColor(Color.rgb(30, 136, 229), png.getPixel(0, 0));

        // With the folder unwritable, here a plain file in its place, the failure is told.
        saved[0].delete();
        // The folder can be deleted only once it is empty, hence the file is deleted first.
        saved[0].getParentFile().delete();
        assertTrue(saved[0].getParentFile().createNewFile());
        editor.findViewById(R.id.save).performClick();
        idle(0);
        assertEquals(editor.getString(R.string.saveFailed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOpensTheChooserAndTheReturnIsToldOrAFailureShown()
    {
        editor.findViewById(R.id.share).performClick();
        // The chooser wraps the ACTION_SEND intent that ShareManager builds, found under
        // EXTRA_INTENT.
        Intent chooser = shadowOf(editor).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(editor.getString(R.string.title), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The JPEG written before the chooser opens must be non-empty.
        assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).length() > 0);
        assertEquals(editor.getString(R.string.title), send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).startsWith(editor.getString(R.string.message)));
        // ShareManager joins the message and the link with a space, so the text starts with the
        // message and ends with the link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.ILoveYouPhotoFrames"));

        // Until the user is back, the guard holds.
        editor.findViewById(R.id.share).performClick();
        assertNull(shadowOf(editor).getNextStartedActivity());
        // Resuming reports the share as done, which shows no toast and frees the guard for the
        // next tap.
        controller.pause().resume();
        assertNull(ShadowToast.getLatestToast());

        // A write that fails, here onto a folder, is shown at once and frees the guard.
        picturesFile(editor.getString(R.string.app_name) + "/.share.jpg").delete();
        // A folder at the file's path makes opening the file for writing fail.
        picturesFile(editor.getString(R.string.app_name) + "/.share.jpg").mkdirs();
        editor.findViewById(R.id.share).performClick();
        assertEquals(editor.getString(R.string.shareFailed), ShadowToast.getTextOfLatestToast());
        // The failure is reported before the chooser, so nothing is started.
        assertNull(shadowOf(editor).getNextStartedActivity());
    }

    @Test
    public void deniedStorageAsksAgainOrPointsToSettingsAndResumingWithoutItCloses()
    {
        // Denied after setup, so the request comes from the save tap.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(STORAGE);
        editor.findViewById(R.id.save).performClick();
        assertEquals(STORAGE, shadowOf(editor).getLastRequestedPermission().requestedPermissions[0]);
        // Cleared so that the settings intent checked below is the only one started.
        shadowOf(editor).clearNextStartedActivities();

        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, true);
        // With the rationale flag set, a denial shows the explaining dialog.
        editor.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(editor.getString(R.string.permission_storage_gallery), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

        shadowOf(editor.getPackageManager()).setShouldShowRequestPermissionRationale(STORAGE, false);
        // Without the flag the refusal stands for good, so the dialog points to the app's settings
        // instead.
        editor.onRequestPermissionsResult(102, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog settings = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(editor.getString(R.string.permission_storage_gallery_settings), shadowOf(settings).getMessage().toString());
        settings.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle(0);
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(editor).getNextStartedActivityForResult().intent.getAction());

        assertFalse(editor.isFinishing());
        // Coming back from settings still without storage closes the editor.
        controller.pause().resume();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void backClosesTheEditorOrFirstShowsTheExitAdWhoseCloseButtonClosesBoth() throws IOException
    {
        String ad = writePicture(picturesFile("ad.png"), Color.YELLOW, 100, 50);
        // An ad under the editor's exit action id makes back show the ad instead of closing.
        CMSMain.giveAd(editor.getString(R.string.cms_editor_exit), ad, "https://example.com/", null, "c", 1);
        editor.onBackPressed();
        assertFalse(editor.isFinishing());
        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(CMSInterstitialActivity.class.getName(), shown.getComponent().getClassName());

        CMSInterstitialActivity interstitial = Robolectric.buildActivity(CMSInterstitialActivity.class, shown).setup().get();
        RelativeLayout containerR = interstitial.findViewById(R.id.containerR);
        // The last child of containerR is the close button.
        containerR.getChildAt(containerR.getChildCount() - 1).performClick();
        // The editor finishes as soon as the tap lands; the interstitial finishes only after 300
        // ms of idle.
        assertTrue(editor.isFinishing());
        idle(300);
        assertTrue(interstitial.isFinishing());

        CMSMain.removeAds();
        // A fresh editor with no ad given closes on back directly.
        EditorActivity second = Robolectric.buildActivity(EditorActivity.class, editor.getIntent()).setup().get();
        second.onBackPressed();
        assertTrue(second.isFinishing());
    }

    @Test
    public void nativeAdsFillTheSlotsAfterASecondAndClicksStartsAndStopsResetThem()
    {
        RecyclerView filters = list(R.id.filtersList);
        // View type of an unfilled slot, read before any native ad arrives.
        int empty = filters.getAdapter().getItemViewType(2);
        String nativeId = editor.getString(R.string.cms_native);

        editor.nativeAvaiableForActionID(nativeId);
        // Nothing changes within 999 ms; the slots fill at the full second.
        idle(999);
        assertEquals(empty, filters.getAdapter().getItemViewType(2));
        idle(1);
        // Filling changes only the view types, not where the slots sit.
        assertEquals(Arrays.asList(2, 8), adSlots(list(R.id.framesList)));
        assertNotEquals(empty, filters.getAdapter().getItemViewType(16));

        editor.findViewById(R.id.filters).performClick();
        idle(600);
        // Tapping a filled slot empties the slots again.
        tapListItem(R.id.filtersList, 2);
        assertEquals(empty, filters.getAdapter().getItemViewType(2));

        editor.nativeAvaiableForActionID(nativeId);
        idle(1000);
        // Calling cmsStarted after a fill also resets the slots, and so does stopping the activity
        // below.
        editor.cmsStarted();
        assertEquals(empty, filters.getAdapter().getItemViewType(9));

        editor.nativeAvaiableForActionID(nativeId);
        idle(1000);
        controller.pause().stop();
        assertEquals(empty, filters.getAdapter().getItemViewType(16));
    }
}
