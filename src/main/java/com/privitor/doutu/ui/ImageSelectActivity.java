/*
 * Lists the device's JPEG and PNG images in a three-column grid and collects the ones the user
 * checks. After the storage permissions are granted, the media store is queried and each path
 * becomes a PictureDataHolder. Its callbacks route taps to the adapter and check changes into
 * selectedImage. A title-bar click passes that list, in the order the images were checked, to
 * ImageParseActivity.
 */
package com.privitor.doutu.ui;

import android.Manifest;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.holder.PictureDataHolder;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerCheckAdapter;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.ArrayList;
import java.util.List;

public class ImageSelectActivity extends BaseAppActivity {

    RecyclerView recyclerView;
    RecyclerCheckAdapter selectAdapter;
    /**
     * Shared between the item callbacks, which add and remove paths, and onClick, which hands it
     * on; its order is the order of checking.
     */
    ArrayList<String> selectedImage = new ArrayList<>();

    @Override
    public void initializeView() {
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        super.initPubTitleBar("本地图片", true, "下一步");
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        selectAdapter = new RecyclerCheckAdapter(this);
        recyclerView.setAdapter(selectAdapter);
    }

    @Override
    public void onClick(View v) {
        // An empty selection is refused by openActivity with a toast, so nothing opens until at
        // least one image is checked.
        ImageParseActivity.openActivity(this, selectedImage);
    }

    @Override
    public void initData() {
        PermissionHelper.requestPermission(getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                // Rows are sorted by DATE_MODIFIED ascending, which is why the loop below starts
                // from the last row.
                Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null,
                        MediaStore.Images.ImageColumns.MIME_TYPE + "=? or " + MediaStore.Images.ImageColumns.MIME_TYPE + "=?",
                        new String[]{"image/jpeg", "image/png"},
                        MediaStore.Images.ImageColumns.DATE_MODIFIED);
                // DATA holds each image's file path; these strings are what each grid cell gets
                // and what ends up in selectedImage.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA);
                List<String> dataArrayList = new ArrayList<>();
                // 从最新修改的图片开始倒序读取
                if (cursor.moveToLast()) {
                    do {
                        String path = cursor.getString(column_index);
                        dataArrayList.add(path);
                    } while (cursor.moveToPrevious());
                }
                cursor.close();

                List<RecyclerDataHolder> list = new ArrayList<>();
                for (String url : dataArrayList) {
                    PictureDataHolder dataHolder = new PictureDataHolder(url);
                    dataHolder.setItemCallBack(new RecycleItemCallBack<String>() {
                        @Override
                        public void onItemClick(int position, String data, int id) {
                            // A tap is handed to the adapter by position instead of changing
                            // selectedImage here.
                            selectAdapter.clickPosition(position);
                        }

                        @Override
                        public void onItemCheck(int position, String data, boolean isCheck) {
                            // Unchecking removes the first entry equal to that path. Checking
                            // keeps the order of selection; a cell bound again adds nothing.
                            if (isCheck) {
                                if (!selectedImage.contains(data))
                                    selectedImage.add(data);
                            } else {
                                selectedImage.remove(data);
                            }
                        }
                    });
                    list.add(dataHolder);
                }
                // Replaces the grid's content in one call once every holder is built.
                selectAdapter.setDataHolders(list);

            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_image_select;
    }
}
