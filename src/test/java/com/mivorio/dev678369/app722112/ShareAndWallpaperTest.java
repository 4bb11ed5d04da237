/*
 * Tests sharing and wallpaper actions on all six gallery screens, grids and detail pagers alike.
 * Each action is triggered by long-pressing the photo at index 1 and picking a context menu entry,
 * and on detail screens also through the options menu. Sharing must send a content URI from the
 * app's FileAssetProvider, and the provider is checked separately for its type, metadata and
 * stream bytes. Setting a wallpaper copies the asset to public Pictures storage, inserts a media
 * row and offers an attach chooser. Other tests cover the storage permission request with its
 * optional rationale, and the fallback to a picker or a direct set when no chooser resolves.
 */
package com.mivorio.dev678369.app722112;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {
    /**
     * Every shared URI is this prefix followed directly by the asset path inside the assets
     * folder.
     */
    static final String PROVIDER = "content://com.mivorio.dev678369.app722112.provider.FileAssetProvider/";
    static final Class<?>[] SCREENS = {Gallery119318.class, Gallery119318_Content.class, Gallery119319.class,
            Gallery119319_Content.class, Gallery119320.class, Gallery119320_Content.class};

    final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads in 4096-byte chunks until the end and then closes the stream, so whole files can be
     * compared byte for byte.
     */
    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toByteArray();
    }

    static boolean isDetail(FragmentActivity activity) {
        return activity.getClass().getSimpleName().endsWith("_Content");
    }

    /** The asset path of the photo at index 1 on this screen. */
    static String assetOf(FragmentActivity activity) {
        // Gallery119319_Content gives the gallery Gallery119319 and the id 119319, so the path is
        // Gallery119319/gallery_722112_678369_119319/ followed by the second entry of that
        // screen's _photo_files array.
        String gallery = activity.getClass().getSimpleName().replace("_Content", "");
        String id = gallery.substring("Gallery".length());
        return gallery + "/gallery_722112_678369_" + id + "/" + PhotoPagerTest.array(activity, "_photo_files")[1];
    }

    /** Long-presses the photo at index 1 (a grid cell, or the pager's photo) and picks an entry. */
    static void longPressAndPick(FragmentActivity activity, int entry) {
        // On a grid this takes the RecyclerView's second attached child, which is the photo at
        // index 1 only while the grid is scrolled to its top.
        View target = isDetail(activity) ? PhotoPagerTest.page(activity, 1).findViewById(R.id.photo)
                : ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(1);
        // Builds the menu the view would show and passes the matching item to
        // onContextItemSelected, with no real popup; the test fails if no item carries the entry's
        // title.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        target.createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.getTitle().toString().equals(activity.getString(entry))) {
                activity.onContextItemSelected(item);
                return;
            }
        }
        fail("no context menu entry " + activity.getString(entry));
    }

    static FragmentActivity open(Class<?> screen) {
        // Every screen opens at index 1, so detail screens show the same photo that the grid
        // long-presses target.
        return PhotoPagerTest.open(screen, 1).get();
    }

    static Intent chosen(Intent chooser, String action) {
        // The app wraps the real intent in a chooser; this unwraps EXTRA_INTENT and checks its
        // action.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent intent = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(action, intent.getAction());
        return intent;
    }

    @Test
    public void sharingSendsTheProviderStreamFromGridsAndPagers() throws Exception {
        for (Class<?> screen : SCREENS) {
            FragmentActivity activity = open(screen);
            Uri expected = Uri.parse(PROVIDER + assetOf(activity));
            longPressAndPick(activity, R.string.photo_context_menu_share);
            Intent send = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_SEND);
            assertEquals("image/jpeg", send.getType());
            assertEquals(expected, send.getParcelableExtra(Intent.EXTRA_STREAM));
            // Only detail screens have the share item in their options menu, and it must send the
            // same URI as the long-press.
            if (isDetail(activity)) {
                shadowOf(activity).clickMenuItem(R.id.share);
                assertEquals(expected, chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_SEND).getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
    }

    @Test
    public void providerServesTheSharedAsset() throws Exception {
        String asset = "Gallery119319/gallery_722112_678369_119319/unicorn_2.jpg";
        byte[] expected = read(app.getAssets().open(asset));
        Uri uri = Uri.parse(PROVIDER + asset);
        ContentResolver resolver = app.getContentResolver();

        assertEquals("image/jpeg", resolver.getType(uri));
        Cursor cursor = resolver.query(uri, null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("unicorn_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DISPLAY_NAME)));
        assertEquals(expected.length, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE)));
        assertEquals("image/jpeg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE)));
        // The DATA column holds just the file name, not a path.
        assertEquals("unicorn_2.jpg", cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.DATA)));

        assertArrayEquals(expected, read(resolver.openInputStream(uri)));
        AssetFileDescriptor typed = resolver.openTypedAssetFileDescriptor(uri, "image/*", null);
        assertEquals(expected.length, typed.getLength());
        assertArrayEquals(expected, read(typed.createInputStream()));

        Uri missing = Uri.parse(PROVIDER + "Gallery119319/missing.jpg");
        Cursor noSize = resolver.query(missing, null, null, null, null);
        // For an asset that cannot be opened, the query leaves out the SIZE column, and
        // openAssetFileDescriptor must throw FileNotFoundException naming the URI.
        assertEquals(-1, noSize.getColumnIndex(MediaStore.MediaColumns.SIZE));
        try {
            resolver.openAssetFileDescriptor(missing, "r");
            fail("a missing asset opened");
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + missing, e.getMessage());
        }
    }

    @Test
    public void wallpaperIsCopiedRecordedAndOfferedWhenPermitted() throws Exception {
        // Granting storage up front lets the wallpaper action skip the permission flow, which is
        // tested separately.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Unicorn Wallpaper");
        int copies = 0;
        for (Class<?> screen : SCREENS) {
            FragmentActivity activity = open(screen);
            byte[] asset = read(activity.getAssets().open(assetOf(activity)));
            // Detail screens set the wallpaper twice, by long-press and by menu, and grids once,
            // so copies counts all saves across the screens: 3 + 3 × 2 = 9.
            for (int time = 0; time < (isDetail(activity) ? 2 : 1); time++, copies++) {
                if (time == 0) {
                    longPressAndPick(activity, R.string.photo_context_menu_wallpaper);
                } else {
                    shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
                }
                // Copies are numbered by how many came before: the first is wallpaper.jpg, the
                // second wallpaper1.jpg, the third wallpaper2.jpg.
                File copy = new File(folder, "wallpaper" + (copies == 0 ? "" : String.valueOf(copies)) + ".jpg");
                assertArrayEquals(screen.getName(), asset, read(new FileInputStream(copy)));

                ContentResolver resolver = activity.getContentResolver();
                // The most recent insert through the resolver must record the copy's absolute path
                // in the DATA column.
                android.content.ContentValues row = shadowOf(resolver).getInsertStatements()
                        .get(shadowOf(resolver).getInsertStatements().size() - 1).getContentValues();
                assertEquals(copy.getAbsolutePath(), row.getAsString(MediaStore.Images.Media.DATA));

                Intent attach = chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);
                assertEquals("image/*", attach.getType());
                assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
            }
        }
    }

    @Test
    public void storagePermissionIsRequestedWithARationaleWhenDue() {
        for (Class<?> screen : SCREENS) {
            FragmentActivity activity = open(screen);
            longPressAndPick(activity, R.string.photo_context_menu_wallpaper);
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            // Without the permission, picking wallpaper requests WRITE_EXTERNAL_STORAGE with code
            // 2; Robolectric records this as a started activity, which is taken off the queue so
            // the next checks see it empty.
            assertEquals(2, request.requestCode);
            assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).getNextStartedActivity().getAction());
            assertNull(shadowOf(activity).getNextStartedActivity());

            // A denial starts nothing, while a grant carries on to the attach chooser, so the
            // action resumes after the result.
            activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
            assertNull(shadowOf(activity).getNextStartedActivity());
            activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
            chosen(shadowOf(activity).getNextStartedActivity(), Intent.ACTION_ATTACH_DATA);

            // With a rationale due, a dialog comes first: declining closes it and keeps the same
            // last request, and accepting makes a new request with code 2.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
            longPressAndPick(activity, R.string.photo_context_menu_wallpaper);
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request),
                    ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertFalse(dialog.isShowing());
            assertSame(request, shadowOf(activity).getLastRequestedPermission());

            longPressAndPick(activity, R.string.photo_context_menu_wallpaper);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
            assertFalse(request == shadowOf(activity).getLastRequestedPermission());
            // Resets the rationale flag so the next screen in the loop starts without it.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        }
    }

    @Test
    public void withoutAChooserTheFallbackOrADirectWallpaperIsUsed() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that nothing resolves fails, so the app must
        // take another route for the wallpaper.
        shadowOf(app).checkActivities(true);
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(app);
        for (Class<?> screen : SCREENS) {
            FragmentActivity activity = open(screen);
            // A wallpaper change the app did not cause must not show a toast; only the change
            // after its own direct set does, and the second broadcast adds no further toast.
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals("no toast for a change made elsewhere", 0, ShadowToast.shownToastCount());

            longPressAndPick(activity, R.string.photo_context_menu_wallpaper);
            assertNull(shadowOf(activity).getNextStartedActivity());
            // With no handler at all, the wallpaper is set through WallpaperManager and no
            // activity is started.
            assertNotNull(shadowOf(wallpaperManager).getBitmap(WallpaperManager.FLAG_SYSTEM));
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
            app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
            ShadowLooper.idleMainLooper();
            assertEquals(1, ShadowToast.shownToastCount());
            // Clearing the toast count lets the next screen's checks start from zero.
            ShadowToast.reset();
            activity.finish();
        }

        ResolveInfo picker = new ResolveInfo();
        picker.activityInfo = new android.content.pm.ActivityInfo();
        picker.activityInfo.packageName = "org.example.picker";
        picker.activityInfo.name = "org.example.picker.Picker";
        // Once some activity answers ACTION_SET_WALLPAPER, the app starts that intent instead of
        // setting the wallpaper itself.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SET_WALLPAPER), picker);
        for (Class<?> screen : SCREENS) {
            FragmentActivity activity = open(screen);
            longPressAndPick(activity, R.string.photo_context_menu_wallpaper);
            assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
        }
    }
}
