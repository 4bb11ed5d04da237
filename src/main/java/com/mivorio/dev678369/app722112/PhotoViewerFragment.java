/*
 * Builds one pager page from its argument bundle: title and caption text, a caption-visibility
 * flag and an asset path resolved through ImageCache. The caption flag lives in the arguments
 * rather than a field, so setCaptionsVisible may be called before the view exists, and
 * onCreateView then applies it. The photo follows the same cache-or-decode path as the grid
 * thumbnails.
 */
package com.mivorio.dev678369.app722112;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of a detail screen: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_VISIBLE = "captionsVisible";

    private ImageCache cache;
    private View[] captionViews;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption, boolean captionsVisible, ImageCache cache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_VISIBLE, captionsVisible);
        fragment.setArguments(args);
        fragment.cache = cache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        TextView title = view.findViewById(R.id.photo_title);
        TextView caption = view.findViewById(R.id.photo_caption);
        title.setText(args.getString(ARG_TITLE));
        caption.setText(args.getString(ARG_CAPTION));
        // Kept so later visibility changes reach both views; while it is null, setCaptionsVisible
        // only records the flag.
        captionViews = new View[]{title, caption};
        // Applies the stored flag without animation, since the views are new and have no previous
        // state to fade from.
        showCaptions(false);

        ImageView photo = view.findViewById(R.id.photo);
        // A page restored by the pager has no cache handed in; the cache is one per process.
        if (cache == null) {
            cache = ImageCache.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        // The tag must be set before the load starts, because ImageLoadTask shows its result only
        // on a view whose tag equals this path.
        photo.setTag(assetPath);
        BitmapDrawable cached = cache.getDrawable(assetPath, new ImageLoadTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
        }
        // A long press opens the screen's wallpaper and share menu.
        registerForContextMenu(photo);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set.
     */
    public void setCaptionsVisible(boolean visible, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_VISIBLE, visible);
        if (captionViews != null) {
            showCaptions(animate);
        }
    }

    private void showCaptions(boolean animate) {
        boolean visible = getArguments().getBoolean(ARG_CAPTIONS_VISIBLE);
        for (View view : captionViews) {
            // Fades only views whose visibility actually changes, e.g. alpha 0 to 1 when going
            // from hidden to shown; INVISIBLE rather than GONE keeps the layout from shifting.
            if (animate && (view.getVisibility() == View.VISIBLE) != visible) {
                AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
                fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
                view.startAnimation(fade);
            }
            view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
