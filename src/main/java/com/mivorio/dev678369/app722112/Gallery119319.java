/*
 * Shows the photos bundled in the app's assets as a grid of square thumbnails. Tapping one opens a
 * detail activity, and a long press offers a menu to set it as wallpaper or share it. onCreate
 * derives the thumbnail size and column count before it builds the adapter, because each view
 * holder reads thumbnailSize when it is created. The wallpaper path runs from the context menu
 * through the storage permission check into applyWallpaper, which copies the asset to the Pictures
 * folder and hands its MediaStore URI to a "set as" chooser. wallpaperSetPending is shared with a
 * broadcast receiver that lives from onCreate to onDestroy and confirms a wallpaper change this
 * activity started.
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

/**
 * A grid view activity that shows thumbnails of the photos bundled in the assets.  It displays
 * the images using a RecyclerView.
 */
public class Gallery119319 extends MivorioActivity {
	//the adapter for the recycler view
	PhotoAdapter adapter;
	//layout manager that manages the grid layout
	protected RecyclerView.LayoutManager layoutManager;
	//this is the recycler view that we use to display the images
	protected RecyclerView recyclerView;
	/**
	 * Set to 2 before any permission request so that onRequestPermissionsResult can match the
	 * reply in its case 2.
	 */
	int permissionRequestCode;
	/**
	 * The adapter position picked for wallpaper, kept here because the permission reply arrives
	 * later in a separate callback.
	 */
	private int pendingItemId;
	/**
	 * -1 means the theme has not been resolved yet; onCreate resolves it once.
	 */
	int themeId = -1;

	protected boolean isDetailActivity() {
		return false;
	}

	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	public String[] getParentClassNamesArray() {
		return getResources().getStringArray(R.array.activity_000_classes);
	}

	protected boolean isParentReachable() {
		// Delegates to the shared static checker with the key "material".
		return parentChecker.isReachable(this, "material");
	}

	protected boolean isToolbarEnabled() {
		return true;
	}

	/**
	 * 1 selects the grid layout with spacing decoration; 0 or any other value selects a plain
	 * vertical list.
	 */
	private int layoutMode = 1;
	private static MivorioActivity.ParentNavigationChecker parentChecker = new MivorioActivity.ParentNavigationChecker();
	private int selectedIndex = -1;
	/**
	 * Evaluated once per instance; it gates the context menu entry, the menu handler and
	 * applyWallpaper.
	 */
	private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * True only between this activity calling setStream and the next wallpaper-changed broadcast,
	 * so the success toast is shown only for changes this activity made.
	 */
	private boolean wallpaperSetPending = false;
	/**
	 * Both stay 0 until onCreate computes them from the display size.
	 */
	private int thumbnailSize = 0;
	private int columnCount = 0;

	/**
	 * Copies one photo asset into the "Unicorn Wallpaper" folder under Pictures. It is named
	 * "wallpaper" plus the asset's extension when isWallpaper is set, and keeps the asset's
	 * own name otherwise. Returns null when the asset path is empty, no target file could be
	 * formed or the copy fails.
	 */
	private Uri copyAssetToPictures(int index, boolean isWallpaper) {
		// An empty string here means the array entry for this index is blank.
		String assetPath = getAssetPath(index);
		Uri imageFileUri = null;
		if (assetPath != "") {
			Uri assetFileUri = Uri.parse(assetPath);
			if (assetFileUri != null) {
				String filename = assetFileUri.getLastPathSegment();
				// The extension keeps its dot, so "cat.png" gives ".png".
				String fileExtension = filename.substring(filename.lastIndexOf("."));
				String baseFileName = filename;
				// In wallpaper mode only the base name changes: "cat.png" is saved as
				// "wallpaper.png", or as "wallpaper1.png" if that name is taken.
				if (isWallpaper) {
					if (filename != null && !"".equals(filename)) {
						fileExtension = filename.substring(filename.lastIndexOf("."));
						baseFileName = "wallpaper";
					} else {
						baseFileName = "wallpaper";
						fileExtension = ".jpg";
					}
				} else if (filename == null || "".equals(filename)) {
					baseFileName = "image";
					fileExtension = ".jpg";
				}

				File externalDir;
				// From Froyo on, the public Pictures directory comes from the API; older builds
				// put the same path together by hand.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
					externalDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Unicorn Wallpaper");
				} else {
					externalDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Unicorn Wallpaper");
				}

				// if specified external folder does not exist, I will create it
				if (!externalDir.exists()) {
					// The result of mkdirs is ignored; if the folder is still missing,
					// FileOutputStream throws an IOException below and the method returns null.
					externalDir.mkdirs();
				}
				String externalDirPath = externalDir.getAbsolutePath();
				String imageFileUriPath = null;
				if (externalDirPath != null) {
					imageFileUriPath = uniqueFileUri(externalDirPath, baseFileName, fileExtension);
				}

				File imageFile = null;
				if (imageFileUriPath != null) {
					imageFileUri = Uri.parse(imageFileUriPath);
					if (imageFileUri != null) {
						imageFile = new File(imageFileUri.getPath());
					}
				}

				if (imageFile != null) {
					try {
						copyAssetToFile(getResources().getAssets().openFd(assetPath), imageFile);

						// Asks the media scanner to index the new file so it can appear in
						// MediaStore, which applyWallpaper queries next.
						Intent mediaScannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, imageFileUri);
						sendBroadcast(mediaScannerIntent);

					} catch (IOException ioException) {
						ioException.printStackTrace();
						// A null result tells applyWallpaper to show the failure toast and stop.
						imageFileUri = null;
					}
				}
			}
		}
		return imageFileUri;
	}

	/**
	 * Maps a position to "Gallery119319/…/<name>" using the photo_files array, while the adapter
	 * draws from photo_index_files, so both arrays must list the photos in the same order; an
	 * index outside the array throws.
	 */
	private String getAssetPath(int index) {
		String[] photoFileNames = getResources().getStringArray(R.array.Gallery119319_photo_files);
		String assetPath = "";
		if (!"".equals(photoFileNames[index])) {
			assetPath = "Gallery119319/gallery_722112_678369_119319" + "/" + photoFileNames[index];
		}
		return assetPath;
	}

	/**
	 * Tries prefix+suffix first, then inserts 1, 2, … until no file exists. For example, if
	 * wallpaper.jpg and wallpaper1.jpg exist, it returns the URI string for wallpaper2.jpg.
	 */
	private static String uniqueFileUri(String dirPath, String fileNamePrefix, String fileNameSuffix) {

		String fileName = fileNamePrefix + fileNameSuffix;
		File file = new File(dirPath, fileName);
		int count = 0;
		while (file.exists()) {
			count++;
			fileName = fileNamePrefix + count + fileNameSuffix;
			file = new File(dirPath, fileName);
		}
		return "file://" + dirPath + File.separator + fileName;
	}

	/**
	 * Streams the asset through an 8 KB buffer into destFile, rethrows any IOException to the
	 * caller and closes both streams in finally.
	 */
	private static void copyAssetToFile(AssetFileDescriptor assetFile, File destFile) throws IOException {
		InputStream in = null;
		OutputStream out = null;
		try {
			in = new BufferedInputStream(assetFile.createInputStream());
			out = new BufferedOutputStream(new FileOutputStream(destFile));

			// Transfer bytes from in to out
			byte[] buf = new byte[8192];
			int inputBytesRead = 0;
			while ((inputBytesRead = in.read(buf)) != -1) {
				out.write(buf, 0, inputBytesRead);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} finally {
			try {
				if (in != null) {
					in.close();
				}
				if (out != null) {
					out.close();
				}
			} catch (IOException closeEx) {
				closeEx.printStackTrace();
				throw closeEx;
			}
		}
	}

	/**
	 * From Gingerbread on, or when the fallback forces the chooser, it copies the asset, finds or
	 * creates its MediaStore row and opens a "set as" chooser. If no app handles the chooser, it
	 * uses WallpaperFallback or writes the asset straight into WallpaperManager. Older releases
	 * always take the direct write.
	 */
	private void applyWallpaper(int index) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.forceChooser()) {
				if (wallpaperEnabled) {
					String assetPath = getAssetPath(index);
					if (assetPath != "") {
						// wallpaperEnabled is true in this branch, so the copy is always written
						// under the "wallpaper" base name.
						Uri imageFileUri = this.copyAssetToPictures(index, this.wallpaperEnabled);
						if (imageFileUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						Uri imageUri = null;
						File imageFile = new File(imageFileUri.getPath());

						String path = imageFile.getAbsolutePath();
						// Looks up the MediaStore row whose DATA column equals the copied file's
						// path, so that the chooser gets a content URI instead of a file path.
						Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{path}, null);
						if (cur != null && cur.moveToFirst()) {
							int idx = cur.getInt(cur.getColumnIndex(MediaStore.Images.Media._ID));
							imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(idx));
						} else if (imageFile.exists()) {
							ContentValues picValues = new ContentValues();
							picValues.put(MediaStore.Images.Media.DATA, path);
							imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, picValues);
						}
						if (cur != null) {
							cur.close();
						}
						if (imageUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
							intent.setDataAndType(imageUri, "image/*");
							intent.putExtra("mimeType", "image/*"); // This is the mime type of the content
							Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
							// NEW_TASK lets the chooser start as its own task.
							chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();
							try {
								this.startActivity(chooserIntent);
							} catch (ActivityNotFoundException ex) {
								if (WallpaperFallback.isAvailable()) {
									WallpaperFallback.launch(this);
								} else {
									try {
										try {
											// Set before setStream so that the wallpaper-changed
											// broadcast sees it already true when the receiver
											// runs.
											wallpaperSetPending = true;
											try (InputStream bitmapStream = this.getResources().getAssets().open(assetPath)) {
												WallpaperManager manager = WallpaperManager.getInstance(this);
												manager.setStream(bitmapStream);
											}
											getActivityTitleForAnalytics();
										} catch (IOException e1) {
											wallpaperSetPending = false;
											Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
										}
									} catch (NullPointerException npe) {
										// leave the wallpaper unchanged
									}
								}
							}
						}
					}
				}
			} else {
				// Before Gingerbread, set the wallpaper directly
				String assetPath = getAssetPath(index);
				// The pre-Gingerbread path writes the asset bytes straight to the wallpaper, with
				// no copy to Pictures.
				if (assetPath != "") {
					try {
						wallpaperSetPending = true;
						try (InputStream bitmapStream = this.getResources().getAssets().open(assetPath)) {
							WallpaperManager manager = WallpaperManager.getInstance(this);
							manager.setStream(bitmapStream);
						}
						getActivityTitleForAnalytics();
					} catch (IOException e1) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();

					}
				}
			}
		}
	}

	/**
	 * Runs on every system wallpaper change; it shows a toast only when this activity caused the
	 * change, and clears the flag so a later change from elsewhere stays silent.
	 */
	private final class WallpaperChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (wallpaperSetPending) {
				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	/**
	 * Registered in onCreate and unregistered in onDestroy; those two calls must stay paired.
	 */
	private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * The item id carries the adapter position and the group id picks the action, as set in
	 * onCreateContextMenu: 1 sets the wallpaper, 3 shares, and 2 is consumed with no action.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean handled = false;
		int index = item.getItemId();
		// NO_POSITION (-1) occurs when the holder had no adapter position when the menu was built.
		if (index != RecyclerView.NO_POSITION) {
			Intent intent = null;
			switch (item.getGroupId()) {
				case 1: //apply wallpaper
					//on Android M and later, we need to check & request permission to write to the file system
					if (wallpaperEnabled) {
						permissionRequestCode = 2;
						pendingItemId = index;
						// When write permission is missing, the wallpaper is applied later from
						// onRequestPermissionsResult, either after the rationale dialog or
						// straight after the request.
						if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
							// Permission is not granted
							// Should we show an explanation?
							if (ActivityCompat.shouldShowRequestPermissionRationale(this,
									Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
								// Show an explanation to the user *asynchronously* -- don't block
								// this thread waiting for the user's response! After the user
								// sees the explanation, try again to request the permission.
								String message = getString(R.string.file_save_permission_request);
								DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
									public final void onClick(DialogInterface dialog, int which) {
										switch (which) {
											case DialogInterface.BUTTON_POSITIVE:
												// Only the OK button requests the permission; Cancel
												// does nothing, so no wallpaper is set.
												ActivityCompat.requestPermissions(Gallery119319.this,
														new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
														permissionRequestCode);
												break;
											case DialogInterface.BUTTON_NEGATIVE:
												break;
										}
									}
								};

								AlertDialog.Builder builder = new AlertDialog.Builder(this);
								builder.setMessage(message)
										.setPositiveButton(android.R.string.ok, clickListener)
										.setNegativeButton(android.R.string.cancel, clickListener);
								builder.create().show();
							} else {
								// No explanation needed, we can request the permission.
								ActivityCompat.requestPermissions(this,
										new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
										permissionRequestCode);
							}
						} else {
							// Permission is already held, so the wallpaper is applied right away.
							applyWallpaper(pendingItemId);
						}
					}
					handled = true;
					break;
				case 2://view intent
					handled = true;
					break;
				case 3: //share
					if (shareEnabled) {
						Intent shareIntent = new Intent(Intent.ACTION_SEND);
						// The MIME type is always image/jpeg, whatever the asset's extension.
						shareIntent.setType("image/jpeg");
						String assetPath = getAssetPath(index);
						if (assetPath != "") {
							// The asset path is appended to the app's asset provider authority, so
							// the receiving app reads the bytes through that provider with no copy
							// to storage.
							shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/" + assetPath));
							intent = Intent.createChooser(shareIntent, getString(R.string.share_using));
						}
						// intent stays null when the asset path is empty, so nothing is started.
						if (intent != null) {
							this.startActivity(intent);
						}
					}
					handled = true;
					break;
				default:
					handled = super.onContextItemSelected(item);
			}
		} else {
			handled = super.onContextItemSelected(item);
		}
		return handled;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		IntentFilter intentFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
		// The receiver is registered before anything else so that confirmations work for the
		// activity's whole lifetime.
		this.registerReceiver(wallpaperChangeReceiver, intentFilter);

		if (themeId == -1) {
			themeId = ThemeResolver.resolveThemeId(this);
		}
		setToolbarTitle(R.string.Gallery119319_activity_title);
		// get the recycler view from the layout
		this.recyclerView = findViewById(R.id.recycler);

		if (this.recyclerView != null) {
			WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
			Display display = wm.getDefaultDisplay();
			//compute the thumbnail size
			thumbnailSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
			columnCount = display.getWidth() / thumbnailSize;
			// Rounds the column count up so that the columns fill the full width instead of
			// leaving a strip on the right.
			if (columnCount < (double) display.getWidth() / thumbnailSize) {
				columnCount++;
			}
			// Recomputed from the final column count so that columns × size matches the width,
			// give or take integer truncation.
			thumbnailSize = display.getWidth() / columnCount;

			// this is a performance tweak.  If we know ahead of time that our changes to the adapter's
			// data won't affect the overall size of this view, we can call setHasFixedSize(true)
			// which may improve the view's performance.
			recyclerView.setHasFixedSize(true);

			// create the layout manager based on the specified layout mode
			switch (layoutMode) {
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

			// use the layout manager we created
			recyclerView.setLayoutManager(layoutManager);

			// create a RecyclerView adapter that contains the index items
			adapter = new PhotoAdapter(this);

			if (layoutMode == 1) {
				// Spacing decoration is added only in grid mode.
				recyclerView.addItemDecoration(new GridSpacingDecoration(this));
			}
			recyclerView.setAdapter(adapter);

		}

		//load the content ad
		AdLoader.load(this, findViewById(R.id.contentAdLayout));

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Unregistered after super.onDestroy; this matches the registration in onCreate.
		this.unregisterReceiver(wallpaperChangeReceiver);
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
	public void onRequestPermissionsResult(int requestCode,
										   String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 2: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {

					// Uses the position saved in pendingItemId before the permission request was
					// sent.
					applyWallpaper(pendingItemId);
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

	@Override
	protected void setContentView() {
		// Supplies the layout in which onCreate looks up the recycler and contentAdLayout views.
		this.setContentView(R.layout.photo_index_main);
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery119319_activity_title);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo Index";
	}

	/**
	 * Item count and thumbnail paths come from the photo_index_files array, and the positions it
	 * hands out also index photo_files in getAssetPath and are passed to the detail activity.
	 */
	public final class PhotoAdapter extends RecyclerView.Adapter {

		private Context mContext;
		private final LayoutInflater inflater;
		private ImageCache imageCache = null;
		int photoIndexArrayId = R.array.Gallery119319_photo_index_files;
		/**
		 * Field initializers run at construction and read the outer activity's resources.
		 */
		Resources resources = getResources();
		String[] photoFileNames = resources.getStringArray(photoIndexArrayId);

		public PhotoAdapter(Context context) {
			this.mContext = context;
			inflater = LayoutInflater.from(context);
			imageCache = ImageCache.getInstance(context);
		}

		@Override
		public final int getItemCount() {
			return photoFileNames.length;
		}

		@Override
		public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
			if (thumbnailViewHolder != null) {
				if (thumbnailViewHolder.thumbnailView != null) {
					String assetPath = "Gallery119319/gallery_722112_678369_119319" + "/" + photoFileNames[position];
					ImageLoadTask imageLoader = new ImageLoadTask(thumbnailViewHolder.thumbnailView, assetPath);
					// When the cache returns a drawable the tag is cleared, so the tag is non-null
					// only for views whose image was not found in the cache here.
					thumbnailViewHolder.thumbnailView.setTag(assetPath);

					final BitmapDrawable bd = this.imageCache.getDrawable(assetPath, imageLoader);
					if (bd != null) {
						thumbnailViewHolder.thumbnailView.setImageDrawable(bd);
						thumbnailViewHolder.thumbnailView.setTag(null);
					}
				}
			}
		}

		@Override
		public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
			return new ThumbnailViewHolder(itemView);
		}

		public final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
			ImageView thumbnailView = null;

			public ThumbnailViewHolder(View itemView) {
				super(itemView);
				itemView.setOnClickListener(this);
				// The long-press menu is attached only when at least one of its two actions is
				// enabled.
				if (wallpaperEnabled || shareEnabled) {
					itemView.setOnCreateContextMenuListener(this);
				}

				thumbnailView = itemView.findViewById(R.id.thumbnail);
				if (thumbnailView != null) {
					// Makes the thumbnail a square of the size onCreate computed.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize);
					thumbnailView.setLayoutParams(params);
				}
			}

			@Override
			public void onClick(View view) {
				// May be NO_POSITION (-1) if the holder was unbound; the value is passed on
				// unchanged.
				int position = getAdapterPosition();

				Class contentClass = null;
				Intent intent = null;
				//try to load the detail activity using reflection and navigate to it
				try {
					// Looked up by name, so the grid still works when no detail class exists; in
					// that case a tap does nothing.
					contentClass = Class.forName("com.mivorio.dev678369.app722112.Gallery119319_Content");

					intent = new Intent(Gallery119319.this, contentClass);
					// CLEAR_TOP reuses an existing detail activity in the task instead of stacking
					// a new one.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("index_position", position);
					ActivityNavigator.start(Gallery119319.this, intent);
				} catch (ClassNotFoundException cnfe) {
					// no detail activity, nothing to open
				}
			}

			/**
			 * Each entry gets the position as its item id and a group id, 1 or 3, that
			 * onContextItemSelected switches on.
			 */
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				int position = getAdapterPosition();
				menu.setHeaderTitle(R.string.photo_context_menu_title);
				if (wallpaperEnabled) {
					menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
				}
				if (shareEnabled) {
					menu.add(3, position, 0, R.string.photo_context_menu_share);
				}
			}
		}
	}
}
