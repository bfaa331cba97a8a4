/*
 * Overlays editable text on an emoji picture or GIF, renders the result into a file, saves a
 * record of it and offers it for sharing. openActivity passes an EmojiBean as a serializable extra
 * and initParams reads it back. initializeView finds the views and wires the input, the shadow
 * switch and the gesture binding; initData loads the picture and the colour pickers, so it needs
 * those views. Edits, colour and shadow all land on the single overlay, tv_input_content, and
 * shadowColor and shadowRadius are shared, so each setShadowLayer call keeps the other value. The
 * title-bar menu starts encodeGif or encodeBitmap, chosen by the bean's isGif flag.
 */
package com.privitor.doutu.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.privitor.doutu.R;
import com.privitor.doutu.custom.ColorSelectImageView;
import com.privitor.doutu.custom.MultiRadioGroup;
import com.privitor.doutu.custom.ShareEmojiDialog;
import com.suke.widget.SwitchButton;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.encodeutls.BitmapUtils;
import com.thl.framework.statusbar.StatusBarTransluteUtils;
import com.thl.recycleviewutils.RecyclerDataHolder;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import tino.library.gesture.GestureViewBinder;

/**
 * 文字选择
 */

public class MakeEmojiActivity  extends BaseAppActivity {

    /**
     * A null bean starts nothing, so the activity never opens without the extra that initParams
     * reads.
     */
    public static void openActivity(Context context, EmojiBean emojiBean) {
        if (emojiBean!=null){
            Intent intent = new Intent(context, MakeEmojiActivity.class);
            intent.putExtra("key_common", emojiBean);
            context.startActivity(intent);
        }
    }


    EmojiBean dataBean;
    RecyclerView recyclerView;
    RecyclerAdapter adapter;
    private RelativeLayout rlContent;

    private EditText etInputContent;
    private TextView tv_input_content;
    private SwitchButton tb_shadow_open;
    private ImageView ivPicShow;

    LinearLayout ll_content;

    private ColorSelectImageView color_shadow, colorTag;
    MultiRadioGroup radio_group;


    View view_color_text, view_color_shadow;
    View is_view1,is_view2;
    TextView iv_rb_color,iv_rb_style;




    /**
     * Shadow state shared by the switch and the shadow colour picker; colour 0 is fully
     * transparent in ARGB, so turning the shadow on before picking a colour shows no visible
     * shadow.
     */
    int shadowColor = 0, shadowRadius = 0;


    @Override
    protected void initParams(Intent intent) {
        // Read under the same key that openActivity writes; initData uses dataBean directly, so
        // this extra is required.
        dataBean= ((EmojiBean) intent.getSerializableExtra("key_common"));
    }

    @Override
    public void initData() {
        // isGif is an int flag with 1 meaning animated; asGif makes Glide play the animation
        // instead of showing a still frame.
        if (dataBean.isGif()==1) {
            Glide.with(this).asGif().load(dataBean.getLocalPath()).into(ivPicShow);
        }else {
            Glide.with(this).load(dataBean.getLocalPath()).into(ivPicShow);
        }


        // The text colour goes straight to the overlay and its swatch and is not kept in a field,
        // unlike the shadow colour.
        colorTag.setListener(color -> {
            view_color_text.setBackgroundColor(color);
            tv_input_content.setTextColor(color);
        });
        color_shadow.setListener(color -> {
            shadowColor = color;
            view_color_shadow.setBackgroundColor(color);
            // Reuses the current radius, so while the switch is off (radius 0) a colour change
            // shows nothing until the shadow is turned on.
            tv_input_content.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        });
        // The overlay and the input both start from the bean's title; after that, the input's
        // watcher keeps the overlay in step.
        tv_input_content.setText(dataBean.getF_Title());
        etInputContent.setText(dataBean.getF_Title());

        // Acts as a tap on the colour tab, so the screen opens with the colour panel shown and the
        // style grid hidden.
        onClick(findViewById(R.id.main_rb_color));

    }

    private Boolean isselect=false;
    @Override
    public void initializeView() {

        super.initPubTitleBar("文字选择",true,"生成");
        StatusBarTransluteUtils.newInstance(this).setStatusBarTransparent().setTextBlack(true);
        tv_input_content = (TextView) findViewById(R.id.tv_input_content);
        tb_shadow_open = (SwitchButton) findViewById(R.id.tb_shadow_open);
        radio_group = (MultiRadioGroup) findViewById(R.id.radio_group);
        view_color_text = findViewById(R.id.view_color_text);
        view_color_shadow = findViewById(R.id.view_color_shadow);

        findViewById(R.id.main_rb_color).setOnClickListener(this);
        findViewById(R.id.main_rb_style).setOnClickListener(this);



        ll_content = (LinearLayout) findViewById(R.id.ll_content);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        ivPicShow = (ImageView) findViewById(R.id.iv_pic_show);
        etInputContent = (EditText) findViewById(R.id.et_input_content);
        colorTag = (ColorSelectImageView) findViewById(R.id.color_tag);
        color_shadow = (ColorSelectImageView) findViewById(R.id.color_shadow);
        rlContent = (RelativeLayout) findViewById(R.id.rl_content);

        is_view1=findViewById(R.id.is_view1);
        is_view2=findViewById(R.id.is_view2);

        iv_rb_color=(TextView)findViewById(R.id.iv_rb_color);
        iv_rb_style=(TextView)findViewById(R.id.iv_rb_style);



        etInputContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Copies the whole text after each edit, so clearing the input also clears the
                // overlay.
                tv_input_content.setText(s.toString());

            }
        });


        // Two-column grid for the style tab; its adapter starts with an empty holder list.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));

        List<RecyclerDataHolder> dataHolders = new ArrayList<>();
        adapter = new RecyclerAdapter(this, dataHolders);
        recyclerView.setAdapter(adapter);


        tb_shadow_open.setOnCheckedChangeListener((view, isChecked) -> {
            // The switch on gives a blur radius of 5 pixels, and off gives 0, which removes the
            // shadow; the stored shadowColor is kept either way.
            shadowRadius = isChecked ? 5 : 0;
            tv_input_content.setShadowLayer(shadowRadius, 0, 0, shadowColor);
        });


        //手势
        GestureViewBinder.bind(rlContent, tv_input_content);


    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.pub_title_menu) {
            // An empty input leaves the bean's existing title unchanged rather than blanking it.
            if (!TextUtils.isEmpty(etInputContent.getText().toString())) {
                dataBean.setF_Title(etInputContent.getText().toString());
            }

            //图片
            if (dataBean .isGif()==1) {
                encodeGif();
            } else {
                encodeBitmap();
            }


        } else {
                // Every other click comes from the two tab views: the matching radio id is
                // checked, then the visible panel, the label colours and the underline views are
                // switched.
                radio_group.check(v.getId());
            if (v.getId()==R.id.main_rb_style){
                recyclerView.setVisibility(View.VISIBLE);
                ll_content.setVisibility(View.GONE);


                iv_rb_color.setTextColor(Color.parseColor("#999999"));
                iv_rb_style.setTextColor(Color.parseColor("#000000"));

                is_view1.setVisibility(View.INVISIBLE);
                is_view2.setVisibility(View.VISIBLE);

            }else {
                recyclerView.setVisibility(View.GONE);
                ll_content.setVisibility(View.VISIBLE);

                iv_rb_color.setTextColor(Color.parseColor("#000000"));
                iv_rb_style.setTextColor(Color.parseColor("#999999"));

                is_view1.setVisibility(View.VISIBLE);
                is_view2.setVisibility(View.INVISIBLE);

            }

        }


    }

    private void encodeGif() {
        // The GIF path asks for storage read and write permission first; composing runs only in
        // onSuccess, once the permission is granted.
        PermissionHelper.requestPermission(getSupportFragmentManager(), new RequestPermissionListener() {
            @Override
            public void onSuccess() {
                loadingView.showLoading("正在合成动图");
                // The name is emoji_ plus the current milliseconds, so generates made at different
                // times write distinct files in the cache folder.
                String fileName = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + "emoji_" + System.currentTimeMillis() + ".gif";
                // Hands BitmapUtils the source path, the target name and rlContent, the container
                // that holds both the picture and the overlay text; the outcome comes back through
                // the listener.
                BitmapUtils.saveEncodeFile2(MakeEmojiActivity.this, dataBean.getLocalPath(), fileName, rlContent, new BitmapUtils.OnFileListener() {
                    @Override
                    public void onSuccess(String filePath, boolean isGif) {
                        loadingView.hideLoading();
                        // The saved record and the share dialog get the composed file; dataBean
                        // keeps its source for a second generate.
                        EmojiMakeBean made = EmojiMakeBean.createFromParent(dataBean);
                        made.setLocalPath(filePath);
                        made.save();


                        ShareEmojiDialog shareEmojiDialog = new ShareEmojiDialog(MakeEmojiActivity.this);
                        shareEmojiDialog.setDataBean(made).show();
                    }

                    @Override
                    public void onFailed(Exception e) {
                        loadingView.hideLoading();
                        // On both outcomes the loading view is hidden first, so a failure does not
                        // leave it showing.
                        showToast(e.getMessage(), Toast.LENGTH_LONG);
                    }
                });
            }
        }, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }


    private void encodeBitmap() {
        loadingView.showLoading("正在合成图片");
        // The bean is flagged as a still image before composing, and this path runs without the
        // permission request used for GIFs.
        dataBean .setGif(0);
        // Uses a .jpg name in the same cache folder and naming scheme as the GIF path.
        String fileName = AppFileConfig.getCacheFile().getAbsolutePath() + File.separator + "emoji_" + System.currentTimeMillis() + ".jpg";
        BitmapUtils.saveEncodeFile2(this, dataBean.getLocalPath(), fileName, rlContent, new BitmapUtils.OnFileListener() {
            @Override
            public void onSuccess(String filePath, boolean isGif) {
                loadingView.hideLoading();
                // As on the GIF path, an empty overlay keeps the title, and dataBean keeps its
                // source for a second generate.
                EmojiMakeBean made = EmojiMakeBean.createFromParent(dataBean);
                if (tv_input_content.length() > 0) {
                    made.setF_Title(tv_input_content.getText().toString());
                }
                made.setLocalPath(filePath);
                made.save();


                ShareEmojiDialog shareEmojiDialog = new ShareEmojiDialog(MakeEmojiActivity.this);
                shareEmojiDialog.setDataBean(made).show();
            }

            @Override
            public void onFailed(Exception e) {
                loadingView.hideLoading();
                // Failures here use a short toast, while the GIF path shows a long one.
                Toast.makeText(MakeEmojiActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }


    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_make_emoji;
    }
}
