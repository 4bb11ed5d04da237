/*
 * Shows a swipeable pager of bundled asset photos with titles and captions, and offers share and
 * set-as-wallpaper actions from both the options menu and the context menu. Three parallel string
 * arrays (files, titles and captions) feed the adapter. The adapter builds one PhotoViewerFragment
 * per page and keeps weak references, so the caption toggle can reach pages that are still alive.
 * Setting a wallpaper first passes the storage permission check, then copies the asset into a
 * public pictures folder, finds or inserts it in MediaStore and hands its content URI to a
 * chooser; below API 9, or when no chooser and no fallback exist, it streams the asset into
 * WallpaperManager. Caption visibility survives recreation under the CaptionState key.
 */
package com.mivorio.dev678369.app722112;

import android.Manifest;
import android.app.Dialog;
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
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery119320_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    /**
     * One checker shared by every instance of this activity; only isParentReachable uses it.
     */
    private static ParentNavigationChecker navigationHelper = new ParentNavigationChecker();

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;
    int pendingIndex = -1;
    /**
     * While true, onCreate opens the pager at the index_position extra of the starting intent.
     */
    private boolean useIntentIndex = true;
    /**
     * Wallpaper is off when AppUtils.isWallpaperUnsupported() is true at construction; the menus, the context
     * menu and setAsWallpaper all check this flag.
     */
    private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
    /**
     * Gates the share item in both menus and inside createShareIntent; nothing in this class
     * changes it.
     */
    private boolean shareEnabled = true;
    /**
     * When false, the captions item is removed from the options menu; on a fresh start it also
     * becomes the initial captionsVisible.
     */
    private boolean captionsAvailable = true;
    /**
     * Registered for wallpaper-changed broadcasts in onCreate and unregistered in onDestroy; both
     * calls must use this same instance.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangeReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call, and cleared on failure or by the
     * receiver's toast. The success toast therefore appears only for direct changes started here;
     * the chooser path leaves it false.
     */
    private boolean wallpaperPending = false;
    /**
     * Must stay declared after captionsAvailable because its initializer reads that field;
     * onCreate and onRestoreInstanceState overwrite it.
     */
    private boolean captionsVisible = captionsAvailable;
    /**
     * Null until onCreate fills it; getItem passes it to every fragment it creates.
     */
    private ImageCache imageCache = null;

    private Uri copyPhotoToGallery(int photoIndex, boolean isWallpaper) {
        String photoUrl = getPhotoPath(photoIndex);
        if (photoUrl != "") {
            // The relative asset path is parsed only so its last segment can serve as the file
            // name.
            Uri photoUri = photoUrl != null ? Uri.parse(photoUrl) : null;

            if (photoUri != null) {
                String photoName = photoUri.getLastPathSegment();
                // The extension keeps its leading dot, so beach.png gives .png.
                String photoExtension = photoName.substring(photoName.lastIndexOf("."));

                if (isWallpaper) {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "wallpaper";
                        photoExtension = ".jpg";
                    } else {
                        photoExtension = photoName.substring(photoName.lastIndexOf("."));
                        photoName = "wallpaper";
                    }
                } else {
                    if (photoName == null || "".equals(photoName)) {
                        photoName = "image";
                        photoExtension = ".jpg";
                    }
                }

                File picsDir = null; 
                // getExternalStoragePublicDirectory only exists from API 8, so older devices build
                // the same Pictures subfolder from the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                	picsDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), 
                			File.separator + "Unicorn Wallpaper");
                } else {
                	picsDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" 
                			+ File.separator + "Unicorn Wallpaper");
                }
                
                // mkdirs also creates any missing parent folders.
                if (!picsDir.exists()) {
                    picsDir.mkdirs();
                }
                
                String destUrl = picsDir.getAbsolutePath();
                if (destUrl != null) {
                    destUrl = uniqueFileUrl(destUrl, photoName, photoExtension);
                }

                // The URL is parsed back so getPath yields the plain filesystem path that File
                // needs.
                photoUri = destUrl != null ? Uri.parse(destUrl) : null;
                File photoFile = null;
                
                if (photoUri != null) {
                    photoFile = new File(photoUri.getPath());
                }

                if (photoFile != null) {
                    try {
						// The source is the asset path, not the destination. AssetManager.openFd
						// only opens assets stored uncompressed; for any other asset it throws,
						// and null is returned.
						copyStream(getResources().getAssets().openFd(photoUrl), photoFile);
						// sendBroadcast returns before the scan finishes, so the MediaStore row
						// may not exist yet when setAsWallpaper queries for it; that method
						// inserts a row itself in that case.
						Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri);
						sendBroadcast(scanFileIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A null return makes setAsWallpaper show the failure toast.
						photoUri = null;
					}                    
                }

                return photoUri;      	
            }	
        }

        return null;
    }

    private static String uniqueFileUrl(String directoryUri, String fileName, String extension) {
        String filenameWithoutExtension = fileName; 
        fileName = filenameWithoutExtension + extension;
        File image = new File(directoryUri, fileName);
        int n = 0;
        
        while(image.exists()) {
            n++;
            fileName = filenameWithoutExtension + n + extension;
            image = new File(directoryUri, fileName);
        }      

        return "file://" + directoryUri + File.separator + fileName;
    }

    private int permissionRequestCode;

    /**
     * Gate in front of setAsWallpaper. With write access already granted, it sets the current page
     * as wallpaper at once. Otherwise it requests the permission, first explaining why in a dialog
     * when the platform says a rationale should be shown, and onRequestPermissionsResult resumes
     * the flow on a grant.
     */
    private void checkStoragePermission() {
        // Must match the case handled in onRequestPermissionsResult.
        permissionRequestCode = 2;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel only closes the dialog; no request is made and no wallpaper is
                        // set.
                        switch (which) {
                            case Dialog.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(
                                        Gallery119320_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case Dialog.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };

                new AlertDialog.Builder(this)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create()
                        .show();
            } else {
            	ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Uses the page shown at this moment.
            setAsWallpaper(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // On a grant, the page shown at that moment becomes the wallpaper; a denial, or an
            // empty result array as on an interrupted request, does nothing.
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(viewPager.getCurrentItem());
                }
            }
            break;
            // Any other request code goes to the superclass.
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Out-of-range positions are ignored, such as position + 1 on the last page during a scroll.
     * instantiateItem returns the fragment the fragment manager still holds for the page, or
     * builds one through getItem.
     */
    private void updateCaptionsAt(int position, boolean visible, boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            final PhotoViewerFragment frag = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, position);

            if (frag != null) {
                frag.setCaptionsVisible(visible, animate);
            }
        }
    }

    /**
     * Copies the asset's bytes to dest in 8 KB chunks until read returns -1, closing both streams
     * in finally. An IOException is logged and rethrown to the caller; a failure while closing is
     * also rethrown and replaces any earlier exception.
     */
    private static void copyStream(AssetFileDescriptor source, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;

        try {
            byte[] buffer = new byte[8192];
            in = new BufferedInputStream(source.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            for (; ; ) {
                int count = in.read(buffer);
                // -1 marks the end of the stream.
                if (count == -1) {
                    break;
                }

                // Only the first count bytes of the buffer are new, so the last chunk of a
                // 10000-byte asset writes 1808 bytes.
                out.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Page count comes from the photo-files string array. fragmentRefs maps each position to a
     * weak reference to its fragment, so the captions toggle can reach live pages without keeping
     * destroyed ones in memory.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * instantiateItem replaces entries and destroyItem clears them without removing them, so a
         * key may map to an empty reference.
         */
        Map<Integer, WeakReference<Fragment>> fragmentRefs = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds a page from the same index of three parallel arrays, so titles and captions need
         * at least as many entries as files. The asset path is the fixed gallery folder plus the
         * file name, and the value of captionsVisible at creation time sets the page's initial
         * caption state.
         */
        @Override
        public final Fragment getItem(int position) {
        	Fragment result = null;
            Resources res = getResources();

            if (res != null) { 

                String[] photoFiles = res.getStringArray(R.array.Gallery119320_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery119320_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery119320_photo_captions);

                if ((photoFiles != null) && (photoTitles != null) && (photoCaptions != null)) {
                    String photoUrl = "Gallery119320/gallery_722112_678369_119320/" + photoFiles[position];
                    String photoTitle = photoTitles[position];
                    String photoCaption = photoCaptions[position];
                    result = PhotoViewerFragment.newInstance(photoUrl, photoTitle, photoCaption, captionsVisible, imageCache);
                }
            }

            return result;
        }

        /**
         * Clears the weak reference after the base class has removed the fragment, so the captions
         * loop in onOptionsItemSelected skips this page.
         */
        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            WeakReference<Fragment> ref = fragmentRefs.get(position);
            
            if (ref != null) {
                ref.clear();
            }
        }

        /**
         * Records the fragment the base class returns, whether reused or newly built, in place of
         * any earlier reference for this position. The cast holds because getItem only creates
         * PhotoViewerFragment pages.
         */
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
        public final int getCount() {
        	// Re-read from resources on every call; it must agree with the arrays getItem indexes.
        	return getResources().getStringArray(R.array.Gallery119320_photo_files).length;
        }
    }

    /**
     * Returns a chooser wrapping an ACTION_SEND image/jpeg intent whose stream is a content URI on
     * this app's asset provider. Returns null when sharing is off or the position has no photo.
     */
    private Intent createShareIntent(int position) {
        Intent result = null;

        if (this.shareEnabled) {
            Intent intent = null;

            if (this.shareEnabled) {
                intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");

                String photoPath = getPhotoPath(position);
                if (photoPath != "") {
                    // The stream URI is the provider authority followed by the same relative asset
                    // path that getPhotoPath builds.
                    intent.putExtra(Intent.EXTRA_STREAM,
                            Uri.parse("content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/" + photoPath));
                } else {
                    intent = null;
                }
            }

            if (intent != null) {
                result = Intent.createChooser(intent, getString(R.string.share_using));
            }
        }

        return result;
    }

    /**
     * Returns the fixed gallery folder plus the file name at that index, or an empty string for an
     * index outside the array or an empty entry; callers test for the empty string to skip work.
     */
    private String getPhotoPath(int position) {
        String result = "";

        String[] photoFiles = getResources().getStringArray(R.array.Gallery119320_photo_files);

        if ((position >= 0) && (position < photoFiles.length) && !"".equals(photoFiles[position])) {
            result = "Gallery119320/gallery_722112_678369_119320/" + photoFiles[position];
        }

        return result;
    }

    /**
     * On API 9 and later, or when WallpaperFallback.forceChooser() is true, it copies the photo
     * out, finds its MediaStore row by file path or inserts one, and starts an ACTION_ATTACH_DATA
     * chooser on that content URI. Below that, it streams the asset straight into
     * WallpaperManager. A failed copy shows the failure toast, while a missing row with no file on
     * disk ends silently.
     */
    private void setAsWallpaper(int position) {
        if (this.wallpaperEnabled) {
            Uri wallpaperUri = null;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.forceChooser()) {
                if (this.wallpaperEnabled) {
                    String photoPath = getPhotoPath(position);
                    if (photoPath != "") {
                        // wallpaperEnabled is true inside this block, so the copy is always named
                        // wallpaper plus the source extension.
                        Uri targetUri = copyPhotoToGallery(position, this.wallpaperEnabled);

                        // Find the image in the MediaStore by its path.  
                        if (targetUri != null) {        
                        	File targetFile = new File(targetUri.getPath());
                        	String targetPath = targetFile.getAbsolutePath();
	                        Cursor cursor = getContentResolver().query(
	                        		MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
	                        		new String[]{ MediaStore.Images.Media._ID }, 
	                        		MediaStore.Images.Media.DATA + "=? ",
	                        		new String[] { targetPath }, null);
	
	                        // The first matching row wins; its _ID appended to the images URI
	                        // gives the content URI, e.g. id 42 gives the images URI followed by
	                        // /42.
	                        if (cursor != null && cursor.moveToFirst()) {
	                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
	                            wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
	                            
	                        } else if (targetFile.exists()){
	                            // Add the image to the system image database
	                        	ContentValues values = new ContentValues();
	                            // Only DATA is set; insert returns the new row's URI, and a null
	                            // return leaves wallpaperUri null so no chooser is started.
	                            values.put(MediaStore.Images.Media.DATA, targetPath);
	                            wallpaperUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
	                        }
	                        // The cursor is closed on both branches, after the id has been read.
	                        if (cursor != null) {
	                            cursor.close();
	                        }
	                        
	                        if (wallpaperUri != null) {
			                    // Start the "attach to" dialog
			                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);   
			                    intent.setDataAndType(wallpaperUri, "image/*");
			                    intent.putExtra("mimeType", "image/*");
			                    Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
			                    chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			                    
			                    getActivityTitleForAnalytics();
			                    try {
			                        startActivity(chooser);            	
			                    } catch (ActivityNotFoundException ex) {
			                    	// No chooser interface was available...
			                        if (WallpaperFallback.isAvailable()) {
			                            // When no activity can take the chooser, WallpaperFallback
			                            // is tried first; the direct WallpaperManager path below
			                            // runs only when it is not available.
			                            WallpaperFallback.launch(this);

			                        } else {		                       	
					                    try {		                    
					                        String wallpaperUrl = getPhotoPath(position);
					                        if (wallpaperUrl != "") {
					                            try {
					                                // Set before setStream so the resulting
					                                // wallpaper-changed broadcast shows the success
					                                // toast; reset below if opening or writing the
					                                // stream fails.
					                                wallpaperPending = true;
					                                // try-with-resources closes the asset stream even
					                                // when setStream throws.
					                                try (InputStream stream = getResources().getAssets().open(wallpaperUrl)) {
					                                    WallpaperManager.getInstance(this).setStream(stream);
					                                }

					                                getActivityTitleForAnalytics();
					                            } catch (IOException ex2) {
					                                wallpaperPending = false;
					                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					                            }
					                        }
					                    } catch (NullPointerException ex2) {
					                   
					                    }
			                        }
			                    }
	                        }
                        } else {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        }
                    }       
                }
            } else {   
                // Below API 9 the asset is written straight to the wallpaper, with no copy and no
                // chooser.
                String wallpaperUrl = getPhotoPath(position);
                if (wallpaperUrl != "") {
                    try {
                        wallpaperPending = true;
                        try (InputStream stream = getResources().getAssets().open(wallpaperUrl)) {
                            WallpaperManager.getInstance(this).setStream(stream);
                        }

                        getActivityTitleForAnalytics();
                    } catch (IOException ex) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Inner class so it can read and clear wallpaperPending. A wallpaper change from elsewhere
     * while nothing is pending shows nothing, and the flag is cleared after one toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a drag, the page at position and the one to its right can both be on screen, so
        // both get the current caption state without animation.
        this.updateCaptionsAt(position, this.captionsVisible, false);
        this.updateCaptionsAt(position + 1, this.captionsVisible, false);
    }

    @Override
    public final void onPageSelected(int position) {
    	this.viewPager.scrollListener = null;
        this.updateCaptionsAt(position, this.captionsVisible, false);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery119320_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    /**
     * Maps the two unpinned detail styles from the superclass to their pinned counterparts and
     * passes any other style through unchanged.
     */
    @Override
    protected int getDetailOverridesResId() {
        int result = super.getDetailOverridesResId();

        if (result == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            result = R.style.DetailOverrides_PinnedWithBackgroundImage;            
        } else if (result == R.style.DetailOverrides_UnpinnedNoImage) {
            result = R.style.DetailOverrides_PinnedNoImage;
        } 

        return result;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override     
    protected boolean isDetailActivity() {
        return true;
    }

    @Override  
    protected boolean isParentReachable() {
        return navigationHelper.isReachable(this, "material"); 
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true; 
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Dispatches on the group id set in onCreateContextMenu: group 1 is wallpaper and group 3 is
     * share. Group 2 is consumed with no action, and any other group goes to the superclass.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = this.viewPager.getCurrentItem();
        boolean result = true;

        if (position != -1) {
            switch (item.getGroupId()) {
                case 1: {
                    if (this.wallpaperEnabled) {
                    	// The wallpaper still goes through the permission check, which acts on the
                    	// page current when the check completes.
                    	checkStoragePermission();
                    }

                    break;
                }

                case 2: {
                    break;
                }

                case 3: {
                    // Share
                    if (this.shareEnabled) {
                        Intent intent = createShareIntent(position);

                        if (intent != null) {
                            startActivity(intent);
                        }
                    }

                    break;
                }

                default: {
                    result = super.onContextItemSelected(item);
                    break;
                }
            }

        } else {
            result = super.onContextItemSelected(item);
        }    

        return result;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery119320_activity_title); 

        // A saved state restores the last caption choice, defaulting to shown when the key is
        // missing.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            this.captionsVisible = this.captionsAvailable;
        }
        
        // Set before the adapter is attached, because getItem passes it to each page it creates.
        this.imageCache = ImageCache.getInstance(this);
          
        IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, intentFilter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.pager);

        // 16 dp converted to pixels for the gap between pages, e.g. 32 px at a display density of
        // 2.0.
        final float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        viewPager.setPageMargin((int) pageMargin);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);

        if (useIntentIndex) {
            Bundle extras = getIntent().getExtras();
            // -1 means no index was passed, and the pager stays on its first page.
            int indexPosition = extras != null ? extras.getInt("index_position", -1) : -1;

            if (indexPosition != -1) {
                viewPager.setCurrentItem(indexPosition, false);
            }
        }

        LinearLayout contentAdLayout = findViewById(R.id.contentAdLayout);
        AdLoader.load(this, contentAdLayout, AdSettings.Placement.CONTENT);
    }

    /**
     * Group ids 1 and 3 must match the cases in onContextItemSelected. Every item id here is 0, so
     * only the group tells the choices apart.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (this.wallpaperEnabled) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (this.shareEnabled) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    /**
     * Inflates the menu and drops the captions and wallpaper items when those features are off.
     * The share item is added in code with an icon and always-shown action, and its id R.id.share
     * is the one onOptionsItemSelected matches.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater(); 
        inflater.inflate(R.menu.photo_viewer_options_menu, menu); 

        if (menu != null) {
            if (!this.captionsAvailable) {
                menu.removeItem(R.id.captions);  
            }

            if (!this.wallpaperEnabled) { 
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (this.shareEnabled) {
            MenuItem shareItem = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share); 
            if (shareItem != null) {
                shareItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                shareItem.setIcon(R.drawable.ic_share_black_24dp);
            }       
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(this.wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            // This path does not test wallpaperEnabled itself; the item is removed from the menu
            // when wallpaper is off.
            case R.id.set_as_wallpaper: {
            	checkStoragePermission();
                break;
            }                

            case R.id.share: {
                startActivity(createShareIntent(this.viewPager.getCurrentItem())); 
                break;
            }

            case R.id.captions: {
                // The current page animates the change and other live fragments switch without
                // it. Pages not yet created read captionsVisible in getItem.
                this.captionsVisible = !this.captionsVisible;
                int position = this.viewPager.getCurrentItem();

                updateCaptionsAt(position, this.captionsVisible, true);

                // Positions with no entry or a cleared reference are skipped, as is the current
                // page already handled above.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    WeakReference<Fragment> ref = pagerAdapter.fragmentRefs.get(i);
                    PhotoViewerFragment frag = (PhotoViewerFragment) (ref != null ? ref.get() : null);

                    if (i != position && frag != null) {
                        frag.setCaptionsVisible(this.captionsVisible, false);
                    }
                } 

                break;
            }

            default: { 
                result = super.onOptionsItemSelected(item); 
                break; 
            }
        }

        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Uses the same key and default as onCreate, and runs before the superclass restores the
        // views.
        if (savedInstanceState != null) {
            this.captionsVisible = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        
        // Stores the caption choice under CaptionState for onCreate and onRestoreInstanceState to
        // read back.
        if (savedInstanceState != null) {
            savedInstanceState.putBoolean("CaptionState", this.captionsVisible);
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

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_main); 
    }
}
