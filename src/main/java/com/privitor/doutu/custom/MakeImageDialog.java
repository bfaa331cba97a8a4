/*
 * A full-screen dialog for captioning a still image: the EditText's text is mirrored into a
 * separate TextView (tv_show_name) laid over the picture inside rl_content, and colour and
 * typeface choices go to both views. setDataBean and setListener must be called before show(),
 * because onCreate reads dataBean and the save callback calls listener without a check. Confirm
 * waits for an ad video's success callback, clears focus, then encodeBitmap requests storage
 * permissions and passes the local image path and rl_content to BitmapUtils.saveEncodeFile2 with a
 * .jpg target. A successful save updates the bean, triggers a media scan, stores an EmojiMakeBean
 * and notifies the listener.
 */
package com.privitor.doutu.custom;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.privitor.doutu.R;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.config.AppFileConfig;
import com.thl.doutuframe.custom.ColorTagImageView;
import com.thl.doutuframe.custom.OnEmojiMakeListener;
import com.thl.encodeutls.BitmapUtils;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;
import com.thl.utils.BitmapUtil;

import java.io.File;
import java.util.Objects;

import tino.library.gesture.GestureViewBinder;

public class MakeImageDialog extends Dialog implements View.OnClickListener {
    BaseAppActivity activity;
    EmojiBean dataBean;
    ImageView iv_pic_show;
    EditText et_input_content;
    /**
     * The overlay label that mirrors the EditText; it is the caption placed inside rl_content.
     */
    TextView tv_show_name;
    Button bt_confirm;
    RelativeLayout rl_content;
    OnEmojiMakeListener listener;

    public MakeImageDialog(BaseAppActivity context) {
        super(context);
        this.activity = context;
    }

    public MakeImageDialog setDataBean(EmojiBean dataBean) {
        this.dataBean = dataBean;
        return this;
    }

    public MakeImageDialog setListener(OnEmojiMakeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_make_image);
        iv_pic_show = findViewById(R.id.iv_pic_show);
        rl_content = findViewById(R.id.rl_content);
        et_input_content = findViewById(R.id.et_input_content);
        tv_show_name = findViewById(R.id.tv_show_name);
        bt_confirm = findViewById(R.id.bt_confirm);
        // Both views start with the same title so the overlay matches the field before any typing.
        tv_show_name.setText(dataBean.getF_Title());
        et_input_content.setText(dataBean.getF_Title());
        Glide.with(activity).load(dataBean.getF_OutUrls()).into(iv_pic_show);
        ColorTagImageView color_tag = findViewById(R.id.color_tag);
        // The colour goes to both the field and the overlay so they stay alike.
        color_tag.setListener(color -> {
            et_input_content.setTextColor(color);
            tv_show_name.setTextColor(color);
        });
        // Only afterTextChanged acts, copying the whole text into the overlay on each edit,
        // including when it becomes empty.
        et_input_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                tv_show_name.setText(s.toString());
            }
        });
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        findViewById(R.id.iv_cancel).setOnClickListener(this);
        // Ties the gesture library to the container rl_content and the overlay tv_show_name.
        GestureViewBinder.bind(rl_content, tv_show_name);
        et_input_content.requestFocus();
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);

        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // MATCH_PARENT in both directions makes the dialog fill the screen; no gravity is set,
        // unlike the GIF dialog.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomDialog_Animation);
        Objects.requireNonNull(getWindow()).setAttributes(attributes);
    }

    private void encodeBitmap() {
        PermissionHelper.requestPermission(activity.getSupportFragmentManager(),
                new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        activity.loadingView.showLoading("正在合成图片");
                        // 0 marks the result as a still image, set before encoding whatever its
                        // outcome.
                        dataBean.setGif(0);
                        // Builds e.g. <AppFileConfig camera path>/emoji_1700000000000.jpg,
                        // directly in that folder with no doutu/pic subfolders.
                        String fileName = AppFileConfig.getCameraPath() + File.separator + "emoji_" + System.currentTimeMillis() + ".jpg";
                        BitmapUtils.saveEncodeFile2(activity, dataBean.getLocalPath(), fileName, rl_content, new BitmapUtils.OnFileListener() {
                            @Override
                            public void onSuccess(String path, boolean isGif) {
                                // The title is taken from the field even if it is empty, unlike
                                // the GIF dialog, which keeps the old title then.
                                dataBean.setF_Title(et_input_content.getText().toString());
                                // The path is set before createFromParent so the stored record
                                // refers to the new JPG.
                                dataBean.setLocalPath(path);
                                BitmapUtil.scanFile(activity, path);
                                EmojiMakeBean makeBean = EmojiMakeBean.createFromParent(dataBean);
                                makeBean.save();
                                listener.onSuccess(dataBean);
                                activity.loadingView.hideLoading();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                // On failure the listener is not called and the bean keeps its
                                // previous path, so the user can retry.
                                Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
                                activity.loadingView.hideLoading();
                            }
                        });
                    }
                }
                , Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_confirm) {
            ShowAdVideoUtil.showAdVideo(activity, new ShowAdVideoUtil.AdVideoListener() {
                @Override
                public void onSuccess() {
                    // Only focus is cleared here; the hint is left as it is.
                    et_input_content.clearFocus();
                    encodeBitmap();
                }
            });
        } else if (id == R.id.iv_cancel) {
            this.dismiss();
        } else {
            // Any other clicked view is assumed to be a TextView; its typeface is applied to both
            // the field and the overlay.
            TextView textView = (TextView) v;
            Typeface typeface = textView.getTypeface();
            et_input_content.setTypeface(typeface);
            tv_show_name.setTypeface(typeface);
        }
    }
}
