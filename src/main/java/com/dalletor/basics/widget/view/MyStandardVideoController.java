package com.dalletor.basics.widget.view;

import android.content.Context;

import xyz.doikki.videocontroller.StandardVideoController;

public class MyStandardVideoController extends StandardVideoController {

    public MyStandardVideoController(Context context) {
        super(context);
    }

    /** Adds DKPlayer's default control components: play/pause, seek bar and full-screen toggle. */
    public void setfullScreen() {
        addDefaultControlComponent("", false);
    }
}
