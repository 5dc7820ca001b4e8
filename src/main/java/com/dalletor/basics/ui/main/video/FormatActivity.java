/*
 * Plays a chosen video and re-encodes it with ffmpeg to a chosen resolution, frame rate, video
 * bitrate and container format. The source path comes either from the "path" intent extra or from
 * an album pick, and setVideoInfo reads the file's own properties to pre-fill the four selections
 * that the popups can later overwrite. Saving asks for confirmation, then startFfmpeg builds an
 * ffmpeg argument array from those four selections on an io thread and, back on the main thread,
 * stores the output as a record in the database and refreshes the album. The player is paused,
 * resumed and released along with the activity's lifecycle.
 */
package com.dalletor.basics.ui.main.video;

import android.Manifest;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.view.View;

import com.blankj.utilcode.util.StringUtils;
import com.dalletor.basics.R;
import com.dalletor.basics.bean.RecordEntity;
import com.dalletor.basics.databinding.ActivityFormatBinding;
import com.dalletor.basics.db.DatabaseManager;
import com.dalletor.basics.utils.FileUtils;
import com.dalletor.basics.utils.GlideEngine;
import com.dalletor.basics.utils.VTBStringUtils;
import com.dalletor.basics.utils.VTBTimeUtils;
import com.dalletor.basics.widget.view.MyStandardVideoController;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.viterbi.common.base.BaseActivity;
import com.viterbi.common.base.BasePresenter;
import com.viterbi.common.baseUi.baseAdapter.BaseAdapterOnClick;
import com.viterbi.common.entitys.SingleSelectedEntity;
import com.viterbi.common.utils.LogUtil;
import com.viterbi.common.utils.PermissionManager;
import com.viterbi.common.utils.ToastUtils;
import com.viterbi.common.widget.dialog.ConfirmDialog;
import com.viterbi.common.widget.dialog.DialogUtil;
import com.viterbi.common.widget.pop.SingleSelectedPop;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.ObservableEmitter;
import io.reactivex.rxjava3.core.ObservableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FormatActivity extends BaseActivity<ActivityFormatBinding, BasePresenter> {

    /**
     * Current source video; set from the intent or an album pick and passed unchanged to
     * startFfmpeg on confirm.
     */
    private String path;
    /**
     * One popup instance is reused for all four option lists.
     */
    private SingleSelectedPop pop;

    /**
     * The current choice for each setting; its key is the text written into the ffmpeg arguments,
     * and it is filled from source metadata, a popup pick or a default in setVideoInfo.
     */
    private SingleSelectedEntity resolutionEn;
    private SingleSelectedEntity bitEn;
    private SingleSelectedEntity formatEn;
    private SingleSelectedEntity frameRateEn;

    /**
     * Option lists are filled once in initView and only read afterwards by the popups.
     */
    private List<SingleSelectedEntity> resolutionL=new ArrayList<>();

    private List<SingleSelectedEntity> bitL=new ArrayList<>();

    private List<SingleSelectedEntity> formatL=new ArrayList<>();

    private List<SingleSelectedEntity> frameRateL=new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDataBindingLayout(R.layout.activity_format);
    }

    @Override
    public void initView() {
        binding.includeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pop=new SingleSelectedPop(this);
        path = getIntent().getStringExtra("path");
        //初始化控制器
        MyStandardVideoController controller = new MyStandardVideoController(this);
        controller.setfullScreen();
        binding.player.setVideoController(controller);
        // The player is only started when a path was passed in; release drops any earlier source
        // before the new url is set.
        if (!StringUtils.isEmpty(path)){
            binding.player.release();
            binding.player.setUrl(path);
            binding.player.start();
            binding.tv01.setText(path);
            setVideoInfo(path);
        }

        // Frame rate options run from 20 to 60 inclusive, 41 entries, with key and value both the
        // number.
        for(int i=20;i<61;i++){
            frameRateL.add(new SingleSelectedEntity(i+"",i+""));
        }

        // Resolution keys use the form "WxH"; startFfmpeg swaps the x for * when building the size
        // argument.
        resolutionL.add(new SingleSelectedEntity("640x480","640x480"));
        resolutionL.add(new SingleSelectedEntity("720x480","720x480"));
        resolutionL.add(new SingleSelectedEntity("852x480","852x480"));
        resolutionL.add(new SingleSelectedEntity("960x540","960x540"));
        resolutionL.add(new SingleSelectedEntity("1280x720","1280x720"));
        resolutionL.add(new SingleSelectedEntity("1366x768","1366x768"));
        resolutionL.add(new SingleSelectedEntity("1600x1024","1600x1024"));
        resolutionL.add(new SingleSelectedEntity("1920x1080","1920x1080"));


        // These bitrate keys carry a "kbs" unit, which startFfmpeg strips before adding ffmpeg's k
        // suffix.
        bitL.add(new SingleSelectedEntity("500kbs","500kbs"));
        bitL.add(new SingleSelectedEntity("1000kbs","1000kbs"));
        bitL.add(new SingleSelectedEntity("1500kbs","1500kbs"));

        formatL.add(new SingleSelectedEntity("mp4","mp4"));
        formatL.add(new SingleSelectedEntity("mkv","mkv"));
        formatL.add(new SingleSelectedEntity("mov","mov"));
        formatL.add(new SingleSelectedEntity("avi","avi"));
        formatL.add(new SingleSelectedEntity("flv","flv"));
    }

    @Override
    public void bindEvent() {
        binding.tvSave.setOnClickListener(this);
        binding.con01.setOnClickListener(this);
        binding.con02.setOnClickListener(this);
        binding.con03.setOnClickListener(this);
        binding.con04.setOnClickListener(this);
        binding.con05.setOnClickListener(this);
    }

    @Override
    public void onClickCallback(View v) {
        switch (v.getId()){
            case R.id.con_01:
                // The album opens only when the permission manager reports that the requested
                // permissions were granted.
                PermissionManager.requestPermissions(this, new PermissionManager.PermissionListener() {
                            @Override
                            public void requestResult(boolean isAllowed) {
                                if (isAllowed) {
                                    EasyPhotos.createAlbum(mContext,false,false,new GlideEngine())
                                            .setCount(1)
                                            .setFileProviderAuthority("com.tao.huacamera.fileprovider")
                                            .setVideo(true).onlyVideo().setVideoMinSecond(1)
                                            .start(new SelectCallback() {
                                                @Override
                                                public void onResult(ArrayList<Photo> photos, boolean isOriginal) {
                                                    // A new pick replaces the source, restarts playback
                                                    // and re-reads its info, which resets the four
                                                    // selections to the new file's values.
                                                    path=photos.get(0).path;
                                                    LogUtil.e("---------------",path);
                                                    binding.tv01.setText(path);
                                                    binding.player.release();
                                                    binding.player.setUrl(path);
                                                    binding.player.start();
                                                    setVideoInfo(path);
                                                }
                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                }
                            }
                        }, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
                break;
            case R.id.con_02:
                // The popup marks the current selection, and the callback stores the chosen entity
                // and mirrors its key in the row label.
                pop.showPop(v, resolutionL, resolutionEn, new BaseAdapterOnClick() {
                    @Override
                    public void baseOnClick(View view, int position, Object item) {
                        resolutionEn= (SingleSelectedEntity) item;
                        binding.tv02.setText(resolutionEn.getKey());
                    }
                });
                break;
            case  R.id.con_03:
                pop.showPop(v, frameRateL, frameRateEn, new BaseAdapterOnClick() {
                    @Override
                    public void baseOnClick(View view, int position, Object item) {
                        frameRateEn= (SingleSelectedEntity) item;
                        binding.tv03.setText(frameRateEn.getKey());
                    }
                });
                break;
            case R.id.con_04:
                pop.showPop(v, bitL, bitEn, new BaseAdapterOnClick() {
                    @Override
                    public void baseOnClick(View view, int position, Object item) {
                        bitEn= (SingleSelectedEntity) item;
                        binding.tv04.setText(bitEn.getKey());
                    }
                });
                break;
            case R.id.con_05:
                pop.showPop(v, formatL, formatEn, new BaseAdapterOnClick() {
                    @Override
                    public void baseOnClick(View view, int position, Object item) {
                        formatEn= (SingleSelectedEntity) item;
                        binding.tv05.setText(formatEn.getKey());
                    }
                });
                break;
            case R.id.tv_save:
                // Conversion starts only after the user confirms, using whatever path and
                // selections are current at that moment.
                DialogUtil.showConfirmRreceiptDialog(mContext,"", "点击确定开始转换", new ConfirmDialog.OnDialogClickListener() {
                    @Override
                    public void confirm() {
                        startFfmpeg(path);
                    }

                    @Override
                    public void cancel() {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the base class tears the activity down.
        binding.player.release();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        binding.player.resume();
    }

    @Override
    protected void onPause() {
        binding.player.pause();
        super.onPause();
    }

    /**
     * Reads resolution, bitrate and frame rate from the file with MediaMetadataRetriever and
     * MediaExtractor, takes the format from the file extension, shows each value in its label and
     * stores it as the matching selection, then fills any selection still missing with a default.
     */
    private void setVideoInfo(String videoPath) {
        //设置宽高等信息
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        mediaMetadataRetriever.setDataSource(videoPath);
        String width = mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        binding.tv02.setText(width+"x"+height);
        // For example, a 1920 by 1080 video becomes the key "1920x1080".
        resolutionEn=new SingleSelectedEntity(width+"x"+height,width+"x"+height);

        // The format is the text after the last dot; if the path has no dot, lastIndexOf gives -1
        // and the whole path becomes the format.
        String extension = videoPath.substring(videoPath.lastIndexOf(".") + 1);
        binding.tv05.setText(extension);
        formatEn=new SingleSelectedEntity(binding.tv05.getText().toString(),binding.tv05.getText().toString());

        // The metadata bitrate is in bits per second and is cut to kilobits by integer division,
        // e.g. 2500000 shows "2500kbs" and stores the key "2500" without a unit.
        String mediaBitrate = mediaMetadataRetriever.extractMetadata(android.media.MediaMetadataRetriever.METADATA_KEY_BITRATE);
        if (mediaBitrate!=null){
            int bitrate = Integer.valueOf(mediaBitrate);
            binding.tv04.setText((bitrate/1000)+"kbs");
            bitEn=new SingleSelectedEntity((bitrate/1000)+"",(bitrate/1000)+"");
        }

        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            // The retriever has served its purpose and is released before the extractor opens the
            // same file.
            mediaMetadataRetriever.release();
            //媒体文件的位置
            mediaExtractor.setDataSource(videoPath);
            int trackCount = mediaExtractor.getTrackCount();
            // 24 is kept when no video track declares a frame rate; if several do, the last one
            // read wins.
            int frameRate = 24;
            //遍历媒体轨道
            for (int i = 0; i < trackCount; i++) {
                MediaFormat format = mediaExtractor.getTrackFormat(i);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    if (format.containsKey(MediaFormat.KEY_FRAME_RATE)) {
                        //获取帧率
                        frameRate = format.getInteger(MediaFormat.KEY_FRAME_RATE);
                    }
                }
            }
            // This is skipped when setDataSource throws, leaving the frame rate to the fallback
            // below.
            binding.tv03.setText(frameRate+"");
            frameRateEn=new SingleSelectedEntity(frameRate+"",frameRate+"");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            //释放资源
            mediaExtractor.release();
        }

        // Defaults cover selections that metadata could not supply, such as a missing bitrate or a
        // failed extractor; the resolution default has key "1280" and value "720".
        if (frameRateEn==null || StringUtils.isEmpty(frameRateEn.getKey())){
            frameRateEn=new SingleSelectedEntity("25","25");
        }
        if (resolutionEn==null || StringUtils.isEmpty(resolutionEn.getKey())){
            resolutionEn=new SingleSelectedEntity("1280","720");
        }
        if (bitEn==null || StringUtils.isEmpty(bitEn.getKey())){
            bitEn=new SingleSelectedEntity("500kbs","500kbs");
        }
        if (formatEn==null || StringUtils.isEmpty(formatEn.getKey())){
            formatEn=new SingleSelectedEntity("mp4","mp4");
        }
    }

    /**
     * Shows the loading dialog and emits one string through the observable: the output path on
     * success, or an empty string on failure. The subscriber hides the dialog and decides between
     * saving a record and showing an error based on that string.
     */
    private void startFfmpeg(String videoPath){
        showLoadingDialog();
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> emitter) throws Exception {
                try{
                    String suffix = "." + formatEn.getKey();
                    // The output goes under the "dearxy" base folder, named by the current time
                    // value plus the chosen format, e.g. ".mkv".
                    String outputFile = VTBStringUtils.getBaseFilePath(mContext,"dearxy")+ File.separator + VTBTimeUtils.currentDateParserLong()+suffix;

                    // the bitrate key may carry a "kbs" unit from the selection list
                    String[] args = {"ffmpeg","-i",videoPath,"-y","-qscale","0","-vcodec","libx264","-acodec","aac","-ac","1","-b:v",
                            bitEn.getKey().replace("kbs","")+"k",
                            "-s",resolutionEn.getKey().replace("x","*"),
                            "-r",frameRateEn.getKey(),
                            outputFile};
                    // The joined string is only checked and logged; runCommand receives the array
                    // itself. With choices 1500kbs, 1280x720 and 30 the arguments read -b:v 1500k
                    // -s 1280*720 -r 30, with -y overwriting and audio encoded as mono AAC.
                    String command = String.join(" ",args);
                    // An empty string makes the subscriber report failure.
                    if (StringUtils.isEmpty(command)){
                        emitter.onNext("");
                        return;
                    }
                    LogUtil.e("------------------",command);
                    // Only onFinish emits a result; onCancel emits nothing, and onError hides the
                    // dialog without emitting, so the subscriber does not run in those cases.
                    RxFFmpegInvoke.getInstance().runCommand(args,new RxFFmpegInvoke.IFFmpegListener(){
                        @Override
                        public void onFinish() {
                            LogUtil.e("-------------","command onFinish");
                            emitter.onNext(outputFile);
                        }
                        @Override
                        public void onProgress(int progress, long progressTime) {
                            LogUtil.e("-------------","command onProgress" + progress);
                        }
                        @Override
                        public void onCancel() {
                            LogUtil.e("-------------","command onCancel");
                        }
                        @Override
                        public void onError(String message) {
                            LogUtil.e("-------------","command onError" + message);
                            hideLoadingDialog();
                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                    emitter.onNext("");
                }
            }
        })
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new Consumer<String>() {
            // Runs on the main thread; a non-empty path gets a success toast, a RecordEntity
            // holding its name, path, formatted duration, "type_video" type and creation time, and
            // an album refresh so the gallery sees the new file.
            @Override
            public void accept(String outputPath) throws Exception {
                hideLoadingDialog();
                if(!StringUtils.isEmpty(outputPath)){
                    ToastUtils.showShort("保存成功");
                    LogUtil.e("------------------",outputPath);
                    RecordEntity recordEntity = new RecordEntity();
                    recordEntity.setName(new File(outputPath).getName());
                    recordEntity.setPath(outputPath);
                    recordEntity.setDuration(VTBStringUtils.millisecondsConvertToHMS(VTBStringUtils.getLocalVideoDuration(recordEntity.getPath())));
                    recordEntity.setType("type_video");
                    recordEntity.setCreateTime(VTBTimeUtils.currentDateParserLong());
                    DatabaseManager.getInstance(mContext).getRecordDao().insert(recordEntity);
                    FileUtils.refreshAlbum(mContext,outputPath);
                }else{
                    ToastUtils.showShort("格式转换失败,请重试");
                }
            }
        });
    }
}
