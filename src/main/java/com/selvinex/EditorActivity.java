/*
 * Hosts the photo-frame editor. It shows one picture in an ImageArea, lets the user replace it
 * from the camera or the gallery, apply one of 21 bitmap filters, pick a frame overlay, and save
 * or share what the picture layout draws. Two sliding horizontal lists, frames and filters, are
 * fed from mixed item lists. In these lists, fixed slots hold either an empty placeholder or a
 * native ad item, and the CMSMain callbacks swap those slots without changing the list length.
 * Button clicks raise guard flags for the camera, gallery, save/share and filter actions. The
 * matching activity results, AsyncTasks and share callback clear those flags again, so each action
 * runs only once at a time. Saving and sharing both start from a bitmap copy of the picture
 * layout's drawing cache.
 */
package com.selvinex;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.Ragnarok.BitmapFilter;

import com.ILoveYouPhotoFrames.R;
import com.elraTec.CMSMain;
import com.selvinex.adapters.AdapterWithNative;
import com.selvinex.adapters.FilterAdapter;
import com.selvinex.adapters.FrameAdapter;
import com.selvinex.customComponents.ImageArea;
import com.selvinex.helpers.AndroidFileIO;
import com.selvinex.helpers.CameraHelper;
import com.selvinex.helpers.Constants;
import com.selvinex.helpers.FileIO;
import com.selvinex.helpers.SingleMediaScanner;
import com.selvinex.helpers.filters.ImageFilters;
import com.selvinex.helpers.share.ShareManager;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

public class EditorActivity extends MasterActivity implements View.OnClickListener, ShareManager.IShareTaskStatus, FrameAdapter.FrameAdapterInterface, FilterAdapter.FilterAdapterInterface
{
    /**
     * Created in onCreate. The camera branch of onClick starts a capture through it with request
     * code 1313, and onActivityResult reads its output file.
     */
    CameraHelper ch;
    private RelativeLayout container, picture;

    /**
     * Holds the editable pictures. Filters act on its last image, the gallery replaces all of its
     * images, and the camera replaces only the last one.
     */
    private ImageArea image;

    private RecyclerView framesList, filtersList;
    private Button filters, camera_btn, gallery_btn, save_btn, share, okvir;
    private ImageView Frame;
    FrameAdapter frameAdapter;
    FilterAdapter filterAdapter;
    /**
     * frame_on and filter_on record which sliding list is open. onClick never leaves both true,
     * because opening one list closes the other first.
     */
    boolean frame_on = false;
    boolean filter_on = false;
    /**
     * galleryOpen and isCameraOn stop a second picture source from starting while one is pending.
     * onActivityResult clears them for request codes 1 and 1313.
     */
    boolean galleryOpen = false;
    /**
     * Shared by save and share so only one export runs at a time. InitTask clears it when it
     * finishes or is cancelled, and onShareTaskFinished clears it too.
     */
    boolean clickOnSaveOrShare = false;

    /**
     * Items for the two adapters: real entries plus placeholder objects at the indexes held in the
     * matching position lists. Those slots later hold either EmptyItem or NativeAdItem.
     */
    private ArrayList<Object> frameListItems = new ArrayList<>();
    private ArrayList<Object> filterListItems = new ArrayList<>();

    /**
     * Indexes into the final item lists, after insertion, where ad slots sit. Every later swap
     * uses set at these indexes, so the list length and the positions of the other items never
     * change.
     */
    ArrayList<Integer> nativePositionsForFrames = new ArrayList<>();
    ArrayList<Integer> nativePositionsForFilters = new ArrayList<>();


    public boolean isCameraOn = false;
    /**
     * Result of the last save: the written file, or null when compress returned false or the
     * stream threw.
     */
    File imageForShare;

    /**
     * Must run after setContentView. Every button routes to onClick(View), which tells the buttons
     * apart by reference.
     */
    private void findViews()
    {
        adView = (RelativeLayout) findViewById(R.id.adView);
        container = (RelativeLayout) findViewById(R.id.container);
        picture = (RelativeLayout) findViewById(R.id.picture);
        image = (ImageArea) findViewById(R.id.image);
        Frame = (ImageView) findViewById(R.id.Frame);
        framesList = (RecyclerView) findViewById(R.id.framesList);
        filtersList = (RecyclerView) findViewById(R.id.filtersList);
        filters = (Button) findViewById(R.id.filters);
        camera_btn = (Button) findViewById(R.id.camera);
        gallery_btn = (Button) findViewById(R.id.gallery);
        save_btn = (Button) findViewById(R.id.save);
        share = (Button) findViewById(R.id.share);
        okvir = (Button) findViewById(R.id.okvir);

        filters.setOnClickListener(this);
        camera_btn.setOnClickListener(this);
        gallery_btn.setOnClickListener(this);
        save_btn.setOnClickListener(this);
        share.setOnClickListener(this);
        okvir.setOnClickListener(this);
    }

    @Override
    public void onClick(View view)
    {
        if (view == filters)
        {
            // Opening filters first closes the frames list and resets its button, so only one
            // panel slides in at a time.
            if (!filter_on)
            {
                // Backgrounds are looked up by drawable name at run time. A name that does not
                // exist makes getIdentifier return 0.
                filters.setBackgroundResource(getResources().getIdentifier("button_filters_click", "drawable", getPackageName()));
                filter_on = true;
                if (frame_on)
                {
                    closeList(framesList);
                    okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select", "drawable", getPackageName()));
                    frame_on = false;
                }
                openList(filtersList);
            }
            else
            {
                filters.setBackgroundResource(getResources().getIdentifier("button_filters", "drawable", getPackageName()));
                filter_on = false;
                closeList(filtersList);
            }
        }
        else if (view == camera_btn)
        {
            // Ignored while a capture or a gallery pick is pending. isCameraOn stays true until
            // onActivityResult receives request 1313.
            if (!isCameraOn && !galleryOpen)
            {
                isCameraOn = true;
                Log.i("TAG", "kamera");
                // 1313 must match the request code tested in onActivityResult.
                ch.dispatchTakePictureIntent(1313);
            }
        }
        else if (view== gallery_btn)
        {
            if (!galleryOpen && !isCameraOn)
            {
                galleryOpen = true;
                Log.i("TAG", "galerija");
                // The gallery opens directly only if write-storage permission is already held.
                // Otherwise a permission request is made instead.
                checkPermissionGalleryAndRun();
            }
        }
        else if (view== save_btn)
        {
            if (!clickOnSaveOrShare)
            {
                clickOnSaveOrShare = true;
                Log.i("TAG", "Cuva sliku");
                // The flag blocks repeated taps until the save task reports back.
                checkPermissionAndRun();
            }
        }
        else if (view== share)
        {
            if (!clickOnSaveOrShare)
            {
                clickOnSaveOrShare = true;
                Log.i("TAG", "share");
                // Share uses a fresh bitmap of the picture layout, an address string built from
                // this package's name, and the message and title strings. onShareTaskFinished
                // clears the flag afterwards.
                ShareManager.getInstance().initShareManager(this, getBitmapForShare(), "https://play.google.com/store/apps/details?id=" + getPackageName(), getString(R.string.message), getString(R.string.title));
                ShareManager.getInstance().shareViaSocialNetworks();
            }
        }
        else if (view== okvir)
        {
            // Mirror of the filters branch with the roles of the two lists swapped.
            if (!frame_on)
            {
                okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select_click", "drawable", getPackageName()));
                frame_on = true;
                if (filter_on)
                {
                    closeList(filtersList);
                    filter_on = false;
                    filters.setBackgroundResource(getResources().getIdentifier("button_filters", "drawable", getPackageName()));
                }
                openList(framesList);
            }
            else
            {
                okvir.setBackgroundResource(getResources().getIdentifier("button_frame_select", "drawable", getPackageName()));
                frame_on = false;
                closeList(framesList);
            }
        }
    }

    /**
     * Slides the list in from its own width off to the right, down to translationX 0, over 500 ms.
     * The list becomes visible at animation start so the slide is seen. Example: a width of 600
     * animates from 600 to 0.
     */
    private void openList(final RecyclerView list)
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(list, "translationX", list.getWidth(), 0).setDuration(500);
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator)
            {
                list.setVisibility(View.VISIBLE);
            }
            @Override
            public void onAnimationEnd(Animator animator)
            {

            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    /**
     * Reverse slide, from 0 to the list's width. The list is hidden only when the animation ends,
     * so the slide stays visible, and once GONE it takes no layout space.
     */
    private void closeList(final RecyclerView list)
    {
        ObjectAnimator animator = ObjectAnimator.ofFloat(list, "translationX", 0, list.getWidth()).setDuration(500);
        animator.addListener(new Animator.AnimatorListener()
        {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator)
            {
                list.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        animator.start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both layouts force landscape. The singleColumnDesign string, compared case-insensitively
        // with YES, only picks which layout is used.
        if(getString(R.string.singleColumnDesign).equalsIgnoreCase("YES"))
        {
            setContentView(R.layout.editor_second);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        else
        {
            setContentView(R.layout.activity_editor);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        findViews();

        // Enabling drawing caches lets getViewBitmap read back what these views draw.
        picture.setDrawingCacheEnabled(true);
        image.setDrawingCacheEnabled(true);

        Constants.getInstance().listRaw("frame_", getApplicationContext());

        frameListItems.clear();
        frameListItems.addAll(Constants.getInstance().frames);
        // The first ad slot is index 2. The loop then adds j whenever its counter i, which is
        // always j minus 2, is a multiple of 6, giving 2, 8, 14 and so on while j stays below
        // frames size minus 1. Example with 10 frames: j runs from 3 to 8, i reaches 6 at j 8, so
        // the slots are 2 and 8.
        nativePositionsForFrames.add(2);
        for (int j=3, i=1; j<Constants.getInstance().frames.size()-1; j++, i++)
        {
            if (i%6 == 0)
                nativePositionsForFrames.add(j);
        }

        // Inserting in ascending order means each later index already counts the earlier inserts,
        // so the placeholders land exactly at the stored indexes. With 10 frames, inserting at 2
        // and then at 8 gives 12 items, with five frames between the slots at indexes 3 to 7. An
        // index past the current size is skipped, because add would throw.
        for (int i=0; i<nativePositionsForFrames.size(); i++)
        {
            if (nativePositionsForFrames.get(i) < frameListItems.size())
                frameListItems.add(nativePositionsForFrames.get(i), new AdapterWithNative.EmptyItem());
        }

        filterListItems.clear();
        // The filter items are the ids 0 to 20 that setFilter switches on.
        for (int i=0; i<21; i++)
            filterListItems.add(i);

        // Inserted at 2, 9 and 16 in that order, the 21 ids become 24 items, with six filters
        // between each pair of slots, such as indexes 3 to 8.
        nativePositionsForFilters.add(2);
        nativePositionsForFilters.add(9);
        nativePositionsForFilters.add(16);

        for (int i=0; i<nativePositionsForFilters.size(); i++)
        {
            if (nativePositionsForFilters.get(i) < filterListItems.size())
                filterListItems.add(nativePositionsForFilters.get(i), new AdapterWithNative.EmptyItem());
        }

        ch = new CameraHelper(this);
    }

    @Override
    public void cmsStarted()
    {
        super.cmsStarted();
        // Once CMSMain has started, all ad slots go back to empty placeholders.
        removeNativeAd();
    }

    /**
     * Uses set, not remove, so the slot indexes stay valid for a later nativeAvaiableForActionID.
     * The adapters are notified only if onFirstInit has already created them.
     */
    private void removeNativeAd()
    {
        for (int i=0; i<nativePositionsForFrames.size(); i++)
        {
            if (nativePositionsForFrames.get(i) < frameListItems.size())
                frameListItems.set(nativePositionsForFrames.get(i), new AdapterWithNative.EmptyItem());
        }

        for (int i=0; i<nativePositionsForFilters.size(); i++)
        {
            if (nativePositionsForFilters.get(i) < filterListItems.size())
                filterListItems.set(nativePositionsForFilters.get(i), new AdapterWithNative.EmptyItem());
        }

        if (frameAdapter != null)
            frameAdapter.notifyDataSetChanged();
        if (filterAdapter != null)
            filterAdapter.notifyDataSetChanged();
    }

    /**
     * When write-storage permission is missing, the save is deferred to
     * onRequestPermissionsResult, which calls saveAs if code 102 is granted.
     */
    public void checkPermissionAndRun()
    {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        }else saveAs();
    }

    static final int REQUEST_EXTERNAL_STORAGE_CODE = 102;
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array is ignored. Only the first entry is checked, because every request
        // made here asks for a single permission.
        if (grantResults.length> 0)
        {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE)
                    saveAs();
            }
            else if (grantResults[0] == PackageManager.PERMISSION_DENIED)
            {
                if (requestCode == REQUEST_EXTERNAL_STORAGE_CODE)
                {
                    // shouldShowRequestPermissionRationale is true after a plain denial, so asking
                    // again can still bring up the system prompt.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE))
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery));
                        builder.setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                ActivityCompat.requestPermissions(EditorActivity.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    }else
                    {
                        // In this branch the system no longer shows its prompt, for example after
                        // "don't ask again". The only route left is this app's details page in
                        // Settings, reached through a package URI built from getPackageName.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(getString(R.string.permission_denied));
                        builder.setMessage(getString(R.string.permission_storage_gallery_settings));
                        builder.setPositiveButton(getString(R.string.goToSettings), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                Uri uri = Uri.fromParts("package", getPackageName(), null);
                                intent.setData(uri);
                                startActivityForResult(intent, REQUEST_EXTERNAL_STORAGE_CODE);
                            }
                        });
                        builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                            }
                        });
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Runs on the thread pool rather than the default serial executor, so a save does not wait
     * behind a FilteringImage task started with execute.
     */
    private void saveAs()
    {
        InitTask initTask = new InitTask();
        initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    public class InitTask extends AsyncTask<Void, Void, Boolean>
    {
        /**
         * Written on the worker thread and read in onPostExecute, which AsyncTask runs only after
         * doInBackground has returned.
         */
        String textForToast = "";
        // Captured in onPreExecute, as reading the views must happen on the UI thread.
        Bitmap bitmap;

        @Override
        protected Boolean doInBackground(Void... voids)
        {
            // Requests a garbage collection before the large PNG encode.
            System.gc();

            // saveImage recycles the bitmap once it is written, so the bitmap is used only here.
            imageForShare = saveImage(bitmap, false);
            // The toast text follows the result: messageSaved when a file came back, saveFailed
            // when the result is null.
            textForToast = getString(imageForShare != null ? R.string.messageSaved : R.string.saveFailed);
            return imageForShare != null;
        }

        @Override
        protected void onPreExecute()
        {
            // Runs on the UI thread, so the bitmap reflects the picture layout at the moment of
            // the tap.
            bitmap = getBitmapForShare();
            if (findViewById(com.facebook.ads.R.id.progressBar)!=null)
                findViewById(com.facebook.ads.R.id.progressBar).setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result)
        {
            if (findViewById(com.facebook.ads.R.id.progressBar)!=null)
                findViewById(com.facebook.ads.R.id.progressBar).setVisibility(View.GONE);
            if (!textForToast.equals(""))
                Toast.makeText(getApplicationContext(), textForToast, Toast.LENGTH_SHORT).show();

            // The share interstitial is shown only when CMSMain reports it ready.
            if (CMSMain.isADreadyForActionID(EditorActivity.this, getString(R.string.cms_share)))
                CMSMain.showInterstitialForActionID(EditorActivity.this, getString(R.string.cms_share));
            // Clearing the flag here re-enables both save and share.
            clickOnSaveOrShare = false;
        }

        @Override
        protected void onCancelled()
        {
            if (findViewById(com.facebook.ads.R.id.progressBar)!=null)
                findViewById(com.facebook.ads.R.id.progressBar).setVisibility(View.GONE);
            clickOnSaveOrShare = false;
        }
    }

    /**
     * Encodes the bitmap as PNG into a file obtained through AndroidFileIO and returns that file.
     * It returns null if compress returns false or an IOException is thrown. When share is true, a
     * fixed hidden name is used and each share overwrites it; otherwise the name comes from the
     * current millisecond time.
     */
    public File saveImage(Bitmap bitmap, boolean share)
    {
        FileIO fileIO = new AndroidFileIO(this);
        String fileName = "";

        try
        {
            fileName = share ? ".share.jpg" : System.currentTimeMillis() + ".png";
            // The stream is closed in finally, so a throwing compress or flush does not leave it
            // open. The quality value of 100 is ignored for PNG, which is lossless.
            OutputStream out = fileIO.writeFile(fileName);
            boolean written;
            try
            {
                // A failed write makes compress return false rather than throw.
                written = bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
            }finally
            {
                out.close();
            }
            // A false compress returns early, skipping media scanning and leaving the bitmap
            // unrecycled.
            if (!written)
                return null;
            // Registering the new file with the media scanner makes it appear in galleries. The
            // bitmap is recycled afterwards, so callers must not draw it again.
            new SingleMediaScanner(this, fileIO.returnFile(fileName));
            bitmap.recycle();
        }catch (IOException e)
        {
            e.printStackTrace();
            // Nothing usable was written.
            return null;
        }
        // returnFile is called again with the same name, giving the file that was just scanned.
        return fileIO.returnFile(fileName);
    }

    private Bitmap getBitmapForShare()
    {
        return getViewBitmap(picture);
    }

    /**
     * Copies what v draws into a new bitmap by building its drawing cache with a transparent
     * background, then restores the cache settings of both v and image. Focus and pressed state
     * are cleared first, so highlight states are not captured.
     */
    private Bitmap getViewBitmap(View v) {
        v.clearFocus();
        v.setPressed(false);
        image.clearFocus();
        image.setPressed(false);

        //dohvatanje kesiranja
        boolean willNotCache = v.willNotCacheDrawing();
        // The current flags are saved so that they can be put back after the capture.
        v.setWillNotCacheDrawing(false);
        boolean willNotCache1 = image.willNotCacheDrawing();
        image.setWillNotCacheDrawing(false);
        // boja za drawingcache
        int color = v.getDrawingCacheBackgroundColor();
        // Background 0 is fully transparent, so areas the views do not paint stay transparent in
        // the saved PNG.
        v.setDrawingCacheBackgroundColor(0);
        int color1 = image.getDrawingCacheBackgroundColor();
        image.setDrawingCacheBackgroundColor(0);

        // A cache built with the old non-zero background is destroyed before the rebuild.
        if (color != 0)
            v.destroyDrawingCache();
        if (color1 != 0)
            image.destroyDrawingCache();

        v.buildDrawingCache();
        image.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        // getDrawingCache returns null when no cache can be built, for example when the view is
        // too large for one.
        if (cacheBitmap == null)
            return null;

        // The copy survives the destroyDrawingCache call below, which frees the cached bitmap.
        Bitmap copy = Bitmap.createBitmap(cacheBitmap);

        // vracanje stanja na, za kesiranje, staro stanje.
        v.destroyDrawingCache();
        // Restoring the saved flags and colors leaves both views as they were before the capture.
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        image.destroyDrawingCache();
        image.setWillNotCacheDrawing(willNotCache1);
        image.setDrawingCacheBackgroundColor(color1);

        return copy;
    }

    /**
     * Reads laid-out sizes, so container must already have a non-zero width and height when this
     * runs. Example: a 1000 by 720 container gives an 830-pixel-wide center area and passes 180
     * (25% of the height) to each adapter.
     */
    @Override
    protected void onFirstInit()
    {
        findViewById(R.id.centerContainer).setLayoutParams(new RelativeLayout.LayoutParams((int) (container.getWidth()*0.83), RelativeLayout.LayoutParams.MATCH_PARENT));

        image.setWidth(image.getWidth());
        image.setHeight(image.getHeight());

        // The starting picture path arrives as the pathToFile extra and is passed twice to
        // addImage.
        String pathToFile = getIntent().getStringExtra("pathToFile");
        image.addImage(pathToFile, 1, pathToFile);


        // One settings object, filled from color and bool resources, styles the ad cells of both
        // adapters.
        AdapterWithNative.NativeAdSettings nativeAdSettings = new AdapterWithNative.NativeAdSettings();
        nativeAdSettings.setBgdColor(ContextCompat.getColor(this, R.color.adEditorBgdColor));
        nativeAdSettings.setTitleColor(ContextCompat.getColor(this, R.color.adEditorTitleColor));
        nativeAdSettings.setCtaTextColor(ContextCompat.getColor(this, R.color.adEditorCtaTextColor));
        nativeAdSettings.setCtaBgdColor(ContextCompat.getColor(this, R.color.adEditorCtaBgdColor));
        nativeAdSettings.setRadius(getResources().getBoolean(R.bool.nativeEditorCtaRadius));
        nativeAdSettings.setStroke(getResources().getBoolean(R.bool.nativeEditorCtaStroke));
        nativeAdSettings.setCtaStrokeColor(ContextCompat.getColor(this, R.color.adEditorCtaStrokeColor));

        // Both lists scroll horizontally and share the same size value and ad settings.
        framesList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        frameAdapter = new FrameAdapter(this, (int) (container.getHeight()*0.25f), frameListItems, nativeAdSettings, false);
        frameAdapter.setFrameAdapterInterface(this);
        framesList.setAdapter(frameAdapter);

        filtersList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        filterAdapter = new FilterAdapter(this, (int) (container.getHeight()*0.25f), filterListItems, nativeAdSettings, false);
        filterAdapter.setFiterInterface(this);
        filtersList.setAdapter(filterAdapter);
    }

    public void openGallery()
    {
        // Request code 1 is matched by the gallery branch of onActivityResult.
        startActivityForResult(new Intent(EditorActivity.this, GalleryActivity.class), 1);
    }


    public void checkPermissionGalleryAndRun()
    {
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this,
                    new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_EXTERNAL_STORAGE_CODE);
        }else openGallery();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent)
    {
        // 1313 is the camera request, 1 is the gallery request.
        if(requestCode == 1313)
        {
            // Cleared for every camera result, so the button works again even after a failed
            // capture.
            isCameraOn = false;
            if (resultCode == RESULT_OK)
            {
                // After handleBigCameraPhoto runs, the last image is swapped only if the output is
                // non-null, and any other images are kept.
                ch.handleBigCameraPhoto();
                if (ch.output!=null)
                {
                    image.removeLastImage();
                    image.addImage(ch.output.getPath(), 1, ch.output);
                }
            }
            else if (resultCode == RESULT_CANCELED)
            {
                // On cancel, the output file prepared for the capture is deleted so the unused
                // file is removed.
                if (ch.output!=null)
                    ch.output.delete();
            }
        }

        if (requestCode == 1)
        {
            if (resultCode == RESULT_OK)
            {
                // The returned Uri's path is used directly as a file path and replaces all images.
                // Both views are invalidated so the change draws at once.
                Uri uri = intent.getData();
                if (uri!=null)
                {
                    String path = uri.getPath();
                    image.removeAllImages();
                    image.addImage(path, 1, path);
                    image.invalidate();
                    picture.invalidate();
                }
            }
            // Reset for every gallery result, whether OK or not.
            galleryOpen = false;
        }
    }

    @Override
    public void onShareTaskFinished(boolean success, String errorMessage)
    {
        // Unlike saving, the share interstitial is requested without a readiness check, and the
        // flag is cleared whatever the outcome.
        if (!success)
            Toast.makeText(EditorActivity.this, errorMessage, Toast.LENGTH_SHORT).show();

        CMSMain.showInterstitialForActionID(this,  getString(R.string.cms_share));
        clickOnSaveOrShare = false;
    }

    @Override
    public void onClick(String frameName)
    {
        // frameName is a drawable resource name, and the frame view's background is switched to
        // that drawable.
        Frame.setBackgroundResource(getResources().getIdentifier(frameName, "drawable", getPackageName()));
    }

    /**
     * Applies a filter id to a copy of the current image's original bitmap off the UI thread, then
     * swaps the result into the image on the UI thread. Filters never stack: each run starts again
     * from the original kept in the image's nativeBitmap.
     */
    private class FilteringImage extends AsyncTask<Integer, Void, String>
    {
        Context sContext;
        Bitmap filtered;
        ImageArea.Img currImage;
        Bitmap nativeBitmap;
        FilteringImage(Context context){sContext = context;}

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // Although the flag is set here rather than in onClickFilter, execute runs
            // onPreExecute synchronously on the calling thread. So the flag is already true when
            // onClickFilter returns.
            filterInProgress = true;
            currImage=  image.getLastImage();
            // The first filter applied to an image stores a mutable copy of its bitmap as the
            // original. Later filters read only that stored copy.
            if (currImage.nativeBitmap==null)
                currImage.nativeBitmap = currImage.b.copy(currImage.b.getConfig(), true);
            // The filter gets its own mutable copy, so in-place filters and the recycle in
            // onPostExecute cannot touch the stored original.
            nativeBitmap = currImage.nativeBitmap.copy(currImage.nativeBitmap.getConfig(), true);

            if (findViewById(com.facebook.ads.R.id.progressBar)!=null)
                findViewById(com.facebook.ads.R.id.progressBar).setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);

            // For filter 0 and unknown ids, filtered is nativeBitmap itself. That is why the
            // displayed bitmap is copied before either one is recycled below.
            currImage.b= filtered.copy(filtered.getConfig(), true);
            currImage.drawable = new BitmapDrawable(getResources(),currImage.b);

            image.invalidate();

            if (findViewById(com.facebook.ads.R.id.progressBar)!=null)
                findViewById(com.facebook.ads.R.id.progressBar).setVisibility(View.GONE);

            if (filtered!=null)
                filtered.recycle();
            filtered = null;

            if(nativeBitmap!=null)
                nativeBitmap.recycle();
            nativeBitmap = null;

            filterInProgress = false;
        }

        @Override
        protected void onCancelled()
        {
            super.onCancelled();

            // Cancelling frees the temporary bitmaps and leaves the displayed image unchanged.
            if (filtered!=null)
                filtered.recycle();
            filtered = null;

            if(nativeBitmap!=null)
                nativeBitmap.recycle();
            nativeBitmap = null;

            filterInProgress = false;
        }

        @Override
        protected String doInBackground(Integer... integers)
        {
            // filtered is a field so that onPostExecute and onCancelled can recycle it.
            filtered = setFilter(integers[0]);
            return null;
        }

        /**
         * Maps ids 0 to 20, the same values placed in filterListItems, to a filter call on
         * nativeBitmap. Id 0 and any unlisted id return nativeBitmap unchanged. Ids 9 to 13 differ
         * only in the shading color resource they pass.
         */
        public Bitmap setFilter(int id)
        {
            switch(id)
            {
                case 0:
                    return nativeBitmap;
                case 1:
                    return ImageFilters.changeToGray(nativeBitmap);
                case 2:
                    return ImageFilters.createContrast(nativeBitmap, 80);
                case 3:
                    return BitmapFilter.changeStyle(nativeBitmap, 17);
                case 4:
                    return ImageFilters.blurWithFilter(nativeBitmap);
                case 5:
                    return ImageFilters.changeToOld(nativeBitmap);
                case 6:
                    return ImageFilters.doColorFilter(nativeBitmap, 0.5, 0.5, 0.5);
                case 7:
                    return ImageFilters.doGamma(nativeBitmap, 0.6, 0.6, 0.6);
                case 8:
                    return ImageFilters.fastblur(nativeBitmap, 5);
                case 9:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.Beige));
                case 10:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.Bisque));
                case 11:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.DarkSeaGreen));
                case 12:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.BurlyWood));
                case 13:
                    return ImageFilters.applyShadingFilter(nativeBitmap, getResources().getColor(R.color.DarkKhaki));
                case 14:
                    return ImageFilters.boost(nativeBitmap, 2, 0.5f);
                case 15:
                    return ImageFilters.tintImage(nativeBitmap, 50);
                case 16:
                    return ImageFilters.boost(nativeBitmap, 3, 6.7f);
                case 17:
                    return ImageFilters.createSepiaToningEffect(nativeBitmap, 1, 100, 80, 200);
                case 18:
                    return ImageFilters.applySnowEffect(nativeBitmap);
                case 19:
                    return ImageFilters.applyBlackFilter(nativeBitmap);
                case 20:
                    return BitmapFilter.changeStyle(nativeBitmap, 7);
                default:
                    return nativeBitmap;
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // showInterstitialForActionID reports whether the exit ad was shown. If it was, finishing
        // is left to takeoverADhiddenForActionID.
        if(!CMSMain.showInterstitialForActionID(this, getString(R.string.cms_editor_exit)))
            finish();
    }

    @Override
    public void takeoverADhiddenForActionID(String actionID)
    {
        // Ends the activity once the exit ad is hidden. Other action ids are ignored here.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_editor_exit)))
            finish();
    }

    /**
     * filterInProgress allows only one FilteringImage at a time. The other two flags stop
     * nativeAvaiableForActionID from posting a second delayed fill while one is pending.
     */
    boolean filterInProgress = false;
    boolean nativeFramesInProgress = false;
    boolean nativeFiltersInProgress = false;

    @Override
    public void onClickFilter(int position)
    {
        // Taps made while a filter is running are dropped, not queued.
        if (!filterInProgress)
            new FilteringImage(this).execute(position);
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Resuming without write-storage permission ends the activity. Otherwise ShareManager is
        // told that the activity resumed.
        if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED)
            finish();
        else
            ShareManager.getInstance().onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void nativeAvaiableForActionID(String actionID)
    {
        // Only the native action id fills slots. Each list is filled only if not every slot
        // already holds an ad and no fill is pending, so repeated callbacks do not stack delayed
        // runnables.
        if (actionID.equalsIgnoreCase(getString(R.string.cms_native)))
        {
            if (!checkIfNativeAddedForFrames() && !nativeFramesInProgress)
            {
                nativeFramesInProgress = true;
                // The fill runs 1000 ms later on the looper of the calling thread. Using set keeps
                // the list length, so the other items stay in place.
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (int i=0; i<nativePositionsForFrames.size(); i++)
                        {
                            if (nativePositionsForFrames.get(i) < frameListItems.size())
                                frameListItems.set(nativePositionsForFrames.get(i), new AdapterWithNative.NativeAdItem());
                        }

                        // The adapter may still be null if onFirstInit has not run. The items are
                        // set anyway and are read when the adapter is created.
                        if (frameAdapter != null)
                            frameAdapter.notifyDataSetChanged();

                        nativeFramesInProgress = false;
                    }
                }, 1000);
            }

            if (!checkIfNativeAddedForFilters() && !nativeFiltersInProgress)
            {
                nativeFiltersInProgress = true;
                new Handler().postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        for (int i=0; i<nativePositionsForFilters.size(); i++)
                        {
                            if (nativePositionsForFilters.get(i) < filterListItems.size())
                                filterListItems.set(nativePositionsForFilters.get(i), new AdapterWithNative.NativeAdItem());
                        }

                        if (filterAdapter != null)
                            filterAdapter.notifyDataSetChanged();

                        nativeFiltersInProgress = false;
                    }
                }, 1000);
            }
        }
    }

    /**
     * True when the number of NativeAdItem entries equals the slot count, for example 2 of 2 with
     * 10 frames.
     */
    private boolean checkIfNativeAddedForFrames()
    {
        int count = 0;
        for (int i=0; i<frameListItems.size(); i++)
        {
            if (frameListItems.get(i) instanceof AdapterWithNative.NativeAdItem)
                count ++ ;
        }
        return count == nativePositionsForFrames.size();
    }

    private boolean checkIfNativeAddedForFilters()
    {
        int count = 0;
        for (int i=0; i<filterListItems.size(); i++)
        {
            if (filterListItems.get(i) instanceof AdapterWithNative.NativeAdItem)
                count ++ ;
        }
        return count == nativePositionsForFilters.size();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        // Skipped while the activity is finishing. Otherwise the ad slots revert to placeholders
        // when CMSMain asks for it.
        if (!isFinishing())
        {
            if (CMSMain.shouldRemoveNativeAd())
                removeNativeAd();
        }
    }

    @Override
    public void nativeDidClick(String actionID)
    {
        super.nativeDidClick(actionID);
        // After an ad is clicked, the ad slots in both lists are replaced by placeholders.
        removeNativeAd();
    }
}
