/*
 * Tests the launcher gallery. It asks for storage before listing anything, then lists picture
 * files from the Pictures and DCIM folders newest first, leaving out hidden files and
 * non-pictures. On a tap it either opens the editor or, when started for a result, returns the
 * picture's Uri. Pictures are written with the editor test's helpers.
 */
package com.selvinex;

import static com.selvinex.EditorActivityTest.STORAGE;
import static com.selvinex.EditorActivityTest.picturesFile;
import static com.selvinex.EditorActivityTest.writePicture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest
{
    Application app = RuntimeEnvironment.getApplication();

    private static GridView grid(Activity gallery)
    {
        // The grid is the first child of the content view; a different layout would break the
        // cast.
        return (GridView) ((ViewGroup) gallery.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void theLauncherAsksForStorageListsThePicturesNewestFirstAndATapOpensTheEditor() throws IOException
    {
        File older = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/older.jpg");
        writePicture(older, Color.RED, 40, 30);
        // A minute older than the files written next, so it sorts second.
        older.setLastModified(System.currentTimeMillis() - 60000);
        File newer = picturesFile("newer.png");
        writePicture(newer, Color.BLUE, 40, 30);
        writePicture(picturesFile(".hidden.png"), Color.BLUE, 40, 30);
        // An empty text file and a dot-named picture, which the count of 2 shows are left out.
        new FileWriter(picturesFile("notes.txt")).close();

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(GalleryActivity.class.getName(), launch.getComponent().getClassName());
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, launch).setup();
        GalleryActivity gallery = controller.get();
        assertEquals(STORAGE, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        // No adapter until the permission result arrives.
        assertEquals(null, grid(gallery).getAdapter());

        shadowOf(app).grantPermissions(STORAGE);
        // Robolectric does not call back on its own, so the result is delivered by hand.
        gallery.onRequestPermissionsResult(GalleryActivity.REQUEST_EXTERNAL_STORAGE_CODE, new String[]{STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(2, grid(gallery).getAdapter().getCount());
        assertEquals(newer, grid(gallery).getAdapter().getItem(0));

        // Position and id 1 pick the older photo, which the editor then gets as pathToFile.
        grid(gallery).performItemClick(null, 1, 1);
        Intent editor = shadowOf(gallery).getNextStartedActivity();
        assertEquals(EditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(older.getPath(), editor.getStringExtra("pathToFile"));
    }

    @Test
    public void startedForAResultATapReturnsThePicturesUri() throws IOException
    {
        File picture = picturesFile("picture.png");
        writePicture(picture, Color.RED, 40, 30);
        shadowOf(app).grantPermissions(STORAGE);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class);
        // Set on the shadow before setup, so it is in place when the activity is created.
        shadowOf(controller.get()).setCallingActivity(new ComponentName(app, EditorActivity.class));
        GalleryActivity gallery = controller.setup().get();

        // Position 0 is the picture written above.
        grid(gallery).performItemClick(null, 0, 0);
        assertTrue(gallery.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(gallery).getResultCode());
        assertEquals(picture.getPath(), shadowOf(gallery).getResultIntent().getData().getPath());
    }
}
