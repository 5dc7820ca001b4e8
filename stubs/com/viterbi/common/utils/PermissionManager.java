/* Stand-in for the app maker's common library, which is not to be had. */
package com.viterbi.common.utils;

import android.app.Activity;
import android.content.pm.PackageManager;

public class PermissionManager {

    public interface PermissionListener {
        void requestResult(boolean isAllowed);
    }

    public static void requestPermissions(Activity activity, PermissionListener listener, String... permissions) {
        for (String permission : permissions) {
            if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(permissions, 0);
                listener.requestResult(false);
                return;
            }
        }
        listener.requestResult(true);
    }
}
