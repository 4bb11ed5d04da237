/*
 * Home screen built on MivorioActivity: onCreate lets the base set the layout and toolbar, then
 * fills a ListView with three gallery titles plus the store entry. A tap at positions 0 to 2 goes
 * through ActivityNavigator to the matching GALLERIES class, and any later position runs the
 * Market205266 action. The overrides make it the root screen: no parent classes, no detail theme
 * and no Up arrow.
 */
package com.mivorio.dev678369.app722112;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Home screen: the three galleries and the store link.
 */
public class MainActivity extends MivorioActivity implements AdapterView.OnItemClickListener {
    /**
     * The order must match the first three list titles, since the tapped position indexes this
     * array directly.
     */
    private static final Class<?>[] GALLERIES = {Gallery119318.class, Gallery119319.class, Gallery119320.class};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.app_name);

        ListView list = findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                getString(R.string.Gallery119318_activity_title),
                getString(R.string.Gallery119319_activity_title),
                getString(R.string.Gallery119320_activity_title),
                getString(R.string.Market205266_title)}));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 3, the store title, is the only row past the array's end.
        if (position < GALLERIES.length) {
            ActivityNavigator.start(this, new Intent(this, GALLERIES[position]));
        } else {
            new Market205266().runIntent(this);
        }
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.home_main);
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // An empty array makes findParentClass return null, so Up does nothing here.
        return new String[0];
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }
}
