/* Stand-in for the app maker's common library, which is not to be had. */
package com.viterbi.common.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

    private static Context context;

    public static void init(Context applicationContext) {
        context = applicationContext;
    }

    public static void showShort(String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }
}
