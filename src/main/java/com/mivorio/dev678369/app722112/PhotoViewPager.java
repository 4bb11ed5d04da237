/*
 * A ViewPager with the two standard constructors, the attribute one letting layout inflation build
 * it, plus a package-visible scrollListener field.
 */
package com.mivorio.dev678369.app722112;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The detail screens' pager, inflated from photo_main as R.id.pager.
 */
public class PhotoViewPager extends ViewPager {
    ViewPager.OnPageChangeListener scrollListener;

    public PhotoViewPager(Context context) {
        super(context);
    }

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
