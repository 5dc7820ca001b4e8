/*
 * Holds the avatar-frame screen's list, images and containers found from the root, and wires one
 * click listener to its five clickable controls.
 */
package com.dalletor.basics.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.dalletor.basics.R;

/** What the data-binding compiler would generate, written by hand. */
public class ActivityMakeHeadBinding {

    /**
     * Kept so setOnClickListener can reach controls that have no field.
     */
    private final View root;
    public final RecyclerView rvHead;
    public final ImageView ivHeadTop, ivHead;
    public final View tvCenter, clSaveHead;

    public ActivityMakeHeadBinding(View root) {
        this.root = root;
        rvHead = root.findViewById(R.id.rv_head);
        ivHeadTop = root.findViewById(R.id.iv_head_top);
        ivHead = root.findViewById(R.id.iv_head);
        tvCenter = root.findViewById(R.id.tv_center);
        clSaveHead = root.findViewById(R.id.cl_save_head);
    }

    /**
     * Looks the ids up on every call; an id missing from the layout gives null and a
     * NullPointerException here.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        for (int id : new int[]{R.id.iv_back_head, R.id.iv_photo, R.id.iv_head, R.id.iv_cramaer, R.id.iv_head_save}) {
            root.findViewById(id).setOnClickListener(listener);
        }
    }
}
