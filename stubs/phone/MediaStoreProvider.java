/*
 * Stand-in for the phone's media store (the system's media provider, authority "media"), which
 * Robolectric does not have. It is the phone's, not the app's: the build compiles it with the
 * tests, and the tests and the README's start register it with Robolectric.setupContentProvider.
 * Each query lists the image files under external storage as they are at that moment, one row
 * each, in an SQLite table made for that query, so that the projection, selection, arguments and
 * order run as the app gives them.
 */
package phone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Images.Media;

import java.io.File;

/**
 * Answers queries only for the external images URI, listing image files under external storage at
 * call time; other URIs give null, and insert, update, delete and getType do nothing, unlike the
 * phone's media store.
 */
public class MediaStoreProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        if (!Media.EXTERNAL_CONTENT_URI.equals(uri)) {
            return null;
        }
        SQLiteDatabase db = SQLiteDatabase.create(null);
        try {
            db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, _display_name TEXT,"
                    + " _size INTEGER, bucket_display_name TEXT)");
            addImages(db, Environment.getExternalStorageDirectory());
            // The rows are copied out, so the database closes here and not with the app's cursor.
            Cursor rows = db.query("images", projection, selection, selectionArgs, null, null, sortOrder);
            MatrixCursor copy = new MatrixCursor(rows.getColumnNames());
            while (rows.moveToNext()) {
                Object[] row = new Object[rows.getColumnCount()];
                for (int i = 0; i < row.length; i++) {
                    // Values are copied as strings, so _id and _size come back as text, unlike the
                    // real provider's integer columns.
                    row[i] = rows.getString(i);
                }
                copy.addRow(row);
            }
            rows.close();
            return copy;
        } finally {
            db.close();
        }
    }

    private void addImages(SQLiteDatabase db, File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                addImages(db, file);
            } else if (file.getName().matches("(?i).*\\.(jpg|jpeg|png|bmp|gif)")) {
                ContentValues row = new ContentValues();
                row.put(Media.DATA, file.getAbsolutePath());
                row.put(Media.DISPLAY_NAME, file.getName());
                row.put(Media.SIZE, file.length());
                row.put(Media.BUCKET_DISPLAY_NAME, dir.getName());
                db.insert("images", null, row);
            }
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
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
