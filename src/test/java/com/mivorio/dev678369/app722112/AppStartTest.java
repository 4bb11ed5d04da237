/*
 * Robolectric tests that launch the real screens and check navigation and theming end to end. The
 * first resolves the launcher activity from the manifest, taps every home row and follows one into
 * a gallery. The second checks Up on a gallery and its absence on home, and the third compares the
 * window backgrounds of detail and grid screens. The last turns wallpaper support off and inspects
 * the detail toolbar and the photo context menu.
 */
package com.mivorio.dev678369.app722112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.widget.ListView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void launcherListsGalleriesAndOpensThem() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
        // Building the activity named by the manifest's launcher entry, instead of MainActivity
        // directly, also checks that the manifest points at the home screen.
        Activity home = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launch).setup().get();
        ListView list = home.findViewById(R.id.list);
        System.out.println("Home screen \"" + home.getTitle() + "\":");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
        assertEquals(4, list.getAdapter().getCount());
        assertEquals(home.getString(R.string.Gallery119319_activity_title), list.getAdapter().getItem(1));

        Class<?>[] galleries = {Gallery119318.class, Gallery119319.class, Gallery119320.class};
        for (int i = 0; i < galleries.length; i++) {
            // Started activities are only recorded under Robolectric, so each tap's intent is read
            // back with getNextStartedActivity, which also removes it from the queue.
            list.performItemClick(null, i, i);
            assertEquals(new ComponentName(home, galleries[i]), shadowOf(home).getNextStartedActivity().getComponent());
        }
        list.performItemClick(null, 3, 3);
        // The store row passes through Market205266, whose intent data must begin with the market
        // details prefix.
        assertTrue(shadowOf(home).getNextStartedActivity().getDataString().startsWith("market://details?id="));

        list.performItemClick(null, 0, 0);
        Activity gallery = Robolectric.buildActivity(Gallery119318.class, shadowOf(home).getNextStartedActivity()).setup().get();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        System.out.println("Opened \"" + gallery.getTitle() + "\" with " + grid.getAdapter().getItemCount() + " photos");
        // The grid must have laid out three child views for this gallery.
        assertEquals(3, grid.getChildCount());
    }

    @Test
    public void upIsShownOnGalleriesAndReturnsHome() {
        Gallery119319 gallery = Robolectric.buildActivity(Gallery119319.class).setup().get();
        ActionBar actionBar = gallery.getSupportActionBar();
        assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);

        // clickMenuItem returns true only when the Up press was handled, which MivorioActivity
        // does only after a parent class loaded.
        assertTrue(shadowOf(gallery).clickMenuItem(android.R.id.home));
        Intent up = shadowOf(gallery).getNextStartedActivity();
        assertEquals(new ComponentName(gallery, MainActivity.class), up.getComponent());
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // Up must finish the gallery as well as start home, so the gallery does not remain in the
        // task.
        assertTrue(gallery.isFinishing());

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Home has no parent classes, so its home-as-up display flag must be clear.
        assertEquals(0, home.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
    }

    @Test
    public void detailScreensApplyThePinnedStyle() {
        TypedValue background = new TypedValue();
        for (Class<? extends Activity> detail : new Class[]{Gallery119318_Content.class, Gallery119319_Content.class, Gallery119320_Content.class}) {
            Robolectric.buildActivity(detail).setup().get().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
            // The class name is the assertion message, so a failure names the detail screen that
            // lost the detail_background window colour.
            assertEquals(detail.getName(), R.color.detail_background, background.resourceId);
        }
        Robolectric.buildActivity(Gallery119318.class).setup().get().getTheme().resolveAttribute(android.R.attr.windowBackground, background, true);
        // A grid screen must resolve a different background, showing that the detail overlay is
        // not applied there.
        assertFalse(R.color.detail_background == background.resourceId);
    }

    @Test
    public void wallpaperEntriesAreAbsentWithoutWallpaperSupport() {
        shadowOf(WallpaperManager.getInstance(RuntimeEnvironment.getApplication())).setIsWallpaperSupported(false);
        Gallery119320_Content detail = Robolectric.buildActivity(Gallery119320_Content.class).setup().get();
        // Runs posted main-thread work before the toolbar menu is read.
        ShadowLooper.idleMainLooper();
        Menu menu = ((Toolbar) detail.findViewById(R.id.toolbar)).getMenu();
        assertTrue(menu.findItem(R.id.captions) != null);
        assertNull(menu.findItem(R.id.set_as_wallpaper));
        assertTrue(menu.findItem(R.id.share) != null);

        ContextMenuBuilder contextMenu = new ContextMenuBuilder(detail);
        PhotoPagerTest.page(detail, 0).findViewById(R.id.photo).createContextMenu(contextMenu);
        // With wallpaper unsupported, the long-press menu holds only the share entry.
        assertEquals(1, contextMenu.size());
        assertEquals(detail.getString(R.string.photo_context_menu_share), contextMenu.getItem(0).getTitle().toString());
    }
}
