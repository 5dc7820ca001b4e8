/*
 * Lets the user build a square avatar: a photo from the album or camera goes into ivHead, a
 * decoration picked from a four-column grid is laid over it in ivHeadTop, and the whole clSaveHead
 * container is saved to the album as a PNG. All taps arrive through the data-binding click
 * listener set in bindEvent and are routed by view id in onClickCallback. The visibility of
 * tvCenter is the shared state between the steps: loading a photo hides it, and saving only
 * proceeds while it is hidden.
 */
package com.dalletor.basics.ui.main.head;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.blankj.utilcode.util.ImageUtils;
import com.bumptech.glide.Glide;
import com.dalletor.basics.R;
import com.dalletor.basics.databinding.ActivityMakeHeadBinding;
import com.dalletor.basics.utils.GlideEngine;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.viterbi.basecore.VTBEventMgr;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;

import java.util.ArrayList;

public class MakeHeadActivity extends BaseActivity<ActivityMakeHeadBinding, BasePresenter> {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_make_head);
    }

    @Override
    public void initView() {
        MakeHeadImgAdapter headImgAdapter=new MakeHeadImgAdapter(mContext);
        StaggeredGridLayoutManager staggeredGridLayoutManager=new StaggeredGridLayoutManager(4, StaggeredGridLayoutManager.VERTICAL);
        binding.rvHead.setAdapter(headImgAdapter);
        binding.rvHead.setLayoutManager(staggeredGridLayoutManager);
        // The adapter hands back an int that is applied with setImageResource, so each item is a
        // drawable resource id; the first pick reveals the overlay and later picks only swap its
        // image.
        headImgAdapter.setOnItemClickListener(item->{
            binding.ivHeadTop.setImageResource(item);
            if (binding.ivHeadTop.getVisibility()==View.GONE){
                binding.ivHeadTop.setVisibility(View.VISIBLE);
            }
        });
        VTBEventMgr.getInstance().statEventActivity(this);
    }

    @Override
    public void bindEvent() {
        binding.setOnClickListener(this::onClickCallback);
    }

    @Override
    public void onClickCallback(View view) {
        switch (view.getId()){
            case R.id.iv_back_head:
                finish();
                break;
            case R.id.iv_photo:
            // Both the photo button and the avatar itself open the album limited to one picture.
            case R.id.iv_head:
                EasyPhotos.createAlbum(mContext,false,false,new GlideEngine())
                        .setCount(1)
                        .setFileProviderAuthority("com.tao.huacamera.fileprovider")
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                // Only the first entry is read because setCount(1) limits the
                                // result to one photo.
                                Bitmap bitmap=ImageUtils.getBitmap(photos.get(0).path);
                                // Half the difference between the sides is the offset that centres
                                // a square crop, e.g. 1200x800 gives 200, so the crop starts at
                                // x=200 and is 800x800; a 600x900 portrait gives 150 and a 600x600
                                // crop starting at y=150.
                                int differWidthHeight=Math.abs(bitmap.getWidth()-bitmap.getHeight())/2;
                                Bitmap bitmap1;
                                if (bitmap.getWidth()>bitmap.getHeight()){
                                    bitmap1=Bitmap.createBitmap(bitmap,differWidthHeight,0,bitmap.getHeight(),bitmap.getHeight());
                                }else {
                                    // A square image has an offset of 0 and takes this branch,
                                    // keeping the full bitmap.
                                    bitmap1=Bitmap.createBitmap(bitmap,0,differWidthHeight,bitmap.getWidth(),bitmap.getWidth());
                                }
                                Log.i("bitmap1:","width:"+bitmap1.getWidth()+"\theight:"+bitmap1.getHeight());
                                Glide.with(mContext).load(bitmap1).into(binding.ivHead);
                                // Hiding the hint marks that a photo is present, which is what the
                                // save branch checks.
                                binding.tvCenter.setVisibility(View.GONE);
                            }
                            @Override
                            public void onCancel() {
                            }
                        });
                break;
            case R.id.iv_cramaer:
                EasyPhotos.createCamera(mContext,true)
                        .setCount(1)
                        .setFileProviderAuthority("com.tao.huacamera.fileprovider")
                        .start(new SelectCallback() {
                            @Override
                            public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                // Camera shots are loaded as they are, without the square crop
                                // used for album photos.
                                Glide.with(mContext).load(photos.get(0).path).into(binding.ivHead);
                                binding.tvCenter.setVisibility(View.GONE);
                            }
                            @Override
                            public void onCancel() {

                            }
                        });
                break;
            case R.id.iv_head_save:
                // The save logic runs inside the callback passed to statEventCommon rather than
                // directly in the click handler.
                VTBEventMgr.getInstance().statEventCommon(this,()->{
                    if (binding.tvCenter.getVisibility()==View.GONE){
                        // The drawing cache renders the container with both the photo and the
                        // overlay, so the saved PNG is the composed avatar.
                        binding.clSaveHead.buildDrawingCache();
                        // save2Album returns null when it cannot write the file, which ends here
                        // with a failure toast and keeps the screen open.
                        if (ImageUtils.save2Album(binding.clSaveHead.getDrawingCache(), Bitmap.CompressFormat.PNG)==null){
                            Toast.makeText(mContext,"保存失败",Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Toast.makeText(mContext,"保存成功",Toast.LENGTH_SHORT).show();
                        finish();
                    }else {
                        Toast.makeText(mContext,"请先选择图片",Toast.LENGTH_SHORT).show();
                    }
                });
                break;
        }
    }
}
