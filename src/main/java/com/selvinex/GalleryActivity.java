/*
 * Asks for storage permission, then walks the public DCIM and Pictures folders recursively for
 * .jpg, .jpeg and .png files, sorts them by last-modified time and shows them through an adapter
 * that decodes a sampled thumbnail at every bind. The pictures list is shared by the adapter and
 * the click handler, so list positions are grid positions. A tap either returns the file as a
 * result or opens EditorActivity on its path, depending on how the activity was started.
 */
package com.selvinex;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.elraTec.helpers.CMSHelperFunctions;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

/**
 * The launcher, and the picker that the editor opens for a result: the device's pictures in the
 * public DCIM and Pictures folders, newest first, as a grid of small thumbnails.
 */
public class GalleryActivity extends Activity implements AdapterView.OnItemClickListener
{
    static final int REQUEST_EXTERNAL_STORAGE_CODE = 101;

    private final ArrayList<File> pictures = new ArrayList<>();
    private GridView grid;
    private int thumbnailSize;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // 96 dp in pixels: at a density of 2 a thumbnail is 192 px square; this one value is the
        // column width, the cell size and the decode target.
        thumbnailSize = (int) (96 * getResources().getDisplayMetrics().density);
        grid = new GridView(this);
        grid.setColumnWidth(thumbnailSize);
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setOnItemClickListener(this);
        setContentView(grid);

        // Until the permission is granted the grid has no adapter and stays empty; a refusal
        // leaves it that way.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        else
            listPictures();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, as only one permission is requested; a denial or an
        // empty result (a cancelled prompt) does nothing.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            listPictures();
    }

    private void listPictures()
    {
        // Cleared first so that a second call does not list every file twice.
        pictures.clear();
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        addPictures(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        // Newest first, since b is compared before a; lastModified is read from the file system at
        // every comparison.
        Collections.sort(pictures, new Comparator<File>()
        {
            @Override
            public int compare(File a, File b)
            {
                return Long.compare(b.lastModified(), a.lastModified());
            }
        });

        // A new adapter on each listing; it reads pictures live, so the list must not change later
        // without a new adapter or a data-changed notice.
        grid.setAdapter(new BaseAdapter()
        {
            @Override
            public int getCount()
            {
                return pictures.size();
            }

            @Override
            public Object getItem(int position)
            {
                return pictures.get(position);
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent)
            {
                // A recycled convertView is always one of these ImageViews, since this adapter
                // makes no other kind.
                ImageView thumbnail = (ImageView) convertView;
                if (thumbnail == null)
                {
                    thumbnail = new ImageView(GalleryActivity.this);
                    thumbnail.setLayoutParams(new AbsListView.LayoutParams(thumbnailSize, thumbnailSize));
                    thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                String path = pictures.get(position).getPath();
                // Two decodes: the first only reads the size, the second decodes sampled so that
                // both sides stay at least thumbnail size. Both run on the main thread at each
                // bind, and a file that fails to decode sets a null bitmap, leaving the cell
                // blank.
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(path, options);
                options.inSampleSize = CMSHelperFunctions.calculateInSampleSize(options, thumbnailSize, thumbnailSize);
                options.inJustDecodeBounds = false;
                thumbnail.setImageBitmap(BitmapFactory.decodeFile(path, options));
                return thumbnail;
            }
        });
    }

    private void addPictures(File folder)
    {
        // listFiles gives null for a missing or unreadable folder, which ends the walk there.
        File[] files = folder.listFiles();
        if (files == null)
            return;
        for (File file : files)
        {
            // Lower-cased with a fixed locale so the extension test ignores case the same way on
            // every device.
            String name = file.getName().toLowerCase(Locale.US);
            // Names with a leading dot are skipped, folders included, so their contents are never
            // walked.
            if (name.startsWith("."))
                continue;
            if (file.isDirectory())
                addPictures(file);
            else if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"))
                pictures.add(file);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        File picture = pictures.get(position);
        // Started for a result by the editor, it hands the picture back; as the launcher, it
        // opens the editor on it.
        if (getCallingActivity() != null)
        {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            finish();
        }
        else
            startActivity(new Intent(this, EditorActivity.class).putExtra("pathToFile", picture.getPath()));
    }
}
