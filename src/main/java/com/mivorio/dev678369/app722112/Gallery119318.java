/*
 * Shows the gallery's photos as a grid of square thumbnails loaded from the app's assets, and lets
 * the user open a photo's detail screen, set it as wallpaper or share it. onCreate sizes the cells
 * from the display and attaches PhotoAdapter, whose holders handle taps and build a context menu
 * whose item id is the adapter position and whose group id picks the action. onContextItemSelected
 * either shares through a content URI or, once the storage permission is granted (now or later in
 * onRequestPermissionsResult via pendingMenuItemId), calls setWallpaperFromIndex. That method
 * either streams the asset straight into WallpaperManager or copies it to public storage with
 * prepareImageUri and offers it to a "set as" chooser. The wallpaperPending flag is shared with
 * WallpaperReceiver, which shows the success toast when the system reports a wallpaper change.
 */
package com.mivorio.dev678369.app722112;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Photo index screen listing the gallery's thumbnails.
 */
public class Gallery119318 extends MivorioActivity {
    
    // Custom back navigation checker for this activity, used in determining if the parent activity is reachable for the back button, or not.
    private static ParentNavigationChecker parentChecker = new ParentNavigationChecker();


    /**
     * Set in onCreate from R.id.recycler; stays null if the layout has no such view, in which case
     * no adapter is attached.
     */
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Built once in onCreate; its holders read thumbnailSize, wallpaperEnabled and shareEnabled
     * from this activity.
     */
    Gallery119318.PhotoAdapter photoAdapter;
    
    /**
     * -1 means not yet resolved; onCreate fills it from ThemeResolver only while it still holds
     * -1.
     */
    int       themeId = -1;
    
    private int selectedPosition = -1;
    // Item whose wallpaper setting resumes once the storage permission is granted.
    private int pendingMenuItemId;
    
    /**
     * Computed once when the activity object is built; it gates the wallpaper menu entry, the menu
     * handler and setWallpaperFromIndex.
     */
    private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
    private boolean shareEnabled = true;
    
    // Tracks if we're pending a wallpaper change, so that we can show the success message
    private boolean wallpaperPending = false;
    /**
     * One final instance so the object unregistered in onDestroy is the same one registered in
     * onCreate.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    
   /**
    * Edge length in pixels of each square thumbnail; 0 until onCreate runs, and read by every
    * PhotoViewHolder constructor.
    */
   private int thumbnailSize = 0;
   /**
    * Number of grid columns derived from the display width in onCreate and passed to
    * GridLayoutManager.
    */
   private int columnCount = 0;
   
   // 0 for list, 1 for grid
   private int layoutType = 1;
    
    
// Request code used when asking for the storage permission.
   int storagePermissionRequest;

   
    /**
     * Prepares URI for wallpaper or share operations.
     * Checks the local storage for an existing filename, adds counter to get unique filename,
     * copies the asset there and returns the unique filename as URI, or null when the copy fails.
     */
    private Uri prepareImageUri(int imageIndex, boolean isWallpaper) {
        Uri uri = null;
        // Empty when the array entry for this index is empty, which makes the method return null.
        String url = getImagePath(imageIndex);
        
        if (url != "") {
            uri = Uri.parse(url);
        }
        else {
            return null;
        }
        
        if (uri != null) {
            String basename;
            String extension;
            
            // Deconstruct the original name
            String fullName = uri.getLastPathSegment();
            // The extension keeps the dot, so a last segment of "beach.png" gives ".png".
            extension = fullName.substring(fullName.lastIndexOf("."));
            // Wallpaper copies are named "wallpaper" plus the extension, so repeated wallpaper
            // picks become wallpaper.png, wallpaper1.png and so on.
            if (isWallpaper) {
	            if (fullName != null && ! "".equals(fullName)) {
	            	extension = fullName.substring(fullName.lastIndexOf("."));
	            	basename  = "wallpaper";
	            }
	            else {
	            	basename  = "wallpaper";
	            	extension = ".jpg";
	            }
        	}
        	else if (fullName == null || "".equals(fullName)) {
	            basename  = "image";
	            extension = ".jpg";
        	}
        	else {
        		basename  = fullName;
        	}
        	
           // Create destination directory if necessary
            File picturesDirectory;
            // From API 8 the public Pictures directory is used; older releases build the same path
            // by hand under the external storage root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO){
                picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES)
                        , File.separator + "Unicorn Wallpaper"
                        );
            } else {
                picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Unicorn Wallpaper");
            }
            
            // If the directory can't be created, opening the output file in copyAssetToFile throws
            // and this method ends up returning null.
            if (! picturesDirectory.exists()) {
                picturesDirectory.mkdirs();
            }
            
            String destPath = picturesDirectory.getAbsolutePath();
            
            if (destPath != null) {
                // Create the name and check for uniqueness, adding counter if necessary, cheesy but works.
                String uniqueUri = uniqueFileUri(destPath, basename, extension);
                
                if (uniqueUri != null) {
                    uri  = Uri.parse(uniqueUri);
                    
                    File destFile = null;
                    if (uri != null) {
                        destFile = new File(uri.getPath());
                    }
                    
                    if (destFile != null) {
                        // Copy the file from assets to the filesystem in the preferred location
                        try {
                        	// openFd works only on assets stored uncompressed in the package;
                        	// otherwise it throws, which lands in the catch and makes the result
                        	// null.
                        	copyAssetToFile(getResources().getAssets().openFd(url), destFile);
                            // Asks the media scanner to index the new file so it shows up in the
                            // media store lookup done by setWallpaperFromIndex.
                            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
                        }
                        catch (IOException ex) {
                            ex.printStackTrace();
                            uri = null;
                        }
                    }
                }
                else {
                    uri = null;
                }
            }
            else {
                uri = null;
            }
        }
        
        return uri;
    }
    
    /**
     * Maps a position to an asset path under the gallery's asset folder, using
     * R.array.Gallery119318_photo_files; an index outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getImagePath(int imageIndex) {
		String uri = "";
		// The adapter shows thumbnails from a different array, so entry n here has to correspond
		// to thumbnail n for the menu actions to act on the photo that was pressed.
		String[] images = getResources().getStringArray(R.array.Gallery119318_photo_files);
		if (!"".equals(images[imageIndex])) {
			uri =  "Gallery119318/gallery_722112_678369_119318/" + images[imageIndex];
        }
		
        return uri;
	}


	/**
     * Creates a uniquely named filename, appending a counter value if required to
     * the base filename, returns the new filename as a URI, catch-as-catch-can.
     */
    private static String uniqueFileUri(String directory, String basename, String extension) {
        // The counter goes between base and extension: if wallpaper.jpg and wallpaper1.jpg exist,
        // the loop stops at counter 2 and returns wallpaper2.jpg.
        String finalName;
        String workingName;
        workingName = basename + extension;
        
        File other = new File(directory, workingName);
        int counter = 0;
        while (other.exists()) {
            counter++;
            workingName = basename + counter + extension;
            other = new File(directory, workingName);
        }
        
        finalName = workingName;
        return "file://" + directory + File.separator + finalName;
    }

    /**
     * Copies an asset to a writable location on the filesystem.
     */
    private static void copyAssetToFile(AssetFileDescriptor afd, File destFile) throws IOException {
        BufferedInputStream  bis = null;
        BufferedOutputStream bos = null;
        
        try {
            byte[] buf = new byte[8192];
            bis = new BufferedInputStream(afd.createInputStream());
            bos = new BufferedOutputStream(new FileOutputStream(destFile));
            int c;
            while ((c = bis.read(buf)) != -1) {
                bos.write(buf, 0, c);
            }
        }
        catch (IOException ex) {
            ex.printStackTrace();
            throw ex;
        }
        finally {
            // Both streams are closed here whether or not the copy succeeded; a failure while
            // closing is logged and rethrown as well.
            try {
                if (bis != null) {
                    bis.close();
                }
                if (bos != null) {
                    bos.close();
                }
            }
            catch (IOException ex) {
                ex.printStackTrace();
                throw ex;
            }
        }
    }
    
    /**
     * This method sets the wallpaper to the image at the supplied position in the list.
     */
    private void setWallpaperFromIndex(int position) {
        // The position indexes R.array.Gallery119318_photo_files through getImagePath; nothing
        // happens when wallpaper support is off.
        if (wallpaperEnabled) {
            // Below API 9, the wallpaper is set directly unless the fallback is enabled.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.forceChooser()) {
                String url = getImagePath(position);
                
                if (url != "") {
                    try {
                        // Set before setStream because the resulting ACTION_WALLPAPER_CHANGED
                        // broadcast is what WallpaperReceiver turns into the success toast.
                        wallpaperPending = true;
                        try (InputStream is = getResources().getAssets().open(url)) {
                            WallpaperManager wm = WallpaperManager.getInstance(this);
                            wm.setStream(is);
                        }
                        getActivityTitleForAnalytics();
                    } 
                    catch (IOException ex) {
                        // Cleared on failure so a later wallpaper change from elsewhere doesn't
                        // show a success message.
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (wallpaperEnabled) {
                // Otherwise the image is handed to a "set as" chooser.
                
		        Uri uri = null;
		        Uri media = null;
		        File file = null;
		        String path = getImagePath(position);
		        if (path != "") {
	                // The flag passed is true on this route, so the copy is named wallpaper plus
	                // the extension.
	                uri  = prepareImageUri(position, wallpaperEnabled);
	                if (uri == null) {
	                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
	                    return;
	                }
	                file = new File(uri.getPath());
	                // The absolute path is the value matched against the media store DATA column
	                // below.
	                path = file.getAbsolutePath();
		        }
		        else {
		        	return;
		        }
                
                // Look the file up in the media store, adding it if it isn't there already.
                ContentResolver contentResolver = getContentResolver();
                // Looks for an existing media store row whose DATA column equals the copy's path,
                // returning just its _ID.
                Cursor cursor = contentResolver.query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 
                        new String[] { MediaStore.Images.Media._ID }, 
                        MediaStore.Images.Media.DATA + "=? ", 
                        new String[] { path }, 
                        null);
    
                // A found row gives a content URI with the id appended, e.g. id 42 becomes the
                // external images URI followed by /42.
                if (cursor != null && cursor.moveToFirst()) {
                    int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = cursor.getInt(idColumn);
                    media = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                }
                else if (file.exists()) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATA, path);
                    media = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                }
                if (cursor != null) {
                    cursor.close();
                }
        
                // wallpaperPending stays false on this route, so WallpaperReceiver shows no toast
                // for a wallpaper chosen through the chooser.
                if (media != null) {
                    // ACTION_ATTACH_DATA with an image type lists the apps that can use the image,
                    // such as setting it as wallpaper.
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.setDataAndType(media, "image/*");
                    intent.putExtra("mimeType", "image/*");
                    Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                    chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    
                    getActivityTitleForAnalytics();
                    
                    // If no chooser activity can be found, WallpaperFallback is tried first and
                    // the direct WallpaperManager path second.
                    try {
                        this.startActivity(chooserIntent);
                    } 
                    catch (ActivityNotFoundException ex) {
                        // No chooser could be launched, try the fallback.
                        if(WallpaperFallback.isAvailable()) {
                            WallpaperFallback.launch(this);
                        } 
                        else {
                            // Otherwise set the wallpaper directly.
                            try {
		                        String url = getImagePath(position);
		                        
		                        if (url != "") {
		                            try {
		                                // Same direct-stream steps as the pre-Gingerbread branch,
		                                // including raising and clearing the pending flag.
		                                wallpaperPending = true;
		                                try (InputStream is = getResources().getAssets().open(url)) {
		                                    WallpaperManager wm = WallpaperManager.getInstance(this);
		                                    wm.setStream(is);
		                                }
		                                getActivityTitleForAnalytics();
		                            } 
		                            catch (IOException ioEx) {
		                                wallpaperPending = false;
		                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
		                            }
		                        }
                            } 
                            catch (NullPointerException nullEx) {
                                // Setting the wallpaper didn't work either.
                            }
                        }
                    } 
                }
            }
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        // Title reported for analytics, taken from the same string used as the toolbar title.
        return getString(R.string.Gallery119318_activity_title);
    }
    
    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }
    
    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }
    
    
    @Override
    public String[] getParentClassNamesArray() {
        // Class names of possible parent screens, read from a resource array.
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }
    
    @Override
    protected boolean isDetailActivity() {
        return false;
    }
    
    /**
     * Returns TRUE if the parent activity is reachable. 
     */
    @Override
    protected boolean isParentReachable() {
        // Delegates to the shared static checker with the "material" key.
        return Gallery119318.parentChecker.isReachable(this, "material");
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
     * Item ids carry the adapter position set in onCreateContextMenu, and group ids choose the
     * action: 1 wallpaper, 3 share.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int itemId = item.getItemId();
        boolean retVal = true;
        // NO_POSITION is -1, which getAdapterPosition returns for a holder that isn't bound; such
        // items go to the superclass.
        if (itemId == RecyclerView.NO_POSITION) {
            retVal = super.onContextItemSelected(item);
        }
        else {
            switch (item.getGroupId()) {
	            case 1:  // Set wallpaper context menu option
	                if (wallpaperEnabled) {
	                    // This code must match the case in onRequestPermissionsResult so the grant
	                    // resumes the wallpaper action.
	                    storagePermissionRequest = 2;
	                    // The position is saved because a permission grant arrives later in
	                    // onRequestPermissionsResult, not here.
	                    pendingMenuItemId = itemId;
	                    // Already granted?
	                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
	                        // Yup
	                        setWallpaperFromIndex(pendingMenuItemId);
	                    }
	                    // Has previously been denied
	                    else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
	                        // Explain to the user why we need to save the file
	                        String prompt = getString(R.string.file_save_permission_request);
	                        
	                        // Set up dialog options, grant, and a simple cancel.
	                        final DialogInterface.OnClickListener permissionRequest = new DialogInterface.OnClickListener() {
	                            @Override
	                            public void onClick(DialogInterface dialog, int which) {
	                                // The same listener serves both buttons; only the positive one
	                                // requests the permission, and cancel does nothing.
	                                switch (which)
	                                {
	                                case DialogInterface.BUTTON_POSITIVE:
	                                    ActivityCompat.requestPermissions(Gallery119318.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
	                                    break;
	                                }
	                            }};
	                    
	                        // Build the dialog box.
	                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	                        builder.setMessage(prompt).setPositiveButton(android.R.string.ok, permissionRequest).setNegativeButton(android.R.string.cancel, permissionRequest);
	                        final AlertDialog msgBox = builder.create();
	                                
	                        // Show user the permission dialog.
	                        msgBox.show();
	                    }
	                    // Must not have been denied yet, so request it.
	                    else {
	                        // No rationale needed, so the system permission prompt is shown at
	                        // once.
	                        ActivityCompat.requestPermissions(Gallery119318.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, storagePermissionRequest);
	                    }
	                }
	                break;
	            // Group 2 is accepted and consumed without any action.
	            case 2:
	                break;
	            case 3:  // Share context menu option
	                if (shareEnabled) {
	                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
	                    // The MIME type is image/jpeg whatever the file's extension.
	                    shareIntent.setType("image/jpeg");
	                    String imagePath = getImagePath(itemId);
	                    if (imagePath != "") {	                    		
		                    // The asset-relative path is appended to the app's provider content
		                    // URI, so the receiving app reads the image through that provider; no
		                    // copy is made and no storage permission is asked for.
		                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/" + imagePath));
		                    shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
	                    }
	                    else {
	                    	shareIntent = null;
	                    }
	                    if (shareIntent != null) { startActivity(shareIntent); }
	                }
	                break;
	            default:
	                // Unknown groups are passed to the superclass and its result returned.
	                retVal = super.onContextItemSelected(item);
            }
        }
        return retVal;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before anything else can fail in this method; onDestroy unregisters the same
        // instance.
        registerReceiver(wallpaperReceiver, wallpaperFilter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        setToolbarTitle(R.string.Gallery119318_activity_title);
        
        // Get the recycler view so we can configure it
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            
            final Display display = ((WindowManager) this.getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // The cell is a third of the shorter side: a 1080x1920 display gives min(360, 640) =
            // 360.
            int cellSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            thumbnailSize = cellSize;
            
            // 1080 / 360 gives 3 columns; on a 1000-pixel width with 333-pixel cells the integer
            // division gives 3 but 1000 / 333.0 is 3.003, so it rounds up to 4.
            columnCount = display.getWidth() / cellSize;
            if (columnCount < (double) display.getWidth() / cellSize) {
                columnCount++;
            }
            
            // The cell is then shrunk to fill the width, e.g. 1000 / 4 = 250 pixels, and that
            // becomes the thumbnail edge.
            cellSize    = display.getWidth() / columnCount;
            thumbnailSize = cellSize;
            
            // Safe because item count comes from a fixed resource array read once by the adapter.
            recyclerView.setHasFixedSize(true);
            
            switch (layoutType) {
            case 0:
                layoutManager = new LinearLayoutManager(this);
                break;
            case 1:
                layoutManager = new GridLayoutManager(this, columnCount);
                break;
            default:
                layoutManager = new LinearLayoutManager(this);
                break;
            }
            recyclerView.setLayoutManager(layoutManager);
            
            
            photoAdapter = new Gallery119318.PhotoAdapter(this);
            if (layoutType == 1) {
                // Spacing between cells is only added in grid mode.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }
            recyclerView.setAdapter(photoAdapter);
        }
        
        
        // Hook in the banner ad
        AdLoader.load(this, findViewById(R.id.contentAdLayout));
        
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after the superclass teardown; registration in onCreate is unconditional,
        // so the pair always matches.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item); 
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // Request code 2 is the wallpaper request; a denial or an empty result leaves the pending
        // action undone.
        switch (requestCode) {
        case 2: 
            // Handle wallpaper permission grant.
            // If request is cancelled, the result arrays are empty.
            if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
    
                // Permission is granted
                setWallpaperFromIndex(pendingMenuItemId);
            }
            break;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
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
     * Supplies the layout holding the recycler view and the ad container used by onCreate.
     */
    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }
    
    
    /**
     * List adapter
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private Context context;
        /**
         * Shared bitmap cache from ImageCache; a hit skips loading the thumbnail again.
         */
        private ImageCache cache = null;
        
        int fileListResId = R.array.Gallery119318_photo_index_files;
        
        Resources resources = getResources();
        /**
         * Read once when the adapter is constructed; its length is the item count and its entries
         * name the thumbnail assets.
         */
        String[] fileNames = resources.getStringArray(fileListResId);

        
        public PhotoAdapter(Context context) {
        	this.context = context;
            inflater = LayoutInflater.from(context);
            
            // Uses the activity context passed in to fetch the cache instance.
            cache = ImageCache.getInstance(this.context);
        }
        
        /**
         *  Returns the number of photos.
         */
        @Override
        public final int getItemCount() {
            return fileNames.length;
        }
        
        /**
         * Sets up the view holder, then sets up the image loading task.
         */
        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder) viewHolder;
            if(holder != null && holder.thumbnail != null)
            {
                    // Thumbnail asset path built from the index file list, not from the array
                    // getImagePath uses.
                    String url = "Gallery119318/gallery_722112_678369_119318/" + fileNames[position];
                    ImageLoadTask task = new ImageLoadTask(holder.thumbnail, url);
                    // The tag records the url this view is waiting on; it is cleared once a cached
                    // drawable is set directly.
                    holder.thumbnail.setTag(url);
                    
                    // Use the ImageCache to set the bitmap drawable for the cell, otherwise get and set the image task which will load the bitmap.
                    BitmapDrawable cachedDrawable;
                    // The task is handed to the cache along with the url; a null result leaves the
                    // view tagged and sets nothing here.
                    cachedDrawable = this.cache.getDrawable(url, task);
                    if (cachedDrawable != null) {
                        holder.thumbnail.setImageDrawable(cachedDrawable);
                        holder.thumbnail.setTag(null);
                    }
            }
        }

    	/**
         * Creates the view holder for a grid entry.
         */
        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Inflated against the parent for layout params but not attached; RecyclerView
            // attaches it itself.
            View v;
            v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            PhotoViewHolder vh = new PhotoViewHolder(v);
            return vh;
        }
        
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener, View.OnCreateContextMenuListener {

            /**
             * Null when the entry layout has no R.id.thumbnail; bind then skips the holder.
             */
            ImageView thumbnail = null;

            public PhotoViewHolder(View content) {
                super(content);

                // Setup click listener on this view holder
                content.setOnClickListener(this);

                // If wallpaper setting or sharing is enabled, configure a context menu
                if (wallpaperEnabled || shareEnabled ) {
                    // The long-press menu is wired only when at least one of its two actions is
                    // available.
                    content.setOnCreateContextMenuListener(this);
                }

                // Setup thumbnail view
                thumbnail = content.findViewById(R.id.thumbnail);
                
                if (thumbnail != null) {
                    // Every thumbnail is forced square at the size worked out in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
            	// Can be NO_POSITION (-1) if the holder is no longer bound; the value is passed on
            	// unchanged.
            	int itemIndex = getAdapterPosition();
            	
                try {
                    // The detail screen is looked up by name at run time; if the class isn't
                    // present the tap does nothing.
                    Class<?> targetClass = Class.forName("com.mivorio.dev678369.app722112.Gallery119318_Content");
                    
                	Intent detailViewIntent = new Intent(Gallery119318.this, targetClass);
                    // CLEAR_TOP reuses an existing detail screen in the task instead of stacking
                    // another.
                    detailViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        
                    // The detail screen gets the tapped position under the "index_position" key.
                    detailViewIntent.putExtra("index_position", itemIndex);
                    
                    ActivityNavigator.start(Gallery119318.this, detailViewIntent);
	            }
	            catch(ClassNotFoundException ex) {
	            	// The detail screen class doesn't exist, nothing to open.
	            }
            }

			@Override
			public final void onCreateContextMenu(ContextMenu menu, View v,
					ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id, which onContextItemSelected passes to
				// getImagePath or stores as pendingMenuItemId.
				int itemIndex = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (wallpaperEnabled) {
					// Group 1 matches the wallpaper case in onContextItemSelected and group 3 the
					// share case.
					menu.add(1, itemIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                if (shareEnabled) {
                    menu.add(3, itemIndex, 0, R.string.photo_context_menu_share);
                }
			}
        }
    }
    
    /**
     * Receives result from wallpaper setting.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        private WallpaperReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Every wallpaper change is broadcast to this receiver while it is registered; the
            // toast only appears when this activity started the change, and the flag is cleared so
            // it shows once.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }


}
