/*
 * Drives the three photo detail screens under Robolectric. Each screen is opened at a chosen
 * index, its pager is swiped, and the captions menu item is toggled across live pages and through
 * an activity recreation. The helpers find a screen's string arrays by a resource name built from
 * its class name, and find a live page by matching its title text against those arrays.
 * ShareAndWallpaperTest reuses open, array and page.
 */
package com.mivorio.dev678369.app722112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoPagerTest {
    static final Class<?>[] DETAILS = {Gallery119318_Content.class, Gallery119319_Content.class, Gallery119320_Content.class};

    static ActivityController<? extends FragmentActivity> open(Class<?> detail, int index) {
        // The expected current item shows that the screen takes its starting page from the
        // index_position extra; setup runs create, start and resume, so the pager and its
        // fragments exist afterwards.
        Intent intent = new Intent().putExtra("index_position", index);
        return Robolectric.buildActivity(detail.asSubclass(FragmentActivity.class), intent).setup();
    }

    static String[] array(FragmentActivity activity, String suffix) {
        // Dropping _Content lets detail and grid classes share arrays: Gallery119319_Content with
        // the suffix _photo_titles resolves the array Gallery119319_photo_titles.
        String name = activity.getClass().getSimpleName().replace("_Content", "") + suffix;
        return activity.getResources().getStringArray(activity.getResources().getIdentifier(name, "array", activity.getPackageName()));
    }

    /** The live page showing the photo at index, or null when the pager holds none. */
    static View page(FragmentActivity activity, int index) {
        String title = array(activity, "_photo_titles")[index];
        // Fragments are compared only when their view exists, so pages the pager has dropped or
        // not yet built give null; titles must be unique for the match to find the right page.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            View view = fragment.getView();
            if (view != null && title.equals(((TextView) view.findViewById(R.id.photo_title)).getText().toString())) {
                return view;
            }
        }
        return null;
    }

    static int captionVisibility(View page) {
        // Title and caption must always share a visibility, so this fails if a toggle changed one
        // without the other.
        assertEquals(page.findViewById(R.id.photo_title).getVisibility(), page.findViewById(R.id.photo_caption).getVisibility());
        return page.findViewById(R.id.photo_caption).getVisibility();
    }

    static PhotoViewPager pager(FragmentActivity activity) {
        return activity.findViewById(R.id.pager);
    }

    @Test
    public void detailOpensAtTheTappedPhotoAndSwipes() throws Exception {
        for (Class<?> detail : DETAILS) {
            FragmentActivity activity = open(detail, 1).get();
            assertEquals(1, pager(activity).getCurrentItem());
            View page = page(activity, 1);
            assertEquals(array(activity, "_photo_captions")[1], ((TextView) page.findViewById(R.id.photo_caption)).getText().toString());
            ImageView photo = page.findViewById(R.id.photo);
            GalleryGridTest.awaitImage(photo);
            // Once awaitImage has waited for the asynchronous load, the decoded photo must be 720
            // pixels wide.
            assertEquals(720, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());

            pager(activity).setCurrentItem(2);
            assertNotNull(page(activity, 2));
            // After the move to index 2, the page at index 0 is no longer held, so page returns
            // null for it.
            assertNull(page(activity, 0));
        }
    }

    @Test
    public void captionsToggleOnLivePagesAndSurviveRecreation() {
        for (Class<?> detail : DETAILS) {
            ActivityController<? extends FragmentActivity> controller = open(detail, 0);
            FragmentActivity activity = controller.get();
            assertEquals(View.VISIBLE, captionVisibility(page(activity, 0)));

            // Hiding applies to the page on screen, to the neighbour at index 1 that is already
            // built, and to pages built later, such as index 2.
            shadowOf(activity).clickMenuItem(R.id.captions);
            assertEquals(View.INVISIBLE, captionVisibility(page(activity, 0)));
            assertEquals(View.INVISIBLE, captionVisibility(page(activity, 1)));
            pager(activity).setCurrentItem(2);
            assertEquals(View.INVISIBLE, captionVisibility(page(activity, 2)));

            shadowOf(activity).clickMenuItem(R.id.captions);
            assertEquals(View.VISIBLE, captionVisibility(page(activity, 2)));
            assertEquals(View.VISIBLE, captionVisibility(page(activity, 1)));

            // Captions are hidden again before recreate, so the test can check that both the
            // hidden state and current item 2 are restored.
            shadowOf(activity).clickMenuItem(R.id.captions);
            activity = controller.recreate().get();
            assertEquals(2, pager(activity).getCurrentItem());
            assertEquals(View.INVISIBLE, captionVisibility(page(activity, 2)));
            pager(activity).setCurrentItem(0);
            assertEquals(View.INVISIBLE, captionVisibility(page(activity, 0)));
        }
    }
}
