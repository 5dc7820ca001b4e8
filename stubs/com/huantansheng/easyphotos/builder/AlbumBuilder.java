/* Stand-in for the album/camera picker library, which no registry serves. The camera, a device, is not rebuilt. */
package com.huantansheng.easyphotos.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class AlbumBuilder {

    private final Context context;
    private final ImageEngine imageEngine;
    private boolean image = true, video;
    private int videoMinSecond;

    /** Without an engine it is the camera. */
    public AlbumBuilder(Context context, ImageEngine imageEngine) {
        this.context = context;
        this.imageEngine = imageEngine;
    }

    /**
     * The count is ignored here and one file is always returned, unlike the library, which lets
     * the user select up to count items.
     */
    public AlbumBuilder setCount(int count) {
        return this;
    }

    /**
     * The authority is ignored in this stub, whereas the library uses it to give the camera a
     * FileProvider Uri for the photo.
     */
    public AlbumBuilder setFileProviderAuthority(String authority) {
        return this;
    }

    public AlbumBuilder setVideo(boolean video) {
        this.video = video;
        return this;
    }

    public AlbumBuilder onlyVideo() {
        image = false;
        video = true;
        return this;
    }

    public AlbumBuilder setVideoMinSecond(int second) {
        videoMinSecond = second;
        return this;
    }

    /** The album: a chooser over the media under DCIM, newest first. The camera: the newest picture in DCIM/Camera. */
    public void start(SelectCallback callback) {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        List<File> files = new ArrayList<>();
        collect(imageEngine == null ? new File(dcim, "Camera") : dcim, files);
        files.sort(Comparator.comparingLong(File::lastModified).reversed());
        if (imageEngine != null) {
            new AlertDialog.Builder(context).setAdapter(new ArrayAdapter<File>(context, android.R.layout.activity_list_item, android.R.id.text1, files) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View row = super.getView(position, convertView, parent);
                    ((TextView) row.findViewById(android.R.id.text1)).setText(getItem(position).getName());
                    imageEngine.loadPhoto(context, Uri.fromFile(getItem(position)), (ImageView) row.findViewById(android.R.id.icon));
                    return row;
                }
            }, (dialog, which) -> pick(callback, files.get(which))).setOnCancelListener(dialog -> callback.onCancel()).show();
        } else if (files.isEmpty()) {
            callback.onCancel();
        } else {
            pick(callback, files.get(0));
        }
    }

    private void collect(File folder, List<File> files) {
        File[] children = folder.listFiles();
        for (File file : children == null ? new File[0] : children) {
            String name = file.getName().toLowerCase();
            if (file.isDirectory()) {
                collect(file, files);
            } else if (image && name.matches(".*\\.(jpe?g|png|gif|bmp|webp)")
                    || video && name.matches(".*\\.(mp4|3gp|mkv|mov|avi|flv|webm)") && duration(file) >= videoMinSecond * 1000L) {
                files.add(file);
            }
        }
    }

    private static long duration(File file) {
        try (MediaMetadataRetriever retriever = new MediaMetadataRetriever()) {
            retriever.setDataSource(file.getPath());
            return Long.parseLong(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            return 0;
        }
    }

    private static void pick(SelectCallback callback, File file) {
        callback.onResult(new ArrayList<>(List.of(new Photo(file.getPath()))), false);
    }
}
