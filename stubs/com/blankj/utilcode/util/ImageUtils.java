/* Stand-in for utilcodex's ImageUtils, whose save2Album inserts MIME type "image/*", refused since Android 11. */
package com.blankj.utilcode.util;

import android.app.ActivityThread;
import android.app.Application;
import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.OutputStream;

public class ImageUtils {

    public static Bitmap getBitmap(String filePath) {
        return BitmapFactory.decodeFile(filePath);
    }

    /** Saves the bitmap into the album (DCIM/<package>) with a concrete MIME type; returns the file, or null. */
    public static File save2Album(Bitmap src, Bitmap.CompressFormat format) {
        Application app = ActivityThread.currentApplication();
        String type = format.name().split("_")[0].toLowerCase();
        String name = Environment.DIRECTORY_DCIM + "/" + app.getPackageName() + "/" + System.currentTimeMillis() + "." + type;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, new File(name).getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + type);
        // RELATIVE_PATH exists only from Android 10; this stub has no branch for older versions,
        // unlike utilcodex, which writes the file straight to the album folder there.
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, new File(name).getParent());
        Uri uri = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (OutputStream os = app.getContentResolver().openOutputStream(uri)) {
            return src.compress(format, 100, os) ? new File(Environment.getExternalStorageDirectory(), name) : null;
        } catch (Exception e) {
            return null;
        }
    }
}
