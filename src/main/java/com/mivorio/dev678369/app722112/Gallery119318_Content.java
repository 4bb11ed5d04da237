/*
 * Shows a swipeable pager of photos bundled as app assets, with each page a PhotoViewerFragment
 * built from three parallel string arrays of file names, titles and captions. From the options
 * menu or a long-press context menu, the user can toggle captions, share the current photo through
 * a content URI, or set it as wallpaper. Setting the wallpaper first checks the storage write
 * permission. It then copies the asset into the public Pictures directory, registers the copy with
 * the MediaStore and offers an attach-data chooser, and falls back to streaming the asset straight
 * into WallpaperManager. The captionsVisible flag is shared by the menu handlers, the adapter and
 * the page listener, and it is saved across activity recreation.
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
import android.view.MenuInflater;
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

public class Gallery119318_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
	private static final String CAPTION_STATE = "CaptionState";

	/**
	 * Static, so every instance of this activity shares one checker; it is read only by
	 * isParentReachable.
	 */
	private static MivorioActivity.ParentNavigationChecker navigationChecker = new MivorioActivity.ParentNavigationChecker();

	PhotoPagerAdapter pagerAdapter;
	int selectedIndex = -1;
	PhotoViewPager pager;
	/**
	 * When true, onCreate jumps to the page given by the "index_position" extra.
	 */
	private boolean restoreIndexFromIntent = true;

	/**
	 * Computed once when the activity is constructed; it gates the menu entries and every
	 * wallpaper path in setAsWallpaper.
	 */
	private boolean wallpaperEnabled = !AppUtils.isWallpaperUnsupported();
	private boolean shareEnabled = true;
	/**
	 * When false, onCreateOptionsMenu removes the captions toggle. It is also the starting caption
	 * state when nothing was saved.
	 */
	private boolean captionsDefault = true;

	private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
	/**
	 * Set just before a setStream call and cleared either by WallpaperSetReceiver or when the
	 * stream write fails, so the success toast appears only for wallpapers this screen set.
	 */
	private boolean wallpaperSetPending = false;

	/**
	 * Read by PhotoPagerAdapter.getItem, so newly created pages start in the same caption state as
	 * the ones already shown.
	 */
	private boolean captionsVisible = captionsDefault;

	/**
	 * Obtained in onCreate and handed to every page fragment, so all pages share one cache.
	 */
	private ImageCache imageCache = null;

	/**
	 * Copies the asset at position into a subfolder of the public Pictures directory under a
	 * unique name and asks the media scanner to index it. Returns null when there is no asset
	 * path or the copy fails.
	 */
	private Uri exportToPictures(int position, boolean asWallpaper) {
		String imagePath = getPhotoAssetPath(position);
		Uri assetUri = null;
		File photoFile = null;
		Uri exportUri = null;

		if (imagePath != "") {
			assetUri = Uri.parse(imagePath);
		}

		if (assetUri != null) {
			String name = assetUri.getLastPathSegment();
			String ext = name.substring(name.lastIndexOf("."));
			String newname = name;

			// Wallpaper exports keep the asset's extension but use the base name "wallpaper". For
			// example, "sunset.png" exports as wallpaper.png, then as wallpaper1.png on the next
			// export.
			if (asWallpaper) {
				newname = "wallpaper";

				if (name == null || "".equals(name)) {
					ext = ".jpg";
				}
			} else if (name == null || "".equals(name)) {
				newname = "image";
				ext = ".jpg";
			}

			File directory;

			// The public Pictures directory API exists from Froyo on, and older builds compose the
			// same path under external storage by hand.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
				directory = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), File.separator
					+ "Unicorn Wallpaper");
			} else {
				directory = new File(Environment.getExternalStorageDirectory()
					+ File.separator + "Pictures" + File.separator
					+ "Unicorn Wallpaper");
			}

			// Make the directory if it doesn't exist.
			if (!directory.exists()) {
				// The result of mkdirs is not checked. A directory that cannot be created shows up
				// later as an IOException from the copy, which makes the method return null.
				directory.mkdirs();
			}

			String filePath = directory.getAbsolutePath();

			if (filePath != null) {
				String fileName = buildUniqueFileUrl(filePath, newname,
					ext);

				if (fileName != null) {
					exportUri = Uri.parse(fileName);

					if (exportUri != null) {
						photoFile = new File(exportUri.getPath());
					}
				}
			}

			if (photoFile != null) {
				try {
					// openFd works only for assets stored uncompressed in the package. A
					// compressed asset throws an IOException here, which is caught below and makes
					// the method return null.
					AssetFileDescriptor afd = getResources().getAssets()
						.openFd(imagePath);

					copyAssetToFile(afd, photoFile);

					// The scan request lets gallery apps, and the MediaStore query in
					// setAsWallpaper, see the new file.
					Intent mediaScanIntent = new Intent(
						Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, exportUri);

					sendBroadcast(mediaScanIntent);
				} catch (IOException e) {
					e.printStackTrace();
					// A null return is how setAsWallpaper learns that the export failed and shows
					// its failure toast.
					exportUri = null;
				}
			}
		}

		return exportUri;
	}

	/**
	 * Copies the asset in 8 KB chunks and closes both streams in the finally block. Any
	 * IOException from reading, writing or closing reaches the caller after its stack trace is
	 * printed.
	 */
	private static void copyAssetToFile(AssetFileDescriptor asset, File outputFile) throws IOException {
		BufferedInputStream is = null;
		BufferedOutputStream os = null;

		try {
			int count;
			byte[] buf = new byte[8192];

			is = new BufferedInputStream(asset.createInputStream());
			os = new BufferedOutputStream(new FileOutputStream(outputFile));

			while ((count = is.read(buf)) != -1) {
				os.write(buf, 0, count);
			}
		} catch (IOException e) {
			e.printStackTrace();

			/* Rethrow the exception so the caller knows an error occurred. */
			throw e;
		} finally {
			try {
				if (is != null) {
					is.close();
				}

				if (os != null) {
					os.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
				throw e;
			}
		}
	}

	private static String buildUniqueFileUrl(String directory, String baseName, String ext) {
		String fileName = baseName + ext;
		int i = 0;

		File testedFile = new File(directory, fileName);

		while (testedFile.exists()) {
			i++;
			fileName = baseName + i + ext;

			testedFile = new File(directory, fileName);
		}
		return "file://" + directory + File.separator + fileName;
	}

	/**
	 * Shared between applyWallpaperWithPermission, its dialog listener and
	 * onRequestPermissionsResult, where case 2 picks up the answer.
	 */
	private int storagePermissionRequestCode;

	/**
	 * Sets the wallpaper for the current page once the storage write permission is held. When the
	 * permission is missing, it requests it, first showing an explanation dialog if the system
	 * says one is due. The grant continues in onRequestPermissionsResult.
	 */
	private void applyWallpaperWithPermission() {
		// This code must match case 2 in onRequestPermissionsResult.
		storagePermissionRequestCode = 2;

		int result = ContextCompat.checkSelfPermission(this,
			Manifest.permission.WRITE_EXTERNAL_STORAGE);
		if (result != PackageManager.PERMISSION_GRANTED) {
			// When the user picks OK, the permission is requested with the shared code; when they
			// cancel, nothing happens and no wallpaper is set.
			if (ActivityCompat.shouldShowRequestPermissionRationale(this,
				Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
				String alertMessage = getString(R.string.file_save_permission_request);

				DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
							case DialogInterface.BUTTON_POSITIVE:
								ActivityCompat.requestPermissions(Gallery119318_Content.this,
									new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
									storagePermissionRequestCode);
								break;
							case DialogInterface.BUTTON_NEGATIVE:
								break;
						}
					}
				};

				new AlertDialog.Builder(
					this).setMessage(alertMessage)
					.setPositiveButton(android.R.string.ok, listener)
					.setNegativeButton(android.R.string.cancel, listener)
					.create().show();
			} else {
// No explanation needed, we can request the permission.

				ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
					storagePermissionRequestCode);
			}
		} else {
			// The permission is already held, so the current page is used directly.
			setAsWallpaper(pager.getCurrentItem());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setToolbarTitle(R.string.Gallery119318_activity_title);

		if (savedInstanceState != null) {
			// A saved state wins over captionsDefault; a missing key reads as true.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		} else {
			captionsVisible = captionsDefault;
		}

		imageCache = ImageCache.getInstance(this);

		IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the activity.
		registerReceiver(wallpaperChangedReceiver, filter);

		pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());

		pager = findViewById(R.id.pager);

		// Converts 16 dp to pixels for the gap between pages; at a density of 2.0 this gives 32
		// px.
		float pageMargin = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
			getResources().getDisplayMetrics());
		pager.setPageMargin((int)pageMargin);

		pager.setAdapter(pagerAdapter);
		// Registered before the starting page is set, so the caption sync in onPageSelected and
		// onPageScrolled also covers that first jump.
		pager.setOnPageChangeListener(this);

		if (restoreIndexFromIntent) {
			Bundle extras = getIntent().getExtras();
			int index = -1;

			if(extras != null)  {
				index = extras.getInt("index_position", -1);
			}

			if (index != -1) {
				// Jumps without the smooth-scroll animation, and -1 means no page was requested.
				pager.setCurrentItem(index, false);
			}
		}

		AdLoader.load(this, findViewById(R.id.contentAdLayout),
			AdSettings.Placement.CONTENT);
	}

	/**
	 * Wraps an ACTION_SEND intent in a chooser whose stream extra is a content URI formed from the
	 * app's provider authority plus the asset path. It returns null when sharing is disabled or
	 * the index has no asset.
	 */
	private Intent createShareIntent(int index) {
		Intent intent = null;

		if (shareEnabled) {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("image/jpeg");
			Uri photoUri;

			String imagePath = getPhotoAssetPath(index);

			if (imagePath != "") {
				photoUri = Uri.parse("content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/" + imagePath);
			} else {
				photoUri = null;
				intent = null;
			}

			if (photoUri != null) {
				intent.putExtra(Intent.EXTRA_STREAM, photoUri);
			}
		}

		if (intent != null) {
			intent = Intent.createChooser(intent, getString(R.string.share_using));
		}
		return intent;
	}

	private String getPhotoAssetPath(int position) {
		String imagePath = "";
		Resources resources = getResources();

		String[] fileNames = resources
			.getStringArray(R.array.Gallery119318_photo_files);

		// Returns the empty string for an out-of-range position or an empty array entry. For
		// example, with three file names, position 3 yields "".
		if (position >= 0 && position < fileNames.length && !"".equals(fileNames[position])) {
			imagePath = "Gallery119318/gallery_722112_678369_119318/" + fileNames[position];
		}
		return imagePath;
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int fragmentIndex = pager.getCurrentItem();
		boolean handled = true;

		if (fragmentIndex == -1) {
			handled = super.onContextItemSelected(item);
		} else {
			// The group ids here match those added in onCreateContextMenu: 1 sets the wallpaper
			// and 3 shares. Group 2 is consumed without any action.
			switch (item.getGroupId()) {
				case 1:
					if (wallpaperEnabled) {
						applyWallpaperWithPermission();
					}
					break;
				case 2:
					break;
				case 3:
					if (shareEnabled) {
						Intent intent = createShareIntent(fragmentIndex);

						if (intent != null) {
							startActivity(intent);
						}
					}
					break;
				default:
					handled = super.onContextItemSelected(item);
			}
		}

		return handled;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
									ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		menu.setHeaderTitle(R.string.photo_context_menu_title);

		if (wallpaperEnabled) {
			// The group id, not the item id, identifies the action, because onContextItemSelected
			// switches on getGroupId.
			menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
		}

		if (shareEnabled) {
			menu.add(3, 0, 0, R.string.photo_context_menu_share);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		unregisterReceiver(wallpaperChangedReceiver);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.photo_viewer_options_menu, menu);

		if (menu != null) {
			// The captions and wallpaper entries come from the inflated menu and are removed when
			// their feature is off. Share is instead added in code below.
			if (!captionsDefault) {
				menu.removeItem(R.id.captions);
			}

			if (!wallpaperEnabled) {
				menu.removeItem(R.id.set_as_wallpaper);
			}
		}

		if (shareEnabled) {
			// Share is shown as an always-visible toolbar action with its own icon, rather than
			// sitting in the overflow menu.
			MenuItem menuItem = menu.add(Menu.NONE, R.id.share, Menu.NONE,
				R.string.options_menu_share);

			if (menuItem != null) {
				menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

				menuItem.setIcon(R.drawable.ic_share_black_24dp);
			}
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean selectionHandled = true;
		final int fragmentIndex = pager.getCurrentItem();

		switch (item.getItemId()) {
			case R.id.captions:
				// The current page animates the change; the other live pages below switch without it.
				captionsVisible = !captionsVisible;

				updateFragmentCaptions(fragmentIndex, captionsVisible, true);

// Update the other fragments instantiated by the ViewPager so that their
// captions are hidden/shown to match the selected fragment.

				int fragmentCount = pagerAdapter.getCount();

				// fragmentCache holds only pages the pager has instantiated. Entries cleared by
				// destroyItem give null and are skipped, and those pages pick up the new state
				// from getItem when they are recreated.
				for (int i = 0; i < fragmentCount; i++) {
					WeakReference<Fragment> cacheItem = pagerAdapter.fragmentCache.get(i);
					PhotoViewerFragment fragment = (PhotoViewerFragment)(cacheItem != null ? cacheItem.get() : null);

					if (i != fragmentIndex) {
						if (fragment != null) {
							fragment.setCaptionsVisible(captionsVisible, false);
						}
					}
				}
				break;
			case R.id.share:
				Intent intent = createShareIntent(pager.getCurrentItem());

				startActivity(intent);
				break;
			case R.id.set_as_wallpaper:
				applyWallpaperWithPermission();
				break;
			default:
				selectionHandled = super.onOptionsItemSelected(item);
		}
		return selectionHandled;
	}

	/**
	 * Uses the chooser path on Gingerbread and later, or when WallpaperFallback forces it: the
	 * asset is exported, a MediaStore URI is found or created for the copy, and an
	 * ACTION_ATTACH_DATA chooser is offered. Older builds write the asset stream directly through
	 * WallpaperManager.
	 */
	private void setAsWallpaper(int position) {
		if (wallpaperEnabled) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallback.forceChooser()) {
				if (wallpaperEnabled) {
					String imagePath = getPhotoAssetPath(position);

					if (imagePath != "") {
						// wallpaperEnabled is true on this path, so the export uses the
						// "wallpaper" base name.
						Uri newUri = exportToPictures(position, wallpaperEnabled);
						if (newUri == null) {
							Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
							return;
						}
						File photoFile = new File(newUri.getPath());
						String path = photoFile.getAbsolutePath();

// Check if the path exists in the MediaStore.

						Cursor cursor = getContentResolver().query(
							MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							new String[]{MediaStore.MediaColumns._ID},
							MediaStore.MediaColumns.DATA + "=? ",
							new String[]{path}, null);

						Uri wallpaperUri = null;

						// The scanner may already have indexed the file, in which case its row id
						// is turned into a content URI.
						if (cursor != null && cursor.moveToFirst()) {
							int id = cursor.getInt(cursor
								.getColumnIndex(MediaStore.MediaColumns._ID));

							wallpaperUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
								String.valueOf(id));
						} else {
							// If there is no row yet, one is inserted holding only the file path,
							// which gives the chooser a content URI to work with.
							if (photoFile.exists()) {
								ContentValues values = new ContentValues();
								values.put(MediaStore.MediaColumns.DATA, path);

								wallpaperUri = getContentResolver().insert(
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
									values);
							}
						}

						if (cursor != null) {
							cursor.close();
						}

						if (wallpaperUri != null) {
							Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);

							intent.setDataAndType(wallpaperUri, "image/*");
							intent.putExtra("mimeType", "image/*");

							String title = getString(R.string.set_as_chooser_title);

							Intent chooser = Intent.createChooser(intent, title);

							// The chooser is started as a new task.
							chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							getActivityTitleForAnalytics();

							try {
								startActivity(chooser);
							} catch (ActivityNotFoundException e) {
								if(WallpaperFallback.isAvailable()) {
									WallpaperFallback.launch(this);
								} else {
									try {
										String imageUrl = getPhotoAssetPath(position);

										if (imageUrl != "") {
											try {
												// Set before the write so that the WALLPAPER_CHANGED
												// broadcast, which can arrive after setStream
												// returns, is recognised as this screen's request.
												wallpaperSetPending = true;

												try (InputStream imageStream = getResources().getAssets().open(imageUrl)) {

													WallpaperManager wm = WallpaperManager.getInstance(this);

													wm.setStream(imageStream);
												}

												getActivityTitleForAnalytics();
											} catch (IOException e2) {
												wallpaperSetPending = false;
												Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
											}
										}
									} catch (NullPointerException e2) {
									}
								}
							}
						}
					}
				}
			} else {
				// The pre-Gingerbread path skips the export and the MediaStore steps and writes
				// the asset bytes straight to the wallpaper.
				String imagePath = getPhotoAssetPath(position);

				if (imagePath != "") {
					try {
						wallpaperSetPending = true;

						try (InputStream imageStream = getResources().getAssets().open(imagePath)) {

							WallpaperManager wm = WallpaperManager.getInstance(this);

							wm.setStream(imageStream);
						}

						getActivityTitleForAnalytics();
					} catch (IOException e) {
						wallpaperSetPending = false;
						Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
					}
				}
			}
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		if (savedInstanceState != null) {
			// Read again here as well as in onCreate, so the value survives whichever of the two
			// runs later.
			captionsVisible = savedInstanceState.getBoolean(CAPTION_STATE, true);
		}
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			// Saved after the superclass so the caption state sits in the same bundle that
			// onCreate and onRestoreInstanceState read.
			savedInstanceState.putBoolean(CAPTION_STATE, captionsVisible);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Creates one PhotoViewerFragment per entry in the photo file array. fragmentCache maps each
	 * position to a weak reference of its live fragment, so the caption toggle can reach pages off
	 * screen without keeping them alive.
	 */
	public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
		Map<Integer, WeakReference<Fragment>> fragmentCache = new HashMap<>();

		public PhotoPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			// Reads the array afresh on each call, so the page count always equals the number of
			// file-name entries.
			return getResources()
				.getStringArray(R.array.Gallery119318_photo_files).length;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Resources resources = getResources();

			if (resources != null) {
				String[] fileNames = resources
					.getStringArray(R.array.Gallery119318_photo_files);
				String[] photoTitles = resources
					.getStringArray(R.array.Gallery119318_photo_titles);
				String[] photoCaptions = resources
					.getStringArray(R.array.Gallery119318_photo_captions);

				if (fileNames != null && photoTitles != null && photoCaptions != null) {
					// The title and caption arrays are indexed with the same position, so all
					// three arrays are expected to be the same length. Each new page takes the
					// current captionsVisible value.
					String imagePath = "Gallery119318/gallery_722112_678369_119318/" + fileNames[position];

					fragment = PhotoViewerFragment.newInstance(imagePath,
						photoTitles[position], photoCaptions[position], captionsVisible, imageCache);
				}
			}
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			super.destroyItem(container, position, object);

			// Only the reference is cleared and the map entry stays, so later lookups for this
			// position return an empty reference until instantiateItem replaces it.
			WeakReference<Fragment> cacheItem = fragmentCache.get(position);

			if (cacheItem != null) {
				cacheItem.clear();
			}
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The superclass returns the fragment it already tracks for this position, or builds
			// one through getItem. The cast assumes every page is a PhotoViewerFragment.
			Object obj = super.instantiateItem(container, position);

			if (obj != null) {
				PhotoViewerFragment fragment = (PhotoViewerFragment)obj;

// Clear the reference to the previous fragment for this page, if any.

				WeakReference<Fragment> cacheItem = fragmentCache.get(position);

				if (cacheItem != null) {
					cacheItem.clear();
				}

				fragmentCache.put(position, new WeakReference<>(fragment));
			}

			return obj;
		}
	}

	/**
	 * Goes through instantiateItem, so it can fetch, or if needed create, the fragment for the
	 * position. The bounds check absorbs position + 1 past the end: with 5 pages, scrolling on
	 * page 4 makes the call for 5 do nothing.
	 */
	private void updateFragmentCaptions(int position, boolean captionsVisible, boolean animate) {
		if (position >= 0 && position < pagerAdapter.getCount()) {
			PhotoViewerFragment fragment = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);

			if (fragment != null) {
				fragment.setCaptionsVisible(captionsVisible, animate);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
// Update the captions for the current page (position) and the next page,
// since either may be visible while swiping between them.

		updateFragmentCaptions(position, captionsVisible, false);
		updateFragmentCaptions(position + 1, captionsVisible, false);
	}

	@Override
	public void onPageSelected(int position) {
		// The pager's scrollListener is reset each time a new page becomes the selected one.
		pager.scrollListener = null;

		updateFragmentCaptions(position, captionsVisible, false);
	}

	@Override
	public String[] getParentClassNamesArray() {
		return getResources()
			.getStringArray(R.array.activity_000_classes);
	}

	@Override
	protected void setContentView() {
		setContentView(R.layout.photo_main);
	}

	@Override
	protected String getActivityTypeForAnalytics() {
		return "Photo";
	}

	@Override
	protected int getDetailOverridesResId() {
		int resId = super.getDetailOverridesResId();

		// Swaps each unpinned detail style for its pinned counterpart, and any other style passes
		// through unchanged.
		if (resId == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
			resId = R.style.DetailOverrides_PinnedWithBackgroundImage;
		} else if (resId == R.style.DetailOverrides_UnpinnedNoImage) {
			resId = R.style.DetailOverrides_PinnedNoImage;
		}
		return resId;
	}

	@Override
	protected String getActivityTitleForAnalytics() {
		return getString(R.string.Gallery119318_activity_title);
	}

	@Override
	protected boolean getHandleCustomWindowColor() {
		return false;
	}

	@Override
	protected boolean isDetailActivity() {
		return true;
	}

	@Override
	protected boolean isParentReachable() {
		// Looks up reachability with the shared static checker and the key "material".
		return navigationChecker.isReachable(this, "material");
	}

	@Override
	protected boolean isToolbarEnabled() {
		return true;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/*
* WallpaperSetReceiver displays a Toast message and clears the wallpaperSetPending field when
* the WALLPAPER_CHANGED intent is received by the app. It indicates that
* the setting of the wallpaper is completed, which on some devices, might be after the
* call to setStream has returned.
*/

	private final class WallpaperSetReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Wallpaper changes that this screen did not start leave the flag false, so they
			// produce no toast.
			if (wallpaperSetPending) {
// Display the "Successfully set as wallpaper" toast.

				Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
				wallpaperSetPending = false;
			}
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode,
										   String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case 2: {
// If request is cancelled, the result arrays are empty.

				if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// Uses whichever page is current when the answer arrives, which may differ
					// from the page at the time of the request.
					setAsWallpaper(pager.getCurrentItem());
				}
				return;
			}
			default:
				super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
}
