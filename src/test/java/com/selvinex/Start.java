/*
 * Plays the app's launch under Robolectric as a user would see it, and saves screenshots. The
 * steps that nothing performs here (the permission answer, the tap, the turn to landscape and
 * window focus) are played by hand, in that order. Without a photo it stops after the launcher
 * shot.
 */
package com.selvinex;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The app's start, with Robolectric as its host; not a test, and not in the default test run:
 * mvn -q test -Dtest=Start [-Dphoto=some.jpg]. It launches the launcher activity as Android would
 * and writes what the screen shows to target/launcher.png. Given a photo, it first puts it in
 * the device's Pictures folder, grants storage as the user would, taps the photo and writes the
 * editor's screen to target/editor.png too.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
    @Test
    public void start() throws Exception
    {
        Application app = RuntimeEnvironment.getApplication();
        String photo = System.getProperty("photo");
        // With no photo the name is a placeholder; copy is only used when a photo is given.
        File copy = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), photo == null ? "none" : new File(photo).getName());
        if (photo != null)
        {
            copy.getParentFile().mkdirs();
            // Replacing lets repeated runs with the same photo overwrite the earlier copy.
            Files.copy(new File(photo).toPath(), copy.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }

        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher class is read from the manifest's launch intent rather than named, so the
        // run follows whichever activity the app declares.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcherClass = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        Activity launcher = Robolectric.buildActivity(launcherClass, launch).setup().get();
        // Storage is granted only if the launcher asked, and the request code is taken from its
        // own request.
        if (photo != null && shadowOf(launcher).getLastRequestedPermission() != null)
        {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            launcher.onRequestPermissionsResult(shadowOf(launcher).getLastRequestedPermission().requestCode,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        }
        screenshot(launcher, "launcher");
        if (photo == null)
            return;

        GridView grid = (GridView) ((ViewGroup) launcher.findViewById(android.R.id.content)).getChildAt(0);
        // File equality compares paths, so this taps the grid item that is the copied photo.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (copy.equals(grid.getAdapter().getItem(i)))
                grid.performItemClick(null, i, i);

        // The editor asks for landscape, and Android turns the screen.
        RuntimeEnvironment.setQualifiers("+land");
        // The editor is built from the intent the tap started.
        ActivityController<? extends Activity> editor = Robolectric.buildActivity(EditorActivity.class, shadowOf(launcher).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // Focus is given after idling, as in the editor tests, so the work focus triggers is in
        // place before the shot.
        editor.windowFocusChanged(true);
        screenshot(editor.get(), "editor");
    }

    private static void screenshot(Activity activity, String name) throws IOException
    {
        // Idles first so that posted work has run and the decor view has its size; a zero size
        // would make createBitmap throw.
        shadowOf(Looper.getMainLooper()).idle();
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and each run overwrites the earlier shot;
        // the printed path shows where it went.
        File out = new File("target", name + ".png").getAbsoluteFile();
        try (FileOutputStream stream = new FileOutputStream(out))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println(out);
    }
}
