/*
 * Plays a picked video muted, shows its frames in a horizontal strip, and builds a GIF from it
 * when the title menu is tapped. openActivity reads the clip's duration and starts this screen
 * only for clips of at most 15 seconds. initializeView creates the MediaPlayer and binds it to the
 * VideoView's surface. initData relies on that player and on the uri set by initParams; it
 * prepares the player and starts frame parsing. A menu tap builds the GIF from the parsed frames
 * once they exist, or straight from the video before that, and passes the result to EmojiHelper.
 */
package com.privitor.doutu.ui;

import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.helper.EmojiHelper;
import com.privitor.doutu.holder.FrameDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.encodeutls.BitmapUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class VideoParseActivity extends BaseAppActivity {

    private VideoView vv_video;
    private ImageView iv_start_video;
    private SurfaceHolder holder;
    private MediaPlayer player;
    RecyclerView recyclerView;
    Uri uri;
    public static void openActivity(BaseAppActivity activity,Uri uri) {
        if (uri==null){
            return;
        }
        // The retriever only reads metadata here, and it is released before the duration check so
        // it is freed on both branches.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(activity, uri);
        String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            retriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The duration is in milliseconds, so the limit is 15000 ms. A 15000 ms clip opens, and a
        // 15001 ms clip is rejected. A clip without a duration opens, and its parsing tells.
        if (duration != null && Long.valueOf(duration) > 1000 * 15) {
            activity.showToast("注：只支持15秒的动画哦", Toast.LENGTH_SHORT);
        } else {
            Intent intent = new Intent(activity, VideoParseActivity.class);
            // The uri travels under key_common, the same key initParams reads back.
            intent.putExtra("key_common", uri);
            activity.startActivity(intent);
        }
    }

    @Override
    public void initializeView() {
        initPubTitleBar("视频选择", true, "下一步");
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        recyclerView=findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this,RecyclerView.HORIZONTAL,false));
        adapter=new RecyclerAdapter(this);
        recyclerView.setAdapter(adapter);
        iv_start_video = (ImageView) findViewById(R.id.iv_start_video);
        iv_start_video.setOnClickListener(this);
        vv_video = (VideoView) findViewById(R.id.vv_video);
        vv_video.setOnClickListener(this);
        holder = vv_video.getHolder();
        // The callback reads the player field when the surface appears, which attaches the video
        // output to the VideoView's surface.
        holder.addCallback(new SurfaceHolder.Callback() {
            //surface创建时调用
            @Override
            public void surfaceCreated(SurfaceHolder holder) {
                //该方法主要是用来绑定surfaceView
                player.setDisplay(holder);
            }

            //当屏幕发生变化的时候会调用该方法
            @Override
            public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

            }

            //当surfaceView被销毁的时候调用该方法
            @Override
            public void surfaceDestroyed(SurfaceHolder holder) {
            }
        });
        holder.setKeepScreenOn(true);
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        // Once preparation finishes, the clip is muted and started, which also hides the start
        // icon.
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setVolume(0, 0);
                switchVideo(true);
            }
        });
    }

    @Override
    protected void initParams(Intent intent) {
        this.uri= intent.getParcelableExtra("key_common");
    }

    @Override
    public void initData() {
        // prepare() runs synchronously here; on an IOException the trace is printed and frame
        // parsing still goes on.
        try {
            player.setDataSource(VideoParseActivity.this, uri);
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            player.setLooping(false);
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        loadingView.showLoading("正在逐帧解析图片");
        BitmapUtils.parseVideoToImage(this, uri, new BitmapUtils.OnVideoParseListener() {
            @Override
            public void onSuccess(List<String> imagePaths) {
                // Storing the paths lets a later menu tap build the GIF from these frames instead
                // of decoding the video again.
                VideoParseActivity.this.imagePaths=imagePaths;
                List<RecyclerDataHolder> holders=new ArrayList<>();
                for (String path:imagePaths) {
                    holders.add(new FrameDataHolder(path));
                }
                adapter.setDataHolders(holders);
                loadingView.hideLoading();
            }

            @Override
            public void onFailed(Exception e) {
                // On failure imagePaths stays null, so the menu tap falls back to converting the
                // video directly.
                showToast("解析失败！",Toast.LENGTH_SHORT);
                loadingView.hideLoading();
            }
        });
    }
  /**
   * Null until frame parsing succeeds; onClick uses it to choose between the two GIF paths.
   */
  List<String> imagePaths;
    /**
     * Starts only a stopped player and pauses only a playing one, so repeated taps do nothing
     * extra; the start icon is visible exactly when play is false.
     */
    public void switchVideo(boolean play) {
        if (play) {
            if (!player.isPlaying()) {
                player.start();
            }
        } else {
            if (player.isPlaying()) {
                player.pause();
            }
        }
        iv_start_video.setVisibility(play ? View.GONE : View.VISIBLE);
    }

    RecyclerAdapter adapter;

    /**
     * Set on each menu tap to a cache file named with the current time in milliseconds, and read
     * again by the success callbacks, which pass it on instead of savePath.
     */
    String newFilePath;
    @Override
    public void onClick(View v) {
        // Tapping the start icon plays, tapping the video pauses, and the title menu converts to
        // GIF.
        if (v.getId() == R.id.iv_start_video) {
            switchVideo(true);
        } else if (v.getId() == R.id.vv_video) {
            switchVideo(false);
        } else if (v.getId() == R.id.pub_title_menu) {
            newFilePath = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + "emoji_" + System.currentTimeMillis() + ".gif";
            loadingView.showLoading("正在转gif");
            // Both branches write to newFilePath and finish the same way: stop the VideoView, hide
            // loading, and open the result with EmojiHelper.
            if (imagePaths==null) {
                BitmapUtils.parseVideoToGif(this, uri, newFilePath, new BitmapUtils.OnFileListener() {
                    @Override
                    public void onSuccess(String savePath, boolean isGif) {
                        showToast("video转gif成功", Toast.LENGTH_LONG);
                        vv_video.stopPlayback();
                        loadingView.hideLoading();
                        EmojiHelper.dealEmoji(VideoParseActivity.this, newFilePath);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        showToast(e.getMessage(), Toast.LENGTH_LONG);
                        loadingView.hideLoading();
                    }
                });
            }else {
                BitmapUtils.parseImageToGif(this, imagePaths, newFilePath, new BitmapUtils.OnFileListener() {
                    @Override
                    public void onSuccess(String savePath, boolean isGif) {
                        showToast("video转gif成功", Toast.LENGTH_LONG);
                        vv_video.stopPlayback();
                        loadingView.hideLoading();
                        EmojiHelper.dealEmoji(VideoParseActivity.this, newFilePath);
                    }

                    @Override
                    public void onFailed(Exception e) {
                        showToast(e.getMessage(), Toast.LENGTH_LONG);
                        loadingView.hideLoading();
                    }
                });
            }
        }
    }



    @Override
    protected void onResume() {
        super.onResume();
        // The VideoView's own playback calls follow the activity's resume, pause and stop, while
        // the separate player is released only in onDestroy.
        vv_video.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        vv_video.pause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        vv_video.stopPlayback();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.release();
    }


    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_video_parse;
    }
}
