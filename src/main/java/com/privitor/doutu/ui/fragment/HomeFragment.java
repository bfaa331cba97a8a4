/*
 * Drives the home screen: a banner of adverts, a short list of three fixed category rows, and four
 * shortcut icons plus a search bar that open other screens. initData starts a top refresh and
 * fills the banner. The refresh leads to onLoadMoreData, which shows a loading view and requests
 * an update through HttpMethodUtils.updateEmoji, and showData then hides the loading view and lays
 * out the fixed rows. Two of the icons are gated by AdWatchManager2's daily free check and a
 * storage-permission request, after which they open image selection or a video picker whose
 * results return through onActivityResult.
 */
package com.privitor.doutu.ui.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.privitor.doutu.custom.ADDialog2;
import com.privitor.doutu.custom.BannerImageInfo;
import com.privitor.doutu.holder.EmojiDataHolder_9;
import com.privitor.doutu.ui.ChatMessageListActivity;
import com.privitor.doutu.ui.CircleFriendsListActivity;
import com.privitor.doutu.ui.EmojiSearchActivity;
import com.privitor.doutu.ui.HomeActivity;
import com.privitor.doutu.ui.ImageSelectActivity;
import com.privitor.doutu.ui.VideoParseActivity;
import com.privitor.doutu.util.AdWatchManager2;
import com.stx.xhb.xbanner.XBanner;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.base.BaseAppFragment;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.config.PreferenceConfig;
import com.thl.doutuframe.utils.HttpMethodUtils;
import com.thl.recycleviewutils.RecycleHelper;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.RefreshLoadListener;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayout;
import com.thl.recycleviewutils.swipeRefresh.SwipeRefreshLayoutDirection;
import com.thl.thl_advertlibrary.dialog.PermissionExplainDialog;
import com.thl.thl_advertlibrary.helper.BannerAdvertHelper;
import com.thl.thl_advertlibrary.helper.OnAdvertCloseListener;
import com.thl.thl_advertlibrary.network.bean.AdvertModel;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;
import com.thl.thl_advertlibrary.utils.AdvertUtils;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseAppFragment implements RefreshLoadListener<EmojiBean> {

    ImageView iv_chatmessage;//聊天列表图标
    ImageView iv_chatmessage1;//点击图片生成gif 图标
    ImageView iv_circleoffriends;//朋友圈图标
    ImageView iv_circleoffriends1;//点击视频生成gif 图标
    LinearLayout ll_search;//搜索

    RecycleHelper helper;
    RecyclerAdapter adapter;

    SwipeRefreshLayout swipeRefreshLayout;
    RecyclerView recyclerView;

    private XBanner mXBanner;
    /**
     * Set by casting the host activity, so this fragment must be placed in a HomeActivity; it is
     * used as the context for banner advert clicks.
     */
    private HomeActivity context;

    private BannerAdvertHelper bannerAdvertHelper;

    /**
     * Holds the explanation dialog only while a permission request is pending;
     * closePermissionDialog dismisses it and clears the field.
     */
    private  PermissionExplainDialog permissionExplainDialog;

    /**
     * Static, so its value is shared by all instances and outlives this fragment; the two GIF
     * buttons set it to 2 for images and 1 for video before asking for permissions.
     */
    public static int  GIF =1;


    @Override
    public void initializeView() {
        context = (HomeActivity)getActivity();
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecyclerAdapter(getContext());
        recyclerView.setAdapter(adapter);

        ll_search = (LinearLayout)rootView.findViewById(R.id.ll_search);
        // The fragment itself is the click listener for the search bar and all four icons, and
        // onClick tells them apart by view id.
        ll_search.setOnClickListener(this);

        iv_chatmessage = (ImageView)rootView.findViewById(R.id.iv_chatmessage);
        iv_chatmessage.setOnClickListener(this);

        iv_chatmessage1 = (ImageView)rootView.findViewById(R.id.iv_chatmessage1);
        iv_chatmessage1.setOnClickListener(this);

        iv_circleoffriends = (ImageView)rootView.findViewById(R.id.iv_circleoffriends);
        iv_circleoffriends.setOnClickListener(this);

        iv_circleoffriends1 = (ImageView)rootView.findViewById(R.id.iv_circleoffriends1);
        iv_circleoffriends1.setOnClickListener(this);




        mXBanner = (XBanner) rootView.findViewById(R.id.banner);

        bannerAdvertHelper = new BannerAdvertHelper();

        // Only the TOP direction is enabled, so this list is refreshed from the top, while
        // EmojiFragment uses BOTH.
        helper = new RecycleHelper<EmojiBean>(this,swipeRefreshLayout, SwipeRefreshLayoutDirection.TOP);
        helper.mPageSize = 18;
    }

    @Override
    public void onClick(View v) {
        // Built on every click, and its isFreeToday answer decides whether the two GIF buttons go
        // ahead or show ADDialog2 instead.
        final AdWatchManager2 adWatchManager = new AdWatchManager2(requireActivity());

        switch (v.getId()){
            case R.id.ll_search:
                startActivity(new Intent(getContext(), EmojiSearchActivity.class));
                break;
            case R.id.iv_chatmessage:
                startActivity(new Intent(getContext(), ChatMessageListActivity.class));
                break;
            case  R.id.iv_chatmessage1:
                if(adWatchManager.isFreeToday()){
                    GIF=2;
                    // The preferences file is opened now so the success callback can set its
                    // iv_pic_gif flag to false once storage permission is granted.
                    final SharedPreferences sp = getActivity().getSharedPreferences("iv_pic_gif", Context.MODE_PRIVATE);
                    // The explanation dialog appears only when either storage permission is
                    // missing, but requestPermission runs in both cases, and each of its callbacks
                    // closes the dialog if one is showing.
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionExplainDialog = new PermissionExplainDialog(getActivity(), "用于读取设备相册视频文件，为保证图片转GIF功能正常使用，需提供设备存储权限");
                        permissionExplainDialog.show();
                    }
                    PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
                        @Override
                        public void onSuccess() {
                            closePermissionDialog();
                            startActivity(new Intent(getContext(), ImageSelectActivity.class));
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putBoolean("iv_pic_gif",false);
                            editor.apply();
                        }

                        @Override
                        public void onFailed(List<String> selfDeniedPermission) {
                            closePermissionDialog();
                            Toast.makeText(requireContext(), "权限被拒绝，请手动授权", Toast.LENGTH_SHORT).show();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }else {
                    // When the free check fails, an advert dialog is shown with an exit listener
                    // that does nothing, and no GIF flow starts.
                    ADDialog2 adDialog= new ADDialog2(requireActivity(), new ADDialog2.ExitListener() {
                        @Override
                        public void doExit() {}});
                    adDialog.show();
                }
                break;
            case  R.id.iv_circleoffriends1:
                if(adWatchManager.isFreeToday()){
                    // Same flow as the image button, except that GIF becomes 1, no preference is
                    // written, and success opens the video picker through the photo helper.
                    GIF=1;
                    if (ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                            || ContextCompat.checkSelfPermission(getActivity(),
                            android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        permissionExplainDialog = new PermissionExplainDialog(getActivity(), "用于读取设备相册视频文件，为保证视频转GIF功能正常使用，需提供设备存储权限");
                        permissionExplainDialog.show();
                    }
                    PermissionHelper.requestPermission(getActivity().getSupportFragmentManager(), new RequestPermissionListener() {
                        @Override
                        public void onSuccess() {
                            closePermissionDialog();
                            //视频转 gif
                            getPhotoHelper().showVideoDICM();
                        }

                        @Override
                        public void onFailed(List<String> selfDeniedPermission) {
                            closePermissionDialog();
                            Toast.makeText(requireContext(), "权限被拒绝，请手动授权", Toast.LENGTH_SHORT).show();
                        }
                    }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }else {
                    ADDialog2 adDialog= new ADDialog2(requireActivity(), new ADDialog2.ExitListener() {
                        @Override
                        public void doExit() {}});
                    adDialog.show();
                }
                break;
            case R.id.iv_circleoffriends:
                startActivity(new Intent(getContext(), CircleFriendsListActivity.class));
                break;
            default:
                break;
        }
    }

    private void closePermissionDialog() {
        // The null check lets both callbacks call this even when no dialog was shown, and clearing
        // the field prevents a second dismiss.
        if (permissionExplainDialog != null) {
            permissionExplainDialog.dismiss();
            permissionExplainDialog = null;
        }
    }

    @Override
    public void initData() {
        // Starts the top refresh, which leads to onLoadMoreData, and then builds the banner.
        helper.onRefreshTop();
        showAdvertModel();
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_home;
    }

    @Override
    public void onLoadMoreData(EmojiBean data, int currentPageIndex, int pageSize) {
        // The loading view stays up until showData hides it.
        loadingView.showLoading("正在更新数据，请稍后。。");
        // Only pageSize is sent; the page index and data item from the helper are not used here.
        HttpMethodUtils.updateEmoji(getContext(), pageSize, this);
    }

    @Override
    public void noMoreData() {
        showToast("已经加载完了",Toast.LENGTH_SHORT);
    }

    @Override
    public void showData(List<EmojiBean> datas, int currentPageIndex, int pageSize) {
        // The incoming list is not used for the rows: whatever the response holds, three fixed
        // category rows replace the list contents.
        helper.refreshComplete();
        loadingView.hideLoading();
        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        // Each row gets an icon, a title, a type number and an item count derived from pageSize,
        // and the type number matches the index of the same title in DoutuFragment's tabs. With a
        // pageSize of 18, as set in initializeView, the counts are 18/2 = 9, 18/3 = 6 and 18/2 =
        // 9.
        dataHolders.add(new EmojiDataHolder_9(R.drawable.home_ic_p,"最新套图",2,pageSize/2));
        dataHolders.add(new EmojiDataHolder_9(R.drawable.home_ic_n,"最新表情",0,pageSize/3));
        dataHolders.add(new EmojiDataHolder_9(R.drawable.home_ic_s,"表情模板",1,pageSize/2));
        adapter.setDataHolders(dataHolders);
    }

    /**
     * Builds the banner from the adverts stored for the banner location, records a show for each
     * one as it is added, and wires up rendering and click handling before starting auto play.
     * With no adverts, the banner gets an empty list.
     */
    public void showAdvertModel() {
        //获取banner广告信息
        List<AdvertModel> advert=  AdvertUtils.searchAdvertByLocation("banner");
        List<BannerImageInfo> bannerImageInfoList = new ArrayList<>();
        if(advert!=null&&advert.size()>0){
            for (AdvertModel bannerModel : advert) {
                BannerImageInfo info = new BannerImageInfo(bannerModel);
                bannerImageInfoList.add(info);
                //广告展示记录
                AdvertUtils.showAdvertRecord(getActivity(),bannerModel);
            }
        }

        mXBanner.setBannerData(R.layout.fhad_item_banner, bannerImageInfoList);
        mXBanner.loadImage((banner, model, view, position) -> {
            // The item layout fhad_item_banner must have a RelativeLayout root for this cast, and
            // the view is emptied before BannerAdvertHelper fills it with the advert for this
            // position, so earlier content does not remain.
            RelativeLayout rootView = (RelativeLayout) view;
            rootView.removeAllViews();
            if (model instanceof BannerImageInfo) {
                BannerImageInfo info = (BannerImageInfo) model;
                AdvertModel advertModel = (AdvertModel) info.getXBannerUrl();
                //广告显示
                bannerAdvertHelper.showAdvertModelItem((AppCompatActivity) getActivity(),rootView,advertModel, new OnAdvertCloseListener() {
                    @Override
                    public void onClose(AdvertModel model) {
                        //广告关闭，这里不用处理逻辑

                    }
                });
            }
        });
        //广告点击事件
        mXBanner.setOnItemClickListener((banner, model, view, position) -> {
            if (model instanceof BannerImageInfo) {
                BannerImageInfo info = (BannerImageInfo) model;
                AdvertModel advertModel = (AdvertModel) info.getXBannerUrl();
                // Adverts of type 4 are ignored on click, and every other type goes through
                // AdvertUtils.
                if(advertModel.getAdvert_type()!=4){
                    // A stored login id selects the variant that passes the user id and the
                    // getUserInfoFromAndroid name along; with no id, the plain click is used.
                    String userId = PreferenceConfig.getKeyValue("uid_of_login", String.class);
                    if(!TextUtils.isEmpty(userId)) {
                        //用户已登录
                        AdvertUtils.clickAdvert_payh5(context, advertModel, userId + "", "getUserInfoFromAndroid");
                    }else{
                        AdvertUtils.clickAdvert(context, advertModel);
                    }
                }
            }
        });
        //开启轮播
        mXBanner.startAutoPlay();

    }


    @Override
    public void onResume() {
        super.onResume();
        // Auto play restarts on every resume and is stopped in onStop, so the banner does not
        // scroll while the fragment is not visible.
        mXBanner.startAutoPlay();
    }

    @Override
    public void onStop() {
        super.onStop();
        mXBanner.stopAutoPlay();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are dropped before the request code is looked at.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            // Capture results read the stored photo from the photo helper, while picker results
            // read the Uri from the returned Intent; each case is skipped when its source is null.
            case 4369:
                //拍照返回则开启裁剪
                if (getPhotoHelper().getPhoto() != null) {
                    getPhotoHelper().startPhotoZoom(getPhotoHelper().getPhoto(), true, true);
                }
                break;
            case 4370:
                //打开相册返回，则开启裁剪
                if (data != null && data.getData() != null) {
                    getPhotoHelper().startPhotoZoom(data.getData(), true, false);
                }
                break;
            case 4374:
                //打开相册取视频 返回，则开启视频转 gif
                if (data != null && data.getData() != null) {
                    VideoParseActivity.openActivity((BaseAppActivity) getActivity(),data.getData());
                }
                break;
            case 4373:
                //拍摄 返回，则开启视频转 gif
                if (getPhotoHelper().getPhoto() != null) {
                    VideoParseActivity.openActivity((BaseAppActivity) getActivity(),getPhotoHelper().getPhoto());
                }
                break;
        }
    }
}
