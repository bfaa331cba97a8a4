/*
 * Lists the emojis the user has made, read from the LitePal table for EmojiMakeBean, in a
 * three-column grid that can be pulled from both directions. initData first requests storage read
 * and write permission, and only on success does RecycleHelper start a top refresh, which reaches
 * onLoadMoreData and then showData. Tapping an item opens a share dialog. The item's check
 * callback deletes that row after confirmation, and the title-bar menu deletes every row at once.
 * Both deletion paths reload the list from page one.
 */
package com.privitor.doutu.ui.fragment;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.ShareEmojiDialog;
import com.privitor.doutu.holder.EmojiDataHolder;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.utils.EmojiUtil;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecycleItemCallBack;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.util.ArrayList;
import java.util.List;

import org.litepal.LitePal;

/**
 * Implements RefreshLoadListener so that RecycleHelper can ask for pages by number and receive the
 * rows back through showData.
 */
public class MakeFragment extends BaseAppFragment implements RefreshLoadListener<EmojiMakeBean> {
    SwipeRefreshLayout swipeRefreshLayout;

    LinearLayout ll_no_content;
    TextView tv_no_content;
    RecyclerView recyclerView;

    RecyclerAdapter adapter;
    RecycleHelper helper;
    /**
     * Each instance keeps its own explanation dialog. Every exit path calls closePermissionDialog,
     * which also drops the reference.
     */
    private PermissionExplainDialog permissionDialog;//权限说明弹窗
    @Override
    public void onClick(View v) {
        // Deletes every made emoji without a confirmation dialog, then reruns initData, which goes
        // through the permission request again before reloading.
        if (v.getId() == R.id.pub_title_menu) {
            LitePal.deleteAll(EmojiMakeBean.class);
            initData();
        }
    }

    @Override
    public void initializeView() {
        super.initPubTitleBar("我的制作", true);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        ll_no_content = (LinearLayout) rootView.findViewById(R.id.ll_no_content);
        tv_no_content = (TextView) rootView.findViewById(R.id.tv_no_content);
        tv_no_content.setText("您还未制作，快去制作自己的表情包吧");
        // With three columns, a 30-item page fills ten rows.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 3));
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);
        // BOTH allows pulling from the top and the bottom. mPageSize is set before any load, so
        // every request carries 30.
        helper = new RecycleHelper(this, swipeRefreshLayout, SwipeRefreshLayoutDirection.BOTH);
        helper.mPageSize = 30;
    }

    @Override
    public void initData() {
        // The explanation dialog is shown only when either storage permission is missing, but
        // requestPermission is called in both cases.
        if (ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                PackageManager.PERMISSION_GRANTED) {
            permissionDialog =
                    new PermissionExplainDialog(
                            requireActivity(), "为保证正常展示图片，请提供存储权限");
            permissionDialog.show();
        }
        PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                closePermissionDialog();
                //在请求列表
                helper.onRefreshTop();
            }

            @Override
            public void onFailed(List<String> permissions) {
                closePermissionDialog();
                showToast("未授权权限，无法使用该功能", Toast.LENGTH_SHORT);
                // On denial the screen is left through the host's back handling, since the list
                // cannot load without storage access.
                getSumContext().onBackPressed();
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Closes the dialog whatever the result. The listener callbacks may call
        // closePermissionDialog again, which the null check turns into a no-op.
        closePermissionDialog();
    }
    private void closePermissionDialog() {
        if (permissionDialog != null) {
            permissionDialog.dismiss();
            permissionDialog = null;
        }
    }

    @Override
    public void onBack() {
        closePermissionDialog();
        super.onBack();
    }

    /**
     * For example, a bottom pull after page 1 asks for page 2, receives an empty list, and
     * showData then marks the helper as having no more data. pageSize is ignored, so page 1 can
     * hold more than 30 rows.
     */
    @Override
    public void onLoadMoreData(EmojiMakeBean lastModel, int page, int pageSize) {
        // The first page reads all EmojiMakeBean rows, so a later page has nothing more to add.
        showData(page == 1 ? LitePal.findAll(EmojiMakeBean.class) : new ArrayList<>(), page, pageSize);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了", Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiMakeBean> list, int page, int pageSize) {
        List<RecyclerDataHolder> holders = new ArrayList<>();
        for (EmojiMakeBean made : list) {
            EmojiDataHolder holder = new EmojiDataHolder(made);
            // Each holder gets its own callback, and item is that holder's row.
            holder.setItemCallBack(new RecycleItemCallBack<EmojiMakeBean>() {//holder点击
                @Override
                public void onItemClick(int position, EmojiMakeBean item, int state) {
                    new ShareEmojiDialog(getActivity()).setDataBean(item).show();
                }

                @Override
                public void onItemCheck(int position, EmojiMakeBean item, boolean isChecked) {
                    // Deletion waits for the confirmation callback. It then removes the row from
                    // the database and reloads from page one instead of dropping a single holder.
                    EmojiUtil.removeMake(getContext(), (dialog, which) -> {
                        item.delete();
                        helper.onRefreshTop();
                    });
                }
            });
            holders.add(holder);
        }

        // An empty page, including an empty first page, switches the helper into no-more mode.
        if (list.isEmpty()) {
            helper.setNoMore(true);
        }

        // Page 1 replaces all holders and shows or hides the empty-state panel. Later pages append
        // without touching the panel.
        if (page == 1) {
            if (list.isEmpty()) {
                ll_no_content.setVisibility(View.VISIBLE);
            } else {
                ll_no_content.setVisibility(View.GONE);
            }

            adapter.setDataHolders(holders);
        } else {
            adapter.addDataHolders(holders);
        }

        // Ends the refresh or load indicator on every path, including empty results.
        helper.refreshComplete();

    }


    @Override
    public int thisLayoutResourceId() {
        // This layout must supply the swipe layout, grid and empty-state views that initializeView
        // looks up.
        return R.layout.activity_list;
    }


}
