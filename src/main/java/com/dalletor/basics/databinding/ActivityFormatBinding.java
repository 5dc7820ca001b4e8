/*
 * Finds the video-format screen's views once from the inflated root and exposes them as fields;
 * BaseActivity.setDataBindingLayout builds it reflectively through the single View constructor.
 * The tests read tv01 to tv05 as the source path, resolution, frame rate, bitrate and container.
 * They click con01 to open the video chooser and con02 to con05 to open the option lists.
 */
package com.dalletor.basics.databinding;

import android.view.View;
import android.widget.TextView;

import com.dalletor.basics.R;

import xyz.doikki.videoplayer.player.VideoView;

/** What the data-binding compiler would generate, written by hand. */
public class ActivityFormatBinding {

    public final View includeTitle;
    public final VideoView player;
    public final TextView tv01, tv02, tv03, tv04, tv05;
    public final View tvSave, con01, con02, con03, con04, con05;

    /**
     * findViewById gives null for an id the layout lacks, so that final field stays null instead
     * of failing here.
     */
    public ActivityFormatBinding(View root) {
        includeTitle = root.findViewById(R.id.include_title);
        player = root.findViewById(R.id.player);
        tv01 = root.findViewById(R.id.tv_01);
        tv02 = root.findViewById(R.id.tv_02);
        tv03 = root.findViewById(R.id.tv_03);
        tv04 = root.findViewById(R.id.tv_04);
        tv05 = root.findViewById(R.id.tv_05);
        tvSave = root.findViewById(R.id.tv_save);
        con01 = root.findViewById(R.id.con_01);
        con02 = root.findViewById(R.id.con_02);
        con03 = root.findViewById(R.id.con_03);
        con04 = root.findViewById(R.id.con_04);
        con05 = root.findViewById(R.id.con_05);
    }
}
