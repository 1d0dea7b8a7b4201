// Host stand-in: the phone's media store (android.provider.MediaStore) for the pictures the gallery hands back,
// which Robolectric lacks. A content provider on MediaStore.AUTHORITY that answers a picture's content Uri with the
// MediaStore columns apps read (_id, _data, _display_name, mime_type), as the phone's provider does.
package com.fenberia.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;

public class GalleryProvider extends ContentProvider {
    private File picture;

    /** Installs the provider in the running application with one picture; returns the picture's content Uri. */
    public static Uri register(File picture) {
        Robolectric.buildContentProvider(GalleryProvider.class).create(MediaStore.AUTHORITY).get().picture = picture;
        return Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String[] columns = projection != null ? projection : new String[] {MediaStore.Images.Media._ID,
                MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.MIME_TYPE};
        MatrixCursor c = new MatrixCursor(columns);
        if (picture == null || !uri.getLastPathSegment().equals("1")) {
            return c;
        }
        Object[] row = new Object[columns.length];
        for (int i = 0; i < columns.length; i++) {
            switch (columns[i]) {
                case MediaStore.Images.Media._ID:
                    row[i] = 1;
                    break;
                case MediaStore.Images.Media.DATA:
                    row[i] = picture.getAbsolutePath();
                    break;
                case MediaStore.Images.Media.DISPLAY_NAME:
                    row[i] = picture.getName();
                    break;
                case MediaStore.Images.Media.MIME_TYPE:
                    row[i] = "image/png";
                    break;
                default:
                    break;
            }
        }
        c.addRow(row);
        return c;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
