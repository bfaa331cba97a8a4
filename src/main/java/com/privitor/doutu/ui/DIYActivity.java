/*
 * Lets the user pick images from the device gallery and combine them into an animated GIF. A
 * RecycleHelper built with this activity drives loading. onLoadMoreData asks for storage
 * permissions, reads every image path from MediaStore and passes them to showData, which fills a
 * three-column selectable grid. The title bar's confirm item takes the selected paths and decodes
 * and square-crops each one on a new thread. The frames then go to BitmapUtils.encodeGif with a
 * listener that reports success or failure.
 */
package com.privitor.doutu.ui;

import android.Manifest;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.PictureDataHolder1;
import com.privitor.doutu.util.FileUtils;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.encodeutls.BitmapUtils;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;
import com.thl.utils.BitmapUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DIYActivity extends BaseAppActivity implements RefreshLoadListener<String> {
    RecycleHelper helper;
    RecyclerCheckAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    LinearLayout ll_no_content;
    /**
     * Set on each confirm click before the worker thread starts, then read by that thread as the
     * GIF's destination.
     */
    String newFilePath;//生成的gif路径

    @Override
    public void initializeView() {

        initPubTitleBar("图片转gif", true, "确定");
        swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        recyclerView = findViewById(R.id.recycler_view);
        ll_no_content = findViewById(R.id.ll_no_content);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        recyclerView.setLayoutManager(layoutManager);

        //初始化适配器
        adapter = new RecyclerCheckAdapter(this);
        recyclerView.setAdapter(adapter);

        //初始化帮助类
        helper = new RecycleHelper(this, swipeRefreshLayout,
                SwipeRefreshLayoutDirection.TOP);

        //每页数量
        helper.mPageSize = 30;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //生成gif
            case R.id.pub_title_menu:
                List<String> pathList = adapter.getSelectData();
                // One selected image is enough to pass this check; with none, the toast below is
                // shown and nothing is built.
                if (pathList != null && !pathList.isEmpty()) {
                    adapter.clearAll();
                    // The millisecond timestamp gives each click its own file name under doutu/pic
                    // in the camera directory.
                    newFilePath = FileUtils.getCameraPath() + File.separator +
                            "doutu" + File.separator + "pic" + File.separator + "emoji_" + System.currentTimeMillis() + ".gif";
                    final BitmapUtils.OnFileListener onFileListener = new BitmapUtils.OnFileListener() {
                        @Override
                        public void onSuccess(String filePath, boolean isGif) {
                            showToast("图片转gif成功", Toast.LENGTH_LONG);
                            BitmapUtil.scanFile(DIYActivity.this, filePath);

                            EmojiUtil.dealEmoji(DIYActivity.this,filePath);

                            // Both callbacks hide the loading view, so it closes whether encoding
                            // succeeds or fails.
                            loadingView.hideLoading();
                        }

                        @Override
                        public void onFailed(Exception e) {
                            showToast(e.getMessage(), Toast.LENGTH_LONG);
                            loadingView.hideLoading();
                        }
                    };
                    //开启线程，合成gif
                    Runnable runnable = new Runnable() {
                        @Override
                        public void run() {
                            List<Bitmap> tempData = new ArrayList<>();
                            Bitmap tempBitmap = null;
                            // Sized for every path, though failed decodes leave trailing entries
                            // unused.
                            int[] delays = new int[pathList.size()];
                            for (int i = 0; i < pathList.size(); i++) {
                                // A file that fails to decode adds no frame; delays follow the
                                // frames.
                                tempBitmap = BitmapUtil.getBitmapFromFile(pathList.get(i));
                                if (tempBitmap != null) {
                                    int cropWidth = 0;
                                    // The crop side is the shorter edge, so an 800x600 image
                                    // becomes a 600x600 frame.
                                    if (tempBitmap.getWidth() > tempBitmap.getHeight()) {
                                        cropWidth = tempBitmap.getHeight();
                                    } else {
                                        cropWidth = tempBitmap.getWidth();
                                    }
                                    tempData.add(BitmapUtils.cropBitmap(tempBitmap, cropWidth, cropWidth));
                                    // Indexing by tempData.size() - 1 keeps each delay beside its
                                    // frame: with three paths where the second fails, delays end
                                    // as 200, 200, 0.
                                    delays[tempData.size() - 1] = 200;
                                }
                            }
                            // tempBitmap holds only the last path's decode, so only that bitmap is
                            // recycled, and none is when the last decode failed.
                            if (tempBitmap != null && !tempBitmap.isRecycled()) {
                                tempBitmap.recycle();
                            }
                            BitmapUtils.encodeGif(DIYActivity.this, tempData, newFilePath, delays, onFileListener);
                        }
                    };
                    // Decoding and encoding run off the main thread; the listener above reports
                    // the result.
                    new Thread(runnable).start();
                } else {
                    showToast("请选择超过一张图片", Toast.LENGTH_SHORT);
                }
                break;
        }
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_list;
    }

    @Override
    public void initData() {
        // Starts the first load through the helper; data only reaches the grid via onLoadMoreData
        // and showData.
        helper.onRefreshTop();
    }

    /**
     * 加载更多数据
     *
     * @param data
     * @param pageIndex
     * @param pageSize
     */
    @Override
    public void onLoadMoreData(String data, final int pageIndex, final int pageSize) {
        //申请权限信息
        PermissionHelper.requestPermission(getSupportFragmentManager(),
                new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        //存储 已获取权限
                        String[] projection = {MediaStore.Images.Media.DATA,
                                MediaStore.Images.Media._ID,
                                MediaStore.Images.Media.TITLE,
                                MediaStore.Images.Media.DISPLAY_NAME};
                        // No selection or limit is given, so every external image comes back,
                        // ordered by file path; pageIndex and pageSize only travel on to showData.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                projection,
                                null,
                                null,
                                MediaStore.Images.Media.DATA);
                        // Only the DATA column, the file path, is read; the other projected
                        // columns go unused here.
                        int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                        List<String> list = new ArrayList<>();
                        while (cursor.moveToNext()) {
                            String picPath = cursor.getString(dataColumn);
                            list.add(picPath);
                        }
                        cursor.close();
                        // The cursor is closed before showData, which only needs the copied paths.
                        showData(list, pageIndex, pageSize);
                    }
                }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * 组装数据
     *
     * @param paths
     * @param pageIndex
     * @param pageSize
     */
    @Override
    public void showData(List<String> paths, int pageIndex, int pageSize) {
        List<RecyclerDataHolder> dataHolderList = new ArrayList<>();
        // Each path gets its own holder, whose click passes its position to adapter.clickPosition.
        for (String path : paths) {
            PictureDataHolder1 dataHolder = new PictureDataHolder1(path);
            dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                @Override
                public void onItemClick(int position, String data, int itemType) {
                    adapter.clickPosition(position);
                }
            });
            dataHolderList.add(dataHolder);
        }
        // An empty gallery shows the no-content view; any image hides it.
        ll_no_content.setVisibility(paths.isEmpty() ? View.VISIBLE : View.GONE);
        // All holders are handed over in one call, then helper.refreshComplete closes the refresh.
        adapter.setDataHolders(dataHolderList);
        helper.refreshComplete();
    }

    @Override
    public void noMoreData() {

    }
}
