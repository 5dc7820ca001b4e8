/*
 * Asks the media scanner to index one file so galleries list it; the scan runs asynchronously and
 * reports nothing back.
 */
package com.dalletor.basics.utils;

import android.content.Context;
import android.media.MediaScannerConnection;

public class FileUtils {

    public static void refreshAlbum(Context context, String path) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, null);
    }
}
