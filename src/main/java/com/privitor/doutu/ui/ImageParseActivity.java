/*
 * Previews a chosen list of images as a frame-by-frame animation and turns them into a GIF in the
 * cache folder. openActivity puts the paths in the intent and initParams reads them back. initData
 * then replaces them with the list returned by BitmapUtils.scaleImageToImage. A seek bar sets the
 * shared interval used by both the preview duration and the GIF conversion. A title-bar menu click
 * hands the finished file to EmojiHelper.
 */
package com.privitor.doutu.ui;

import android.animation.ValueAnimator;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.privitor.doutu.R;
import com.privitor.doutu.helper.EmojiHelper;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.encodeutls.BitmapUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageParseActivity extends BaseAppActivity {
    List<String> imagePaths;
    private ImageView iv_pic_show, iv_start_video;

    private SeekBar seekbar;

    private int maxValue = 3;
    private int minValue = 1;

    public static void openActivity(BaseAppActivity activity, ArrayList<String> paths) {
        // A null or empty selection shows a toast and starts nothing, so a start through here
        // carries at least one path for imagePaths.get(0) in initData.
        if (paths == null || paths.isEmpty()) {
            activity.showToast("请选择图片", Toast.LENGTH_SHORT);
            return;
        }
        Intent intent = new Intent(activity, ImageParseActivity.class);
        intent.putExtra("key_common", paths);
        activity.startActivity(intent);
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("图片选择", true, "下一步");
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        iv_pic_show = (ImageView) findViewById(R.id.iv_pic_show);
        iv_start_video = (ImageView) findViewById(R.id.iv_start_video);
        iv_start_video.setOnClickListener(this);


        seekbar = (SeekBar) findViewById(R.id.seekbar);
        seekbar.setMin(minValue);
        seekbar.setMax(maxValue);
        seekbar.setProgress(minValue);
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Higher progress gives a shorter interval. Progress 1 gives (3+1-1)*100 = 300 ms,
                // matching the field's start value; progress 3 gives 100 ms.
                interval = (maxValue + 1 - progress) * 100;
                Log.e("ImageParseActivity", "===progress:" + progress + "===interval:" + interval);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    @Override
    protected void initParams(@Nullable Intent intent) {
        imagePaths = intent.getStringArrayListExtra("key_common");
    }

    @Override
    public void initData() {
        // The first original image is shown at once while the adjusted list is being prepared.
        Glide.with(iv_pic_show).load(imagePaths.get(0)).into(iv_pic_show);

        loadingView.showLoading("正在调整图片。。");
        BitmapUtils.scaleImageToImage(this, imagePaths, new BitmapUtils.OnVideoParseListener() {
            @Override
            public void onSuccess(List<String> thumbnailPath) {
                // From here on, the preview and the GIF use the returned paths; on failure the
                // original paths are kept.
                imagePaths = thumbnailPath;
                loadingView.hideLoading();
            }

            @Override
            public void onFailed(Exception e) {
                showToast("解析失败！", Toast.LENGTH_SHORT);
                loadingView.hideLoading();
            }
        });

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_image_parse;
    }

    /**
     * Milliseconds per frame for the preview. It starts at 300 to match the seek bar's initial
     * progress of 1.
     */
    int interval = 300;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_start_video) {
            position = 0;
            // Animates from 0 to the image count, and each time the value passes the next whole
            // number the next image is loaded. Example: three images at 300 ms give a 900 ms run,
            // switching near 300 and 600 ms. At the end, the first image and the play button
            // return.
            ValueAnimator animator = ValueAnimator.ofFloat(0, imagePaths.size());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // position counts the whole steps already shown, so each image is loaded once
                    // per step rather than on every animation frame.
                    if ((float) animation.getAnimatedValue() - position >= 1) {
                        position++;
                        if (position == imagePaths.size()) {
                            iv_start_video.setVisibility(View.VISIBLE);
                            Glide.with(iv_pic_show).load(imagePaths.get(0)).into(iv_pic_show);
                        } else {
                            Glide.with(iv_pic_show).load(imagePaths.get(position)).into(iv_pic_show);
                        }
                    }
                }
            });
            animator.setInterpolator(new LinearInterpolator());
            animator.setDuration(imagePaths.size() * interval);
            animator.start();

            // Hidden while playing; the update listener shows it again when position reaches the
            // list size.
            iv_start_video.setVisibility(View.GONE);
        } else if (v.getId() == R.id.pub_title_menu) {
            // The millisecond timestamp gives each output its own name, emoji_ followed by the
            // millis and .gif, inside the cache folder.
            newFilePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + "emoji_" + System.currentTimeMillis() + ".gif";
            loadingView.showLoading("正在转gif");
            // The current interval is passed on, so the GIF uses the same seek-bar setting as the
            // preview.
            BitmapUtils.parseImageToGif(this, imagePaths, newFilePath, interval, new BitmapUtils.OnFileListener() {
                @Override
                public void onSuccess(String newFile, boolean isGif) {
                    showToast("图片转gif成功", Toast.LENGTH_LONG);
                    loadingView.hideLoading();
                    EmojiHelper.dealEmoji(ImageParseActivity.this, newFile);
                }

                @Override
                public void onFailed(Exception e) {
                    showToast(e.getMessage(), Toast.LENGTH_LONG);
                    loadingView.hideLoading();
                }
            });

        }
    }

    private String newFilePath;
    int position;
}
