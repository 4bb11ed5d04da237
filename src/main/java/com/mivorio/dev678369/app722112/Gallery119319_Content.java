/*
 * Shows the photos bundled as assets in a swipeable pager, with captions the user can toggle and
 * actions to share the current photo or set it as wallpaper. PhotoPagerAdapter builds one fragment
 * per position from three parallel string arrays and keeps weak references to them, so caption
 * changes can reach the fragments that are still alive. A wallpaper request first goes through
 * ensureStoragePermission, then copies the asset into the public Pictures folder, finds its
 * MediaStore Uri and opens a "set as" chooser, falling back to WallpaperManager. A receiver
 * registered in onCreate and unregistered in onDestroy shows a success toast when the wallpaper
 * changes while wallpaperPending is set, and caption state survives recreation under the
 * "CaptionState" key.
 */
package com.mivorio.dev678369.app722112;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own page change listener, so the caption state is applied again to fragments
 * as the user swipes between photos.
 */
public class Gallery119319_Content extends MivorioActivity
        implements ViewPager.OnPageChangeListener {
    PhotoViewPager pager;
    PhotoPagerAdapter pagerAdapter;
    int selectedIndex = -1;
    /**
     * When true, onCreate opens the page given by the launching intent's index_position extra.
     */
    private boolean restorePositionFromIntent = true;
    /**
     * Set once when the activity is built; it decides whether the wallpaper menu entries appear
     * and whether setAsWallpaper does anything at all.
     */
    private boolean wallpaperAllowed = !AppUtils.isWallpaperUnsupported();
    private boolean shareAllowed = true;
    /**
     * Also controls the options menu: when false, the captions toggle item is removed.
     */
    private boolean captionsDefault = true;
    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before WallpaperManager.setStream, and cleared on IOException or by the receiver
     * once it reports success. The success toast therefore follows only the direct-write paths in
     * this class.
     */
    private boolean wallpaperPending = false;
    private boolean captionsVisible = captionsDefault;
    /**
     * Fetched in onCreate and passed to every fragment that getItem creates.
     */
    private ImageCache imageCache = null;

    private Uri exportPhotoToPictures(int pos, boolean isWallpaper) {
        Uri fUri = null;
        File f = null;

        String pUrl = getPhotoPath(pos);
        if (pUrl != "") {
            Uri pUri = Uri.parse(pUrl);
            if (pUri != null) {
                String fName = pUri.getLastPathSegment();
                // The extension keeps its dot and comes from the last one, so "a.b.jpg" gives
                // ".jpg".
                String fExt = fName.substring(fName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fName == null || "".equals(fName)) {
                        fName = "wallpaper";
                        fExt = ".jpg";
                    } else {
                        fExt = fName.substring(fName.lastIndexOf("."));
                        fName = "wallpaper";
                    }
                } else {
                    if (fName == null || "".equals(fName)) {
                        fName = "image";
                        fExt = ".jpg";
                    }
                }
                // getExternalStoragePublicDirectory exists from Froyo on; older releases build the
                // same Pictures path by hand from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    f = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Unicorn Wallpaper");
                } else {
                    f = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Unicorn Wallpaper");
                }
                // Creates the folder, and any parents it lacks, the first time a photo is
                // exported.
                if (!f.exists()) {
                    f.mkdirs();
                }
                String destUri = f.getAbsolutePath();
                if (destUri != null) {
                    destUri = uniqueFileUrl(destUri, fName, fExt);
                }

                if (destUri != null) {
                    fUri = Uri.parse(destUri);
                    if (fUri != null) {
                        f = new File(fUri.getPath());
                    } else {
                        f = null;
                    }
                } else {
                    f = null;
                }

                if (f != null) {
                    try {
                        // openFd gives a descriptor over the asset inside the APK; if it or the
                        // copy throws, the catch below sets fUri to null.
                        copyAssetToFile(getResources().getAssets().openFd(pUrl), f);
                        // Let the media scanner pick up the new image.
                        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, fUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        // A null result makes setAsWallpaper show its failure toast and stop.
                        fUri = null;
                    }
                }
            }
        }

        return fUri;
    }

    private static String uniqueFileUrl(String directoryPath, String fileBase, String fileExt) {
        String fileName = fileBase + fileExt;
        File file = new File(directoryPath, fileName);
        for (int i = 1; file.exists(); ++i) {
            fileName = fileBase + i + fileExt;
            file = new File(directoryPath, fileName);
        }
        return "file://" + directoryPath + File.separator + fileName;
    }

    /**
     * Request code given to requestPermissions; onRequestPermissionsResult matches it against the
     * literal case 2.
     */
    private int storagePermissionRequestCode;

    /**
     * Every wallpaper action passes through here. If write access is already granted, it calls
     * setAsWallpaper for the current page at once. Otherwise it asks for the permission, first
     * showing a rationale dialog when the system says one is due, and onRequestPermissionsResult
     * carries on after a grant.
     */
    private void ensureStoragePermission() {
        // This code must equal the case in onRequestPermissionsResult.
        storagePermissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                String message = getString(R.string.file_save_permission_request);
                // One listener serves both buttons: OK sends the permission request, and Cancel or
                // any other button just closes the dialog, leaving the wallpaper unchanged.
                DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                    public final void onClick(DialogInterface dialog, int which) {
                        switch (which) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery119319_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        storagePermissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                            default:
                                break;
                        }
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, clickListener).setNegativeButton(android.R.string.cancel, clickListener).create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        storagePermissionRequestCode);
            }
        } else {
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 2:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }
                return;
            default:
                // Results for other request codes go to the superclass.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Positions outside the adapter's range are ignored, such as position + 1 after the last page
     * during a scroll. instantiateItem returns the fragment the adapter already holds for that
     * position or creates one, and the override also records it in fragmentRefs.
     */
    private void updateFragmentCaptions(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment photoViewer;
            photoViewer = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (photoViewer != null) {
                photoViewer.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset into outFile in 8 KB chunks, replacing any earlier content, until read
     * returns -1 at end of stream. Errors are logged and rethrown, so exportPhotoToPictures can
     * report the export as failed.
     */
    private static void copyAssetToFile(AssetFileDescriptor in, File outFile)
            throws IOException {
        BufferedInputStream is = null;
        BufferedOutputStream os = null;
        try {
            byte[] buff = new byte[8192];
            int len = 0;
            is = new BufferedInputStream(in.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(outFile));
            while ((len = is.read(buff)) != -1) {
                os.write(buff, 0, len);
            }
        } catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        } finally {
            // Closing the buffered output flushes the last partial chunk to disk, so the file is
            // complete only after this block runs.
            try {
                if (is != null) {
                    is.close();
                }
                if (os != null) {
                    os.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }

    /**
     * Builds an ACTION_SEND for a JPEG wrapped in a chooser. The photo is addressed as a content
     * URI whose path is the asset path, so the provider named there serves it straight from the
     * assets. Returns null when sharing is turned off or the position has no photo.
     */
    private Intent createShareIntent(int pos) {
        Intent intent = null;
        if (shareAllowed) {
            String pUrl;

            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            pUrl = getPhotoPath(pos);
            if (pUrl != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/" + pUrl));
            } else {
                intent = null;
            }

            if (intent != null) {
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }
        return intent;
    }

    /**
     * Maps a pager position to its asset path inside the gallery's asset folder. Returns an empty
     * string for a position outside photo_files or for an empty entry, and callers treat that as
     * "no photo".
     */
    private String getPhotoPath(int position) {
        String pUrl = "";

        Resources resources = getResources();
        String[] photoNames = resources.getStringArray(R.array.Gallery119319_photo_files);
        if (position >= 0 && position < photoNames.length) {
            if (!"".equals(photoNames[position])) {
                pUrl = "Gallery119319/gallery_722112_678369_119319/" + photoNames[position];
            }
        }

        return pUrl;
    }

    /**
     * On Gingerbread and later, or when WallpaperFallback.forceChooser() is true, it exports the
     * photo, looks up or inserts its MediaStore row and opens a chooser for ACTION_ATTACH_DATA.
     * Older releases write the asset bytes straight to WallpaperManager.
     */
    private void setAsWallpaper(int pos) {
        String pUrl;
        Uri intentUri = null;
        File wallpaperFile;

        if (wallpaperAllowed) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.forceChooser()) {
                if (wallpaperAllowed) {
                    pUrl = getPhotoPath(pos);
                    if (pUrl != "") {
                        // wallpaperAllowed is known to be true here, so the export always uses the
                        // "wallpaper" file name.
                        Uri wallpaperUri = exportPhotoToPictures(pos, wallpaperAllowed);
                        if (wallpaperUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        wallpaperFile = new File(wallpaperUri.getPath());
                        String wallpaperPath = wallpaperFile.getAbsolutePath();

                        // Find the Uri for the image we saved.
                        Cursor result = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[]{wallpaperPath}, null);
                        // If a row for the exported path already exists, its id gives a content
                        // Uri such as .../images/media/42. If there is no row but the file is on
                        // disk, a row holding only the DATA path is inserted. When neither is
                        // true, intentUri stays null and the method ends with no toast.
                        if (result != null && result.moveToFirst()) {
                            int imageId = result.getInt(result.getColumnIndex(MediaStore.Images.Media._ID));
                            intentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(imageId));
                        } else if (wallpaperFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                            intentUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        if (result != null) {
                            result.close();
                        }

                        // Set the image as the device wallpaper.
                        if (intentUri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(intentUri, "image/*");
                            intent.putExtra("mimeType", "image/*");

                            Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            // Starts the chosen app in its own task rather than on top of this
                            // one.
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getActivityTitleForAnalytics();

                            try {
                                startActivity(chooser);
                            } catch (ActivityNotFoundException e) {
                                // When no activity can handle the chooser, WallpaperFallback is
                                // tried first. Only if it is unavailable is the asset written
                                // directly.
                                if (WallpaperFallback.isAvailable()) {
                                    WallpaperFallback.launch(this);
                                } else {
                                    try {
                                        if (pUrl != "") {
                                            try {
                                                // Raised before setStream, so the
                                                // ACTION_WALLPAPER_CHANGED broadcast that follows
                                                // finds it set and shows the success toast.
                                                wallpaperPending = true;
                                                try (InputStream in = getResources().getAssets().open(pUrl)) {
                                                    WallpaperManager mgr = WallpaperManager.getInstance(this);
                                                    mgr.setStream(in);
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException ex) {
                                                wallpaperPending = false;
                                                Toast.makeText(
                                                        this,
                                                        R.string.failed_to_set_wallpaper,
                                                        Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException ne) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Path for releases before Gingerbread: the asset bytes go unchanged to setStream,
                // and try-with-resources closes the asset stream even when setStream throws.
                pUrl = getPhotoPath(pos);
                if (pUrl != "") {
                    try {
                        // Same ordering as the chooser fallback: pending is raised before the
                        // write and lowered again if the write fails.
                        wallpaperPending = true;
                        try (InputStream in = getResources().getAssets().open(pUrl)) {
                            WallpaperManager mgr = WallpaperManager.getInstance(this);
                            mgr.setStream(in);
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(
                                this,
                                R.string.failed_to_set_wallpaper,
                                Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Every wallpaper change seen while a write is pending shows the success toast once and clears
     * the flag. Changes that arrive while nothing is pending are ignored.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(
                        context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery119319_activity_title);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main);
    }

    /**
     * getItem reads captionsVisible and imageCache, so both are set before the adapter is attached
     * to the pager.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery119319_activity_title);

        if (savedInstanceState != null) {
            // The saved caption state defaults to true when the key is missing.
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionsVisible = captionsDefault;
        }

        imageCache = ImageCache.getInstance(this);

        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered for the life of the activity; onDestroy unregisters the same instance.
        registerReceiver(wallpaperChangeReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);
        // Converts a 16 dp gap between pages to pixels, for example 48 px on a screen with density
        // 3.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16.0f, getResources().getDisplayMetrics()));
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(this);

        // Jump to the photo that was selected in the gallery.
        if (restorePositionFromIntent) {
            Bundle extras = getIntent().getExtras();
            int position;
            if (extras != null) {
                // A missing extra, or missing extras, gives -1, which leaves the pager on its
                // first page. Other values jump there without animation.
                position = extras.getInt("index_position", -1);
            } else {
                position = -1;
            }
            if (position != -1) {
                pager.setCurrentItem(position, false);
            }
        }

        AdLoader.load(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean handled = false;

        int pos = pager.getCurrentItem();
        if (pos != -1) {
            switch (item.getGroupId()) {
                case 1: // Set as wallpaper
                    // The flag is checked again here, and the permission step then leads to
                    // setAsWallpaper.
                    if (wallpaperAllowed) {
                        ensureStoragePermission();
                    }
                    break;

                case 2:
                    break;

                case 3: // Share
                    if (shareAllowed) {
                        Intent i = createShareIntent(pos);
                        if (i != null) {
                            startActivity(i);
                        }
                    }
                    break;

                default:
                    return super.onContextItemSelected(item);
            }
            handled = true;
        } else {
            handled = super.onContextItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreateContextMenu(
            ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        // Items are told apart only by group id, each with item id 0, because
        // onContextItemSelected switches on the group.
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem menuItem;
        getMenuInflater().inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            if (!captionsDefault) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperAllowed) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (shareAllowed) {
            menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (menuItem != null) {
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                menuItem.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate; without it the receiver would stay
        // registered after the activity is gone.
        this.unregisterReceiver(this.wallpaperChangeReceiver);
    }

    /**
     * Replaces each unpinned detail style with its pinned counterpart, both with and without a
     * background image; any other style is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int resId = super.getDetailOverridesResId();
        if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
        } else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
            resId = R.style.DetailOverrides_PinnedNoImage;
        }
        return resId;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;

        switch (item.getItemId()) {
            case R.id.captions:
                // Flips the shared flag first, so fragments that getItem creates later also start
                // with the new state.
                captionsVisible = !captionsVisible;

                int pos = pager.getCurrentItem();
                // The visible page animates the change; the other live fragments found in
                // fragmentRefs switch at once, and empty references are skipped.
                updateFragmentCaptions(pos, captionsVisible, true);
                for (int otherPos = 0; otherPos < pagerAdapter.getCount(); ++otherPos) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(otherPos);
                    PhotoViewerFragment otherFragment = (PhotoViewerFragment) (ref != null ? ref.get() : null);
                    if (otherPos != pos && otherFragment != null) {
                        otherFragment.setCaptionsVisible(captionsVisible, false);
                    }
                }
                break;

            case R.id.set_as_wallpaper:
                // This item is removed in onCreateOptionsMenu when wallpaper is not allowed, so
                // the flag is not checked again here.
                ensureStoragePermission();
                break;

            case R.id.share:
                startActivity(createShareIntent(pager.getCurrentItem()));
                break;

            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Uses a single helper shared by all instances through a static field.
        return navigationHelper.isReachable(this, "material");
    }

    private static ParentNavigationChecker navigationHelper = new ParentNavigationChecker();

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Repeats the read done in onCreate, with the same default of true when the key is
        // missing.
        if (savedInstanceState != null) {
            captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        // Stores captionsVisible under the key that onCreate and onRestoreInstanceState read back.
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", captionsVisible);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * FragmentStatePagerAdapter drops fragments and rebuilds them as pages leave and re-enter its
     * window, so the activity keeps weak references by position to reach the fragments still
     * alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * destroyItem clears an entry but does not remove it, so a key can map to an empty
         * reference and readers must null-check get().
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs;

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
            fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();
        }

        @Override
        public final int getCount() {
            Resources resources = getResources();
            String[] photoNames = resources.getStringArray(R.array.Gallery119319_photo_files);
            return photoNames.length;
        }

        @Override
        public final Fragment getItem(int position) {
            PhotoViewerFragment frag = null;
            String pUrl;

            Resources resources = getResources();
            if (resources != null) {
                String[] photoNames = resources.getStringArray(R.array.Gallery119319_photo_files);
                String[] photoTitles = resources.getStringArray(R.array.Gallery119319_photo_titles);
                String[] photoCaptions = resources.getStringArray(R.array.Gallery119319_photo_captions);

                if (photoNames != null && photoTitles != null && photoCaptions != null) {
                    pUrl = "Gallery119319/gallery_722112_678369_119319/" + photoNames[position];
                    frag = PhotoViewerFragment.newInstance(pUrl, photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
                }
            }

            return frag;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            Object result = super.instantiateItem(container, position);
            if (result != null) {
                PhotoViewerFragment frag = (PhotoViewerFragment) result;
                WeakReference<Fragment> ref = fragmentRefs.get(position);
                if (ref != null) {
                    ref.clear();
                }
                fragmentRefs.put(position, new WeakReference<Fragment>(frag));
            }
            return result;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            if (ref != null) {
                ref.clear();
            }
        }
    }

    // Page Change Listener methods.
    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    /**
     * During a drag, the page on the left (position) and the one coming in (position + 1) both get
     * the current caption state without animation, so they match when they come into view.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        updateFragmentCaptions(position, captionsVisible, false);
        updateFragmentCaptions(position + 1, captionsVisible, false);
    }

    /**
     * Sets the pager's scrollListener field to null, then applies the caption state to the newly
     * selected page without animation.
     */
    @Override
    public final void onPageSelected(int position) {
        pager.scrollListener = null;
        updateFragmentCaptions(position, captionsVisible, false);
    }
}
