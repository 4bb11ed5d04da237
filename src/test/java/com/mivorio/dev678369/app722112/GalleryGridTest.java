/*
 * Robolectric tests for the three gallery grids and the thumbnail pipeline, run on a 1000 by 1800
 * dp mdpi display unless a test overrides it. They check cell count, column count and spacing for
 * each gallery, the background decode and the cache hit on rebind, the sampling and stale-tag
 * guard in ImageLoadTask, and that tapping a cell opens its detail screen at the right page.
 */
package com.mivorio.dev678369.app722112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1800dp-mdpi")
public class GalleryGridTest {
    static final Class<?>[] GRIDS = {Gallery119318.class, Gallery119319.class, Gallery119320.class};

    @Before
    public void emptyTheThumbnailCache() {
        // The cache lives as long as the process; earlier tests decoded for other display sizes.
        ReflectionHelpers.setStaticField(ImageCache.class, "instance", null);
    }

    /** Runs the main looper until the background decode has reached the view. */
    static void awaitImage(ImageView view) throws InterruptedException {
        // Polls for up to 500 rounds of 10 ms, about five seconds, sleeping so the AsyncTask
        // thread can decode and idling so its onPostExecute runs; the caller then asserts on
        // whatever drawable is there.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void gridsShowOneCellPerThumbnailInColumnsFromTheDisplay() {
        for (Class<?> grid : GRIDS) {
            Activity activity = Robolectric.buildActivity(grid.asSubclass(Activity.class)).setup().get();
            RecyclerView recycler = activity.findViewById(R.id.recycler);
            String prefix = grid.getSimpleName();
            // Reads the expected count from the <prefix>_photo_index_files string array, looked up
            // by name from the class's simple name.
            int files = activity.getResources().getStringArray(
                    activity.getResources().getIdentifier(prefix + "_photo_index_files", "array", activity.getPackageName())).length;
            assertEquals(files, recycler.getAdapter().getItemCount());
            assertEquals(files, recycler.getChildCount());
            // A 1000 px wide display: cells of a third of 1000 leave a strip, so 4 columns of 250 px.
            assertEquals(4, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
            ImageView thumbnail = recycler.getChildAt(0).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            Rect offsets = new Rect();
            recycler.getItemDecorationAt(0).getItemOffsets(offsets, recycler.getChildAt(1), recycler, null);
            // At mdpi, offsets of 2 mean grid_spacing is 4 or 5 px, halved with integer division.
            assertEquals(new Rect(2, 2, 2, 2), offsets);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xxhdpi")
    public void anExactWidthKeepsThreeColumns() {
        RecyclerView recycler = Robolectric.buildActivity(Gallery119320.class).setup().get().findViewById(R.id.recycler);
        // A 360 dp width at xxhdpi is 1080 px, which splits into three cells with no strip left
        // over, so the span stays at 3.
        assertEquals(3, ((GridLayoutManager) recycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void thumbnailsDecodeInTheBackgroundAndComeFromTheCacheAfter() throws Exception {
        Gallery119319 activity = Robolectric.buildActivity(Gallery119319.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        ImageView thumbnail = recycler.getChildAt(1).findViewById(R.id.thumbnail);
        awaitImage(thumbnail);
        BitmapDrawable decoded = (BitmapDrawable) thumbnail.getDrawable();
        assertNotNull(decoded);
        // The 180 px wide thumbnail is kept whole for a 250 px cell.
        assertEquals(180, decoded.getBitmap().getWidth());

        RecyclerView.ViewHolder holder = recycler.getChildViewHolder(recycler.getChildAt(1));
        thumbnail.setImageDrawable(null);
        // Rebinding after clearing the image must take the cached path: the identical drawable
        // object returns, and the view's tag must be null afterwards.
        recycler.getAdapter().onBindViewHolder(holder, 1);
        assertSame(decoded, thumbnail.getDrawable());
        assertNull(thumbnail.getTag());
    }

    @Test
    public void photosAreSampledDownAndARecycledViewIsLeftAlone() throws Exception {
        // The activity is only created, not set up, since it serves just as a context for the
        // standalone image views.
        Activity activity = Robolectric.buildActivity(Gallery119318.class).get();
        String path = "Gallery119318/gallery_722112_678369_119318/unicorn_3.jpg";
        ImageView recycled = new ImageView(activity);
        recycled.setTag(path);
        ImageView current = new ImageView(activity);
        current.setTag(path);
        current.setLayoutParams(new LinearLayout.LayoutParams(250, 250));
        // This view has no layout params, so targetSize is 0 and no sampling applies; retagging it
        // before the decode finishes must make onPostExecute skip it.
        new ImageLoadTask(recycled, path).execute();
        recycled.setTag("Gallery119318/gallery_722112_678369_119318/unicorn_1.jpg");
        // This view has a 250 px layout width, which sets the target the 720x1280 asset is sampled
        // against.
        new ImageLoadTask(current, path).execute();
        awaitImage(current);
        // 720x1280 halves once to 360 px; halving again would fall below the 250 px cell.
        assertEquals(360, ((BitmapDrawable) current.getDrawable()).getBitmap().getWidth());
        assertNull(recycled.getDrawable());
    }

    @Test
    public void tappingAThumbnailOpensItsPhoto() {
        Gallery119320 activity = Robolectric.buildActivity(Gallery119320.class).setup().get();
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.getChildAt(2).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, Gallery119320_Content.class), open.getComponent());
        // The tapped position travels as the index_position extra, and the detail screen must open
        // its pager on that page.
        assertEquals(2, open.getIntExtra("index_position", -1));

        Gallery119320_Content detail = Robolectric.buildActivity(Gallery119320_Content.class, open).setup().get();
        assertEquals(2, detail.viewPager.getCurrentItem());
        // Reads the title from the fragment the pager adapter holds for page 2, checking that the
        // page got the third photo's title.
        TextView title = detail.pagerAdapter.fragmentRefs.get(2).get().getView().findViewById(R.id.photo_title);
        assertEquals("Earth Unicorn", title.getText().toString());
    }
}
