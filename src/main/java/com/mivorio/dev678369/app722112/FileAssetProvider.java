/*
 * Serves files bundled in the app's assets through a content URI, treating the URI path as an
 * asset path. onCreate caches the AssetManager that the open and query methods all read from. Both
 * open methods return a descriptor for the named asset, and query reports its name, length and
 * type in a one-row cursor. Insert, update and delete change nothing.
 */
package com.mivorio.dev678369.app722112;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    /**
     * Formats the string resource with the URI as its argument, so the message names the URI that
     * failed.
     */
    private static String buildOpenErrorMessage(Uri uri) {
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }

    /**
     * Set once in onCreate, which the framework calls before the open and query methods that use
     * it.
     */
    private AssetManager assets;

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports this one type, matching the MIME column that query returns.
        return "image/jpeg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        assets = getContext().getAssets();
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // Drops the leading slash so the path is relative to the assets root, e.g. "/img/a.jpg"
        // opens "img/a.jpg"; a URI with no path gives null.
        String file = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // openFd works only on assets stored uncompressed, so a compressed or missing asset
            // throws IOException, which surfaces as FileNotFoundException.
            return assets.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // Uses the same path mapping as openAssetFile; mimeTypeFilter and opts are not consulted.
        String file = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return assets.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String file = TextUtils.isEmpty(uri.getPath()) ? null : uri.getPath().substring(1);
        // Stays 0 when the path is empty, the asset cannot be opened, or the asset is empty, so
        // these cases share one cursor layout.
        long length = 0;

        if (file != null) {
            try {
                AssetFileDescriptor fd = assets.openFd(file);
                if (fd != null) {
                    length = fd.getLength();
                    // The descriptor is only needed for its length, so it is closed right away
                    // rather than held by the cursor.
                    fd.close();
                }
            } catch (IOException e) {
            }
        }

        // The size column is only reported when the asset length is known.
        String[] names = length == 0 ? new String[]{ MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA } : new String[]{ MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA };

        MatrixCursor cursor = new MatrixCursor(names);
        if (length == 0) {
            cursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
        } else {
            // For a 2048-byte asset at "/img/a.jpg" the row is "a.jpg", 2048, "image/jpeg",
            // "a.jpg"; DATA carries just the last segment, not a filesystem path.
            cursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
