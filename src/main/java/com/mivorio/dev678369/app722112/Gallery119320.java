/*
 * Shows a grid of photo thumbnails read from bundled assets, and lets the user open a photo, set
 * it as wallpaper or share it. A long press builds a context menu whose item id is the adapter
 * position and whose group id picks the action; onContextItemSelected handles it. For wallpaper,
 * the chosen position is saved in pendingItemId across a storage-permission request, and
 * setAsWallpaper runs once access is granted. setAsWallpaper either streams the asset straight to
 * WallpaperManager, or copies it into the public Pictures folder, registers it in MediaStore and
 * opens a "set as" chooser. wallpaperPending is shared with a receiver that is registered in
 * onCreate and unregistered in onDestroy; it shows a success toast when the system reports the
 * change.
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
import java.io.OutputStream;

public class Gallery119320 extends MivorioActivity {
	/**
	 * Static, so one checker serves every instance of this activity; isParentReachable asks it
	 * about the "material" parent.
	 */
	private static MivorioActivity.ParentNavigationChecker parentChecker = new MivorioActivity.ParentNavigationChecker();
	/**
	 * -1 means not yet resolved; onCreate fills it in once through ThemeResolver.
	 */
	int themeId = -1;
	PhotoAdapter adapter;
	protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;

	/**
	 * Adapter position of the photo awaiting wallpaper setup, kept across the asynchronous
	 * permission request.
	 */
	private int pendingItemId;
	private int selectedPosition = -1;
	/**
	 * Fixed when the activity is constructed; it gates both the context-menu entry and
	 * setAsWallpaper itself.
	 */
	private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * Set true just before WallpaperManager.setStream, and reset if the stream fails; the receiver
	 * toasts only while it is true, then clears it.
	 */
	private boolean wallpaperPending = false;

	// Broadcast receiver that notifies us when the wallpaper image has been changed.
	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperReceiver();

	/**
	 * Both are computed in onCreate before the adapter exists, because every PhotoViewHolder sizes
	 * its thumbnail from thumbnailSize.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;
    /**
     * 1 selects a grid of columnCount columns with spacing decoration; 0 and any other value
     * select a vertical list.
     */
    private int layoutType = 1;
	
	@Override
	protected String getActivityTitleForAnalytics(){
		return getString(R.string.Gallery119320_activity_title);
	}
	
	@Override
	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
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
	protected boolean isToolbarEnabled() {
		return true;
	}
	
	@Override
	protected boolean isParentReachable() {
		return parentChecker.isReachable(this, "material");
	}
	
	@Override
	protected boolean isDetailActivity() {
		return false;
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_index_main);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	@Override
	protected void onStart(){
	    super.onStart();
	}
	
	@Override
	protected void onStop(){
	   super.onStop();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Registered here and unregistered in onDestroy, so broadcasts reach the receiver for the
		// whole life of the activity.
		final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, filter);

        if (themeId == -1) {
            themeId = ThemeResolver.resolveThemeId(this);
        }

		setToolbarTitle(R.string.Gallery119320_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            // Size the thumbnails so that whole columns fill the screen width
            WindowManager windowmanager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = windowmanager.getDefaultDisplay();
            // Start from a third of the shorter screen side, e.g. 1000x1500 gives min(333, 500) =
            // 333.
            thumbnailSize = Math.min(display.getWidth() / 3,display.getHeight() / 3);
            // 1000 / 333 = 3 whole columns, but 1000.0 / 333 is about 3.003, so a fourth column is
            // added.
            columnCount = display.getWidth()/thumbnailSize;
            if(((double)display.getWidth())/thumbnailSize > columnCount) {
                columnCount++;
            }
            // Recomputing the size from the final column count makes the columns fill the width
            // exactly: 1000 / 4 = 250. For 1080x1920 the count stays 3 and the size 360.
            thumbnailSize = display.getWidth()/columnCount;

            // Do not change the size of RecyclerView according to adapter content changes.
            recyclerView.setHasFixedSize(true);

            // Choose the layout manager for the layout type.
            switch(layoutType) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;

                case 1:
                    // The column count derived above keeps the grid in step with the square
                    // thumbnail size.
                    layoutManager = new GridLayoutManager(this,columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoAdapter(this);
            switch(layoutType) {
                case 0:
                    break;

                case 1:
                    recyclerView.addItemDecoration(new GridSpacingDecoration(this));
                    break;

            }
            recyclerView.setAdapter(adapter);
        }

		// Fills the layout's contentAdLayout view through AdLoader once the list is set up.
		AdLoader.load(this,findViewById(R.id.contentAdLayout));	
	}	
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Pairs with the registration in onCreate; unregistering a receiver that was never
		// registered would throw.
		unregisterReceiver(wallpaperChangedReceiver);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Item ids are adapter positions set in onCreateContextMenu. Group 1 sets the wallpaper, 3
		// shares, 2 does nothing, and other groups go to the superclass.
		boolean result = true;

		int itemId = item.getItemId();

		// NO_POSITION is what getAdapterPosition returns for a holder that is not bound, so such a
		// menu item is not treated as a photo.
		if(itemId != RecyclerView.NO_POSITION) {
			switch(item.getGroupId()) {
				case 1:
					// Set As Wallpaper
					if(wallpaperEnabled) {
						// With API 23+ we need to check the permission to write to a file
						permissionRequestCode = 2;
						// The permission result arrives later in onRequestPermissionsResult. That
						// method reads this field and matches request code 2, so both must be
						// set before asking.
						pendingItemId = itemId;
						// With access already granted, the else branch sets the wallpaper at once;
						// otherwise the result is handled in onRequestPermissionsResult.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// When the platform asks for an explanation, a dialog shows it first.
							// Only OK asks for the permission; Cancel leaves pendingItemId set but
							// never used.
							if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

								final String permissionRationale = getString(R.string.file_save_permission_request);

								DialogInterface.OnClickListener ocl = new DialogInterface.OnClickListener() {
									@Override
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// Set As Wallpaper if allowed
												ActivityCompat.requestPermissions(Gallery119320.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
										}
									}
								};
								new AlertDialog.Builder(this)
										.setMessage(permissionRationale)
										.setPositiveButton(android.R.string.ok, ocl)
										.setNegativeButton(android.R.string.cancel, ocl)
										.create()
										.show();
								// The item counts as handled even though the wallpaper is set
								// later, or not at all.
								result = true;
								break;
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode); // result in onRequestPermissionsResult
								result = true;
								break;
							}
						} else {
							setAsWallpaper(pendingItemId);
						}
					}
					break;

				case 2:
					break;

				case 3:
					// Share
					Intent i;
					if(shareEnabled) {
						// getShareIntent returns null when the photo has no file name, in which
						// case nothing is started.
						i = getShareIntent(itemId);
						if(i != null) {
							startActivity(i);
						}
					}
					break;

				default:
					result = super.onContextItemSelected(item);
					break;
			}
		} else {
			result = super.onContextItemSelected(item);
		}

		return result;
	}

	/**
	 * Shared between onContextItemSelected, which sets it to 2 before asking, and the rationale
	 * dialog, which reuses it.
	 */
	int permissionRequestCode;

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			// Only one permission is requested, so only the first grant result is checked; an
			// empty array means the request was cancelled.
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Set As Wallpaper if allowed
					setAsWallpaper(pendingItemId);
				}
				break;
			}

			default : {
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
			}
		}
	}

	/**
	 * Two routes: a direct stream to WallpaperManager on platforms before Gingerbread (unless
	 * WallpaperFallback forces the chooser), otherwise a copied file offered through an
	 * ATTACH_DATA chooser.
	 */
	private void setAsWallpaper(int itemId) {
		if(wallpaperEnabled) {

			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperFallback.forceChooser()) {
				// Android below 2.3 does not support setting intent
				String filePath = getAssetPath(itemId);
				if(filePath != "") {
					try {
						// The wallpaper image change
						wallpaperPending = true;

						// Set the current wallpaper.
						try (InputStream inputStream = getResources().getAssets().open(filePath)) {
							WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
							wallpaperManager.setStream(inputStream);
						}

						getActivityTitleForAnalytics();
					}
					catch(IOException e) {
						// Clearing the flag on failure stops a later, unrelated wallpaper
						// broadcast from showing the success toast.
						wallpaperPending = false;
						Toast.makeText(this,R.string.failed_to_set_wallpaper,Toast.LENGTH_LONG).show();
					}
				}
			} else if (wallpaperEnabled) {
				String filePath = getAssetPath(itemId);
				if(filePath != "") {
					Uri filePhotoUri = copyAssetToPictures(itemId, wallpaperEnabled);
					if (filePhotoUri == null) {
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
						return;
					}

					// Ensure that the file is in the MediaStore otherwise the wallpaper comes in incorrect orientation
					Uri imageContentUri = null;

					// The copy's URI is built by uniqueFileUri from an absolute path, so its path
					// is the file's location on disk.
					File file = new File(filePhotoUri.getPath());
					if(file != null) {
						String picturePath = file.getAbsolutePath();
						// Reuses an existing MediaStore row whose DATA column equals this path. If
						// there is none and the file exists, a new row is inserted for it.
						Cursor c = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								new String[] { MediaStore.MediaColumns._ID }, MediaStore.MediaColumns.DATA + "=? ",
								new String[] { picturePath }, null);

						if (c != null && c.moveToFirst()) {
							int id = c.getInt(c.getColumnIndex(MediaStore.MediaColumns._ID));
							imageContentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
						} else if(file.exists()) {
							ContentValues values = new ContentValues();
							values.put(MediaStore.Images.Media.DATA, picturePath);
							imageContentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						}
						if (c != null) {
							c.close();
						}
					}
					// Without a content URI, for example when the MediaStore insert fails, nothing
					// is shown.
					if(imageContentUri != null) {
						// ATTACH_DATA with an image content URI lets the user pick an app that
						// accepts the picture, such as a wallpaper picker.
						Intent attachDataIntent = new Intent(Intent.ACTION_ATTACH_DATA);

						attachDataIntent.setDataAndType(imageContentUri,"image/*");
						attachDataIntent.putExtra("mimeType","image/*");

						Intent chooser = Intent.createChooser(attachDataIntent,getString(R.string.set_as_chooser_title));
						// The chooser is started in a new task.
						chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						getActivityTitleForAnalytics();
						try {
							startActivity(chooser);
						} catch (ActivityNotFoundException e) {
							// No activity handles the intent, fall back to another approach.
							if (WallpaperFallback.isAvailable()) {
								WallpaperFallback.launch(this);
							} else {
								// Set the wallpaper ourselves.

								try {
									// Last resort: stream the original asset directly, the same
									// way as the pre-Gingerbread route.
									try {
										// The wallpaper image change
										wallpaperPending = true;

										// Set the current wallpaper.
										try (InputStream inputStream = getResources().getAssets().open(filePath)) {
											WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);
											wallpaperManager.setStream(inputStream);
										}

										getActivityTitleForAnalytics();
									} catch (IOException e2) {
										wallpaperPending = false;
										Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
									}
								} catch (NullPointerException e2) {
								}
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Maps a position to an asset path through the photo_files array. For example, "a.jpg" becomes
	 * the gallery asset folder plus "/a.jpg", while an empty entry gives "". A position outside
	 * the array throws ArrayIndexOutOfBoundsException.
	 */
	private String getAssetPath(int itemId) {
		Resources res = getResources();
		String[] photoFiles = res.getStringArray(R.array.Gallery119320_photo_files);

		String filename = photoFiles[itemId];
		String filePath = !"".equals(filename) ? "Gallery119320/gallery_722112_678369_119320/" + filename : "";

		return filePath;
	}

	/**
	 * Copies the asset for itemId into a folder under the public Pictures directory, under a name
	 * not yet taken, and announces it to the media scanner.
	 */
	private Uri copyAssetToPictures(int itemId, boolean isWallpaper) {
		// Create the directory to save image to.
		String filePhotoUri = null;
		File file = null;

		String filePath = getAssetPath(itemId);

		if (filePath != "") {
			Uri photoUri = Uri.parse(filePath);

			if (photoUri != null) {
				String baseName = photoUri.getLastPathSegment();
				// The suffix keeps the dot, e.g. "a.jpg" gives ".jpg".
				String suffix = baseName.substring(baseName.lastIndexOf("."));

				// If wallpaper then use a different filename prefix
				if(isWallpaper) {
					if (baseName != null && !"".equals(baseName)) {
						baseName = "wallpaper";
						suffix = photoUri.getLastPathSegment().substring(photoUri.getLastPathSegment().lastIndexOf("."));
					} else {
						baseName = "wallpaper";
						suffix = ".jpg";
					}
				} else {
					if (baseName == null || "".equals(baseName)) {
						baseName = "image";
						suffix = ".jpg";
					}
				}
				File picturesDirectory;

				// Froyo and later provide the standard public Pictures directory; older releases
				// build the same path by hand under external storage.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					picturesDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
							File.separator + "Unicorn Wallpaper");
				} else {
					//noinspection deprecation
					picturesDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" +
							File.separator + "Unicorn Wallpaper");
				}

				if (!picturesDirectory.exists()) {
					picturesDirectory.mkdirs();
				}

				String picturesDir = picturesDirectory.getAbsolutePath();

				if (picturesDir != null) {
					filePhotoUri = uniqueFileUri(picturesDir, baseName, suffix);
				}

				Uri pictureUri = null;
				if (filePhotoUri != null) {
					pictureUri = Uri.parse(filePhotoUri);
					if (pictureUri != null) {
						file = new File(pictureUri.getPath());
					}
				}
				if (file != null) {
					try {

						// Copy input file to the new unique filename in the Pictures directory
						copyAssetToFile(getResources().getAssets().openFd(filePath), file);

						// Let the media scanner know about the new file
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
						sendBroadcast(mediaScanIntent);
					} catch (IOException e) {
						e.printStackTrace();
						// A null result makes setAsWallpaper show the failure toast and stop.
						pictureUri = null;
					}
				}
				return pictureUri;
			}
		}
		return null;
	}

	private static String uniqueFileUri(String directory, String name,
										  String suffix) {
		int i = 0;
		String filename = name + suffix;
		File file = new File(directory, filename);
		while (file.exists()) {
			i++;
			filename = name + i + suffix;
			file = new File(directory, filename);
		}
		return "file://" + directory + File.separator + filename;
	}

	/**
	 * Copies through buffered streams in 8 KB chunks. Both streams are closed in finally, and any
	 * IOException is logged and rethrown to the caller.
	 */
	private static void copyAssetToFile(AssetFileDescriptor inputFileDescriptor, File outputFile) throws IOException {
		InputStream inputStream = null;
		OutputStream outputStream = null;

		try {
			inputStream = new BufferedInputStream(inputFileDescriptor.createInputStream());
			outputStream = new BufferedOutputStream(new FileOutputStream(outputFile));

			byte[] buf = new byte[8192];
			int len;
			while ((len = inputStream.read(buf)) != -1) {
				outputStream.write(buf, 0, len);
			}
		} catch(IOException error) {
			error.printStackTrace();
			throw error;
		} finally {
			try {
				if(inputStream != null) {
					inputStream.close();
				}
				// If closing the input throws, the output is not closed, because the rethrow
				// leaves this block first.
				if(outputStream != null) {
					outputStream.close();
				}
			} catch (IOException error) {
				error.printStackTrace();
				throw error;
			}
		}
	}

	/**
	 * Builds a chooser for an ACTION_SEND of the asset, addressed through the app's
	 * FileAssetProvider content URI with the asset path appended; the type is always image/jpeg.
	 */
	private Intent getShareIntent(int itemId){
		Intent result = null;

		if(shareEnabled) {
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/jpeg");

			String filePath = getAssetPath(itemId);
			if(filePath != "") {
				shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/" + filePath));
				result = Intent.createChooser(shareIntent, getString(R.string.share_using));
			}
		}

		return result;
	}

	/**
	 * Binds one thumbnail per entry of the photo_index_files array, loading each image through
	 * ImageCache.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {
		private ImageCache imageCache = null;
		private final LayoutInflater inflater;
		private Context context;

		int arrayResId = R.array.Gallery119320_photo_index_files;
		Resources resources = getResources();
		/**
		 * Read once when the adapter is built. Thumbnails come from this array, while wallpaper
		 * and share use photo_files at the same position, so each index should name the same photo
		 * in both.
		 */
		String[] photoFiles = resources.getStringArray(arrayResId);

		public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnail = null;

			public PhotoViewHolder(View itemView) {
				super(itemView);

				itemView.setOnClickListener(this);
				// The long-press menu is attached only when it would have at least one entry.
				if(wallpaperEnabled || shareEnabled) {
	                itemView.setOnCreateContextMenuListener(this);
				}

				// Thumbnail
				thumbnail = itemView.findViewById(R.id.thumbnail);
				if (thumbnail != null) {
					// Square thumbnails of the size computed in onCreate keep the grid columns
					// flush with the screen width.
					thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
				}
			}

			@Override
			public void onClick(View v) {
				// Starts Gallery119320_Content, loaded by class name, with the tapped position in
				// the "index_position" extra and CLEAR_TOP set. If that class cannot be loaded,
				// the tap does nothing.
				int position = getAdapterPosition();

				Class photoClass;
				try {
					photoClass = Class.forName("com.mivorio.dev678369.app722112.Gallery119320_Content");

					Intent intent = new Intent(Gallery119320.this,photoClass);
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityNavigator.start(Gallery119320.this,intent);
				} catch(ClassNotFoundException e) {
				}
			}

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v,
			                                ContextMenu.ContextMenuInfo menuInfo) {
				// The position becomes each menu item's id, which is how onContextItemSelected and
				// getAssetPath know which photo was pressed.
				int position = getAdapterPosition();

				// Setup the menu header
				menu.setHeaderTitle(R.string.photo_context_menu_title);

				// Add the context menu items
				if(wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper); // 1 for Set As Wallpaper group id, then the item id will be the position of the item that was long pressed
				}

				if(shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share); // 3 for Share group id, then the item id will be the position of the item that was long pressed
				}
			}
		}

		public PhotoAdapter(Context context) {
			this.context = context;
			// Cache the LayoutInflate to avoid asking for a new one each time.
			inflater = LayoutInflater.from(context);
			// ImageCache.getInstance supplies the cache used for every thumbnail this adapter
			// binds.
			imageCache = ImageCache.getInstance(context);
		}


		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflate the layout according to the view type
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.index_grid_entry, parent, false);
			return new PhotoViewHolder(view);
		}

		@Override
		public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
			// Setup the recyclerview item

			PhotoViewHolder photoHolder = (PhotoViewHolder)holder;
			if (photoHolder != null) {
				// Thumbnail
				if (photoHolder.thumbnail != null) {
					String imageFilename = "Gallery119320/gallery_722112_678369_119320/" + photoFiles[position];

					ImageLoadTask task = new ImageLoadTask(photoHolder.thumbnail, imageFilename);
					// The tag records which file this view expects. When the cache already holds
					// the drawable, the tag is cleared below, because the image is shown at once.
					photoHolder.thumbnail.setTag(imageFilename);
					// ImageCache first checks the in memory cache and if not there, uses the passed callback
					// task to create the image
					BitmapDrawable image = imageCache.getDrawable(imageFilename, task);
					// if the image is already in cache, then display it. Otherwise, set holder tag is set for later
					// image display when it has been created on another thread.
					if (image != null) {
						photoHolder.thumbnail.setImageDrawable(image);
						photoHolder.thumbnail.setTag(null);
					}
				}
			}
		}

		@Override
		public final int getItemCount() {
			// The item count comes from the thumbnail array alone.
			return photoFiles.length;
		}
	}

	/**
	 * Receives a notification when the wallpaper has been changed. This BroadcastReceiver will display a Toast
	 * notification letting the user know that a new wallpaper has been set.
	 */
	private final class WallpaperReceiver extends BroadcastReceiver {

		@Override
		public final void onReceive(Context context, Intent intent) {
			// Any wallpaper change is broadcast, but only one started by the direct setStream
			// route sets wallpaperPending, so only that one produces the toast, and only once.
			if (wallpaperPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperPending = false;
			}
		}
	}
}
