/* Stand-in for the app maker's statistics and ad service, which is not rebuilt: it records nothing beyond a log line and shows no ad. */
package com.viterbi.basecore;

import android.app.Activity;
import android.util.Log;

public class VTBEventMgr {

    private static final VTBEventMgr INSTANCE = new VTBEventMgr();

    public static VTBEventMgr getInstance() {
        return INSTANCE;
    }

    public void statEventActivity(Activity activity) {
        Log.i("VTBEventMgr", activity.getClass().getSimpleName());
    }

    public void statEventCommon(Activity activity, Runnable callback) {
        callback.run();
    }
}
