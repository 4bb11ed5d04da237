/*
 * Tests Market205266.runIntent, which opens the app's store page, across device makers, installed
 * handlers and string settings. StoreSettingsApplication replaces the application so that chosen
 * string resource IDs return test values, and clearSettings empties them after each test.
 * onlyABrowserIsInstalled makes only the web addresses resolvable and turns starts that nothing
 * resolves into failures, so runIntent must fall back from its store scheme to the web address.
 */
package com.mivorio.dev678369.app722112;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.net.Uri;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(application = StoreLinkTest.StoreSettingsApplication.class)
public class StoreLinkTest {
    /** The app with some of its string settings replaced, as another build would ship them. */
    public static class StoreSettingsApplication extends MivorioApplication {
        /**
         * Static so the tests can fill it through the class; it maps string resource IDs to the
         * value getString returns in their place.
         */
        static final Map<Integer, String> settings = new HashMap<>();
        private Resources resources;

        @Override
        public Resources getResources() {
            // The wrapper is built once and cached, so every caller shares it; IDs missing from
            // settings fall through to the real resource.
            if (resources == null) {
                Resources base = super.getResources();
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return settings.containsKey(id) ? settings.get(id) : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    /**
     * JUnit builds a new test instance for each method, so every test gets a fresh activity with
     * an empty started-intent queue.
     */
    final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @After
    public void clearSettings() {
        StoreSettingsApplication.settings.clear();
    }

    /** Lets an installed browser take web addresses, and makes unanswered intents fail. */
    void onlyABrowserIsInstalled() {
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Browser";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.mivorio.dev678369.app722112")), browser);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.amazon.com/gp/mas/dl/com.mivorio.dev678369.app722112")), browser);
        // Only the two web addresses resolve, and with checkActivities on, starting the
        // store-scheme intent fails, so the web address is the one recorded.
        shadowOf(activity.getApplication()).checkActivities(true);
    }

    String opened() {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        return intent.getDataString();
    }

    @Test
    public void googlePlayOpensTheMarketOrTheWebPage() {
        // With nothing set up, every intent is recorded as started, so the market scheme address
        // is the one opened.
        new Market205266().runIntent(activity);
        assertEquals("market://details?id=com.mivorio.dev678369.app722112", opened());

        onlyABrowserIsInstalled();
        new Market205266().runIntent(activity);
        assertEquals("http://play.google.com/store/apps/details?id=com.mivorio.dev678369.app722112", opened());
    }

    @Test
    public void amazonDevicesOpenTheAmazonStore() {
        // This manufacturer switches runIntent to the amzn scheme, and to the matching web address
        // once only a browser is installed.
        ShadowBuild.setManufacturer("Amazon");
        new Market205266().runIntent(activity);
        assertEquals("amzn://apps/com.mivorio.dev678369.app722112", opened());

        onlyABrowserIsInstalled();
        new Market205266().runIntent(activity);
        assertEquals("http://www.amazon.com/gp/mas/dl/com.mivorio.dev678369.app722112", opened());

        // A developer-style sublink under this manufacturer starts nothing and shows the
        // unable_to_open_market_link toast.
        StoreSettingsApplication.settings.put(R.string.Market205266_sublink, "developer?id=Mivorio");
        new Market205266().runIntent(activity);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(activity.getString(R.string.unable_to_open_market_link), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void anAlternateStoreOpensItsOwnAddress() {
        // An alternate store URL overrides the default, with %s filled by the package name, as the
        // expected address shows.
        StoreSettingsApplication.settings.put(R.string.alternate_store_url, "https://store.example.org/apps/%s");
        new Market205266().runIntent(activity);
        assertEquals("https://store.example.org/apps/com.mivorio.dev678369.app722112", opened());

        StoreSettingsApplication.settings.put(R.string.Market205266_sublink, "developer?id=Mivorio");
        new Market205266().runIntent(activity);
        // With the alternate URL set, a developer-style sublink also starts nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
