/*
 * Media helpers: a folder in app-specific external storage, a clip's length read from its
 * metadata, and that length printed as hours, minutes and seconds.
 */
package com.dalletor.basics.utils;

import android.content.Context;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Locale;

public class VTBStringUtils {

    public static String getBaseFilePath(Context context, String dir) {
        File folder = new File(context.getExternalFilesDir(null), dir);
        // The result of mkdirs is ignored; it is also false when the folder already exists.
        folder.mkdirs();
        return folder.getAbsolutePath();
    }

    public static long getLocalVideoDuration(String path) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(path);
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            // Any failure gives 0, including a missing file or an absent duration key that makes
            // parseLong fail on null.
            return 0;
        }
    }

    public static String millisecondsConvertToHMS(long milliseconds) {
        long seconds = milliseconds / 1000;
        // Example: 3725000 ms is 3725 s, giving 01:02:05; hours do not wrap, so 100 hours prints
        // 100:00:00.
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }
}
