/*
 * Turns a recorded or picked video into a GIF and passes that GIF on for emoji handling.
 * onActivityResult stores the chosen video in uri and plays it muted. The bt_cancel handler
 * converts uri into a GIF under the camera folder, and the bt_make handler forwards the resulting
 * newFilePath to EmojiUtil.dealEmoji. These two fields carry state between the steps, so
 * conversion needs a chosen video and the make step needs a finished conversion.
 */
package com.privitor.doutu.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.privitor.doutu.R;
import com.privitor.doutu.util.FileUtils;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.encodeutls.BitmapUtils;
import com.thl.utils.BitmapUtil;

import java.io.File;

public class VideoActivity extends BaseAppActivity {


    private Button btConfirm;
    private Button bt_cancel;
    private Button bt_make;
    private ImageView ivPicShow;
    private VideoView vv_video;
    /**
     * Set only when a conversion succeeds; the bt_make handler does nothing but warn while it is
     * empty.
     */
    String newFilePath;
    /**
     * Last video returned by the camera or the picker; a later choice replaces it.
     */
    Uri uri;

    @Override
    public void initializeView() {
        super.initPubTitleBar("video转gif");

        btConfirm = (Button) findViewById(R.id.bt_confirm);
        ivPicShow = (ImageView) findViewById(R.id.iv_pic_show);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        bt_cancel = (Button) findViewById(R.id.bt_cancel);
        bt_make=(Button)findViewById(R.id.bt_make);

        btConfirm.setOnClickListener(this);
        bt_make.setOnClickListener(this);
        bt_cancel.setOnClickListener(this);
        // bt_take is kept in no field; in onClick it records a video, while btConfirm, the
        // remaining wired view, falls through to the picker.
        findViewById(R.id.bt_take).setOnClickListener(this);
    }

    @Override
    public void initData() {
        // Mutes the preview by setting both channel volumes to 0 each time a video is prepared.
        vv_video.setOnPreparedListener(mp -> mp.setVolume(0, 0));

    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_cancel) {
            if (uri == null) {
                showToast("请选择视频文件", Toast.LENGTH_LONG);
                return;
            }

            // Output goes under camera path/doutu/pic, and a millisecond timestamp keeps names
            // distinct. bt_make reads the field, set once the GIF is written.
            String gifPath = FileUtils.getCameraPath() + File.separator + "doutu" + File.separator + "pic" + File.separator + "emoji_" + System.currentTimeMillis() + ".gif";
            loadingView.showLoading("正在转gif");
            BitmapUtils.parseVideoToGif(this, uri, gifPath, new BitmapUtils.OnFileListener() {
                @Override
                public void onSuccess(String filePath, boolean isGif) {
                    newFilePath = filePath;
                    showToast("video转gif成功", Toast.LENGTH_LONG);
                    BitmapUtil.scanFile(VideoActivity.this, filePath);


                    // Stops the preview and swaps it for the GIF image, the reverse of the swap in
                    // onActivityResult.
                    vv_video.stopPlayback();
                    ivPicShow.setVisibility(View.VISIBLE);
                    vv_video.setVisibility(View.GONE);

                    Glide.with(ivPicShow).load(filePath).into(ivPicShow);
                    // Loading is hidden only after the display has switched; the failure path
                    // hides it as well.
                    loadingView.hideLoading();
                }

                @Override
                public void onFailed(Exception e) {
                    showToast(e.getMessage(), Toast.LENGTH_LONG);
                    loadingView.hideLoading();
                }
            });
        }else if(v.getId() == R.id.bt_make){
            if (TextUtils.isEmpty(newFilePath)) {
                showToast("请先合成gif", Toast.LENGTH_LONG);
                return;
            }
            EmojiUtil.dealEmoji(this, newFilePath);
        }
        else {
            if (v.getId() == R.id.bt_take) {
                getPhotoHelper().takeVideo();
            } else {
                getPhotoHelper().showVideoDICM();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results change nothing; an OK result with any other request code leaves uri as
        // it was but still restarts playback.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // recorded video
                case 4373:
                    uri = getPhotoHelper().getPhoto();
                    break;
                // video picked from storage
                case 4374:
                    uri = data.getData();
                    break;

            }
                // Switches back to the video preview and hides any earlier GIF, so a new choice
                // can be converted again.
                vv_video.setVisibility(View.VISIBLE);
                ivPicShow.setVisibility(View.GONE);
                vv_video.setVideoURI(uri);
                vv_video.start();
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_video_gif;
    }

}
