/* Stand-in for the album/camera picker library, which no registry serves. */
package com.huantansheng.easyphotos;

import android.content.Context;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;

public class EasyPhotos {

    /**
     * isShowCamera and useWidth are ignored in this stub, while the library shows a camera entry
     * inside the album when isShowCamera is true.
     */
    public static AlbumBuilder createAlbum(Context context, boolean isShowCamera, boolean useWidth, ImageEngine imageEngine) {
        return new AlbumBuilder(context, imageEngine);
    }

    public static AlbumBuilder createCamera(Context context, boolean useWidth) {
        return new AlbumBuilder(context, null);
    }
}
