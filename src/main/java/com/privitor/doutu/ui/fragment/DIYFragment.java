/*
 * Shows the device's stored images in a three-column grid behind a camera tile, and turns a picked
 * or captured picture into an emoji after cropping. onLoadMoreData asks for storage permissions
 * and, once they are granted, queries MediaStore and hands the paths to showData. A tapped image,
 * a finished capture or a gallery pick goes to the photo helper's crop step, and onActivityResult
 * passes the crop's file path to EmojiUtil.dealEmoji. A dialog explaining the permission is shown
 * while a request is pending and is closed on grant, on denial, on the permission result and on
 * back navigation.
 */
package com.privitor.doutu.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.thl.doutuframe.utils.EmojiUtil;
import com.privitor.doutu.holder.PictureDataHolder;
import com.privitor.doutu.holder.TakeDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.downloadhelper.DownloadProvider;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;
import com.thl.utils.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DIYFragment extends BaseAppFragment implements RefreshLoadListener<String> {
    RecycleHelper helper;
    /**
     * Each instance keeps its own dialog. Each close path dismisses it and sets it back to null.
     */
    private PermissionExplainDialog permissionDialog;
    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;

    @Override
    public void initializeView() {
        initPubTitleBar("DIY表情包", false);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // TOP allows pull-to-refresh only; the query below has no paging, so every load returns
        // the full list and showData replaces the grid.
        helper = new RecycleHelper(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.TOP);
        helper.mPageSize = 30;

    }

    @Override
    public void initData() {
        helper.onRefreshTop();
    }

    @Override
    public void onLoadMoreData(String data, int pageIndex, int pageSize) {
        // The explanation dialog appears only when either storage permission is missing, but
        // PermissionHelper is asked for both permissions either way.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionDialog = new PermissionExplainDialog(requireActivity(), "为保证正常展示图片，请提供存储权限");
            permissionDialog.show();
        }
        PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                closePermissionDialog();
                String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media._ID, MediaStore.Images.ImageColumns.TITLE, MediaStore.Images.ImageColumns.DISPLAY_NAME,};
                ContentResolver resolver = getContext().getContentResolver();
                // Rows come sorted by their file path column; the cursor is read and closed before
                // showData runs.
                Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, null, null, MediaStore.Images.Media.DATA);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                List<String> list = new ArrayList<>();
                while (cursor.moveToNext()) {
                    String path = cursor.getString(columnIndex);
                    if (!TextUtils.isEmpty(path)) {
                        // The size limit below is in bytes: a 9999-byte file is dropped and a
                        // 10000-byte one kept; a path whose file no longer exists reports length 0
                        // and is dropped as well.
                        File file = new File(path);
                        // 过滤掉过小的图片
                        if (file.length() >= 10000) {
                            list.add(path);
                        }
                    }
                }
                cursor.close();
                showData(list, pageIndex, pageSize);
            }

            @Override
            public void onFailed(List<String> deniedList) {
                closePermissionDialog();
                // After the dialog is closed, the default failure handling of
                // RequestPermissionListener runs.
                super.onFailed(deniedList);
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onBack() {
        // The explanation dialog is dismissed before the default back handling runs.
        closePermissionDialog();
        super.onBack();
    }

    /**
     * Calling it again after the field is cleared does nothing, so every close path can call it
     * without checking.
     */
    private void closePermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void showData(List<String> list, int pageIndex, int pageSize) {
        List<RecyclerDataHolder> holderList = new ArrayList<>();
        // The camera tile is always the first item, so the grid is never empty even when no image
        // passes the filter.
        TakeDataHolder takeDataHolder = new TakeDataHolder(new Object());
        takeDataHolder.setItemCallBack(new RecycleItemCallBack() {
            @Override
            public void onItemClick(int position, Object o, int v_id) {
                // Same pattern as the storage request: the dialog explains only if the camera
                // permission is missing, the permission is then requested, and a photo is taken
                // once it is granted.
                if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                    permissionDialog = new PermissionExplainDialog(requireActivity(), "为保证正常拍摄照片，请提供相机权限");
                    permissionDialog.show();
                }
                PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        closePermissionDialog();
                        getPhotoHelper().takePhoto();
                    }

                    @Override
                    public void onFailed(List<String> deniedList) {
                        closePermissionDialog();
                        super.onFailed(deniedList);
                    }
                }, Manifest.permission.CAMERA);
            }
        });
        holderList.add(takeDataHolder);
        for (String path : list) {
            PictureDataHolder pictureDataHolder = new PictureDataHolder(path);
            pictureDataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                @Override
                public void onItemClick(int position, String path, int v_id) {
                    // The file path is turned into a content uri under DownloadProvider's
                    // authority before cropping.
                    Uri uri = DownloadProvider.getUriForFile(getContext(), DownloadProvider.getAuthor(getContext()), new File(path));
                    getPhotoHelper().startPhotoZoom(uri, true);
                }
            });
            holderList.add(pictureDataHolder);
        }
        adapter.setDataHolders(holderList);
        helper.refreshComplete();

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the explanation dialog once the system returns the permission result, in addition
        // to the listener callbacks.
        closePermissionDialog();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored. Both a capture and a gallery pick lead into
        // the crop step, and only a crop result reaches dealEmoji.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // 拍照返回
                case 4369:
                    // If getPhoto returns null, nothing is cropped.
                    if (getPhotoHelper().getPhoto() != null) {
                        getPhotoHelper().startPhotoZoom(getPhotoHelper().getPhoto(), true);
                    }
                    break;
                // 相册选图返回
                case 4370:
                    if (data != null && data.getData() != null) {
                        getPhotoHelper().startPhotoZoom(data.getData(), true);
                    }
                    break;
                // 裁剪返回
                case 4371:
                    if (getPhotoHelper().getCropUri() != null) {
                        Uri uri = getPhotoHelper().getCropUri();
                        // The crop result uri is converted back into a file path because dealEmoji
                        // here takes a path.
                        String filePath = FileUtil.getRealFilePath(getContext(), uri);
                        EmojiUtil.dealEmoji((BaseAppActivity) getActivity(), filePath);

                    }
                    break;
            }
        }
    }

    /**
     * Left empty, so no message is shown when the helper reports no more data.
     */
    @Override
    public void noMoreData() {
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_div;
    }

}
