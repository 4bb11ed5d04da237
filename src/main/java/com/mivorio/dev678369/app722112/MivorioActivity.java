/*
 * Base screen that every activity extends, driving its setup through abstract hooks. onCreate
 * applies the detail theme overlay before the superclass creates the window, then calls the
 * subclass's setContentView, then installs R.id.toolbar as the action bar, showing Up as
 * isParentReachable says. An Up press tries each name from getParentClassNamesArray in order and
 * starts the first class that loads.
 */
package com.mivorio.dev678369.app722112;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Base of every screen: applies the detail theme overrides, sets the content view, makes the
 * toolbar the action bar and takes Up to the first parent class that loads.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Tells whether one of the activity's parent classes can be loaded, so that Up has a target.
     */
    public static class ParentNavigationChecker {
        public boolean isReachable(MivorioActivity activity, String style) {
            return findParentClass(activity) != null;
        }
    }

    static Class<?> findParentClass(MivorioActivity activity) {
        // Returns on the first name that loads, so earlier names take priority; a name that fails
        // to load is skipped, and an empty array gives null.
        for (String className : activity.getParentClassNamesArray()) {
            try {
                return Class.forName(className);
            } catch (ClassNotFoundException e) {
                // Not part of this build; try the next one.
            }
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (isDetailActivity()) {
            // Applied before super.onCreate because the theme is read when the window and views
            // are built; true lets the overlay replace attributes the manifest theme already set.
            getTheme().applyStyle(getDetailOverridesResId(), true);
        }
        super.onCreate(savedInstanceState);
        setContentView();

        if (isToolbarEnabled()) {
            setSupportActionBar(findViewById(R.id.toolbar));
            getSupportActionBar().setDisplayHomeAsUpEnabled(isParentReachable());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            Class<?> parentClass = findParentClass(this);
            if (parentClass != null) {
                // CLEAR_TOP reuses a parent instance already in the task and drops the screens
                // above it; finishing this screen removes it even when no parent instance was
                // there.
                startActivity(new Intent(this, parentClass).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    protected void setToolbarTitle(int resId) {
        setTitle(resId);
    }

    protected int getDetailOverridesResId() {
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    protected abstract void setContentView();

    protected abstract String getActivityTitleForAnalytics();

    protected abstract String getActivityTypeForAnalytics();

    protected abstract boolean getHandleCustomWindowColor();

    public abstract String[] getParentClassNamesArray();

    protected abstract boolean isDetailActivity();

    protected abstract boolean isParentReachable();

    protected abstract boolean isToolbarEnabled();
}
