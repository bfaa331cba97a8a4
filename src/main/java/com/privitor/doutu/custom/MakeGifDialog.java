/*
 * A dialog that shows an emoji picture under an editable caption, lets the user change the
 * caption's colour and typeface, and, once an ad video reports success, produces a .gif file from
 * the picture and the caption area. setDataBean and setListener are meant to be called before
 * show(), because onCreate reads dataBean and the encoding callback calls listener without
 * checking it. On confirm, the ad callback updates the title and strips focus and hint. Then
 * encodeGif asks for storage permissions and hands the local image path and rl_content to
 * BitmapUtils.saveEncodeFile2. On success the new path is stored, scanned and saved as an
 * EmojiMakeBean before the listener hears of it.
 */
package com.privitor.doutu.custom;

import android.Manifest;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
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
import com.privitor.doutu.util.FileUtils;
import com.thl.doutuframe.base.BaseAppActivity;
import com.thl.doutuframe.bean.EmojiBean;
import com.thl.doutuframe.bean.EmojiMakeBean;
import com.thl.doutuframe.custom.ColorTagImageView;
import com.thl.doutuframe.custom.OnEmojiMakeListener;
import com.thl.encodeutls.BitmapUtils;
import com.thl.thl_advertlibrary.permissions.PermissionHelper;
import com.thl.thl_advertlibrary.permissions.RequestPermissionListener;
import com.thl.utils.BitmapUtil;

import java.io.File;
import java.util.Objects;

public class MakeGifDialog extends Dialog implements View.OnClickListener {
    BaseAppActivity activity;
    /**
     * Read unchecked in onCreate and in every callback, so it must be set before the dialog is
     * shown or a NullPointerException follows.
     */
    EmojiBean dataBean;
    ImageView iv_pic_show;
    EditText et_input_content;
    Button bt_confirm;
    RelativeLayout rl_content;
    OnEmojiMakeListener listener;

    public MakeGifDialog(BaseAppActivity context) {
        super(context);
        this.activity = context;
    }

    /**
     * Returns this so setup can chain, e.g. new
     * MakeGifDialog(a).setDataBean(b).setListener(l).show().
     */
    public MakeGifDialog setDataBean(EmojiBean dataBean) {
        this.dataBean = dataBean;
        return this;
    }

    public MakeGifDialog setListener(OnEmojiMakeListener listener) {
        this.listener = listener;
        return this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_make_gif);
        bt_confirm = findViewById(R.id.bt_confirm);
        iv_pic_show = findViewById(R.id.iv_pic_show);
        rl_content = findViewById(R.id.rl_content);
        et_input_content = findViewById(R.id.et_input_content);
        // The preview is loaded from the bean's remote URL, while encodeGif later reads
        // getLocalPath, so the two sources are expected to hold the same picture.
        Glide.with(activity).load(dataBean.getF_OutUrls()).into(iv_pic_show);
        ColorTagImageView color_tag = findViewById(R.id.color_tag);
        // The chosen colour is applied to the text field itself, since that field is what gets
        // drawn into the output.
        color_tag.setListener(color -> et_input_content.setTextColor(color));
        et_input_content.setText(dataBean.getF_Title());
        et_input_content.requestFocus();
        // onClick's else branch casts any other view to TextView, so only TextViews besides the
        // confirm button may be given this listener.
        findViewById(R.id.bt_confirm).setOnClickListener(this);
        this.setCancelable(true);
        this.setCanceledOnTouchOutside(true);
        WindowManager.LayoutParams attributes = this.getWindow().getAttributes();
        // getDimension returns a float in pixels; the cast drops the fraction, e.g. 460.7 becomes
        // 460.
        attributes.width = (int) getContext().getResources().getDimension(R.dimen.x460);
        Objects.requireNonNull(getWindow()).setGravity(Gravity.CENTER);
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        Objects.requireNonNull(getWindow()).setWindowAnimations(R.style.BottomDialog_Animation);
        // The width change lives in the attributes object and reaches the window only through this
        // setAttributes call.
        Objects.requireNonNull(getWindow()).setAttributes(attributes);
    }

    private void encodeGif() {
        // Only onSuccess is handled, so if permission is refused nothing further happens and no
        // loading view appears.
        PermissionHelper.requestPermission(activity.getSupportFragmentManager(),
                new RequestPermissionListener() {
                    @Override
                    public void onSuccess() {
                        activity.loadingView.showLoading("正在合成动图");
                        // The GIF flag is set before encoding starts and stays set even if
                        // encoding fails.
                        dataBean.setGif(1);
                        // Builds e.g. <camera path>/doutu/pic/emoji_1700000000000.gif; the
                        // millisecond timestamp keeps names distinct between saves.
                        String fileName = FileUtils.getCameraPath() + File.separator
                                + "doutu" + File.separator + "pic" + File.separator
                                + "emoji_" + System.currentTimeMillis() + ".gif";
                        BitmapUtils.saveEncodeFile2(activity, dataBean.getLocalPath(), fileName, rl_content, new BitmapUtils.OnFileListener() {
                            @Override
                            public void onSuccess(String path, boolean isGif) {
                                // The new path must be stored before createFromParent so that the
                                // saved record points at the produced file rather than the source
                                // image.
                                dataBean.setLocalPath(path);
                                BitmapUtil.scanFile(activity, path);
                                EmojiMakeBean makeBean = EmojiMakeBean.createFromParent(dataBean);
                                makeBean.save();
                                listener.onSuccess(dataBean);
                                activity.loadingView.hideLoading();
                            }

                            @Override
                            public void onFailed(Exception e) {
                                // On failure the bean keeps its old local path and the listener is
                                // not called, so the dialog stays open for another try.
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
        if (v.getId() == R.id.bt_confirm) {
            // Saving only proceeds from the ad video's success callback; nothing happens on
            // confirm until then.
            ShowAdVideoUtil.showAdVideo(activity, new ShowAdVideoUtil.AdVideoListener() {
                @Override
                public void onSuccess() {
                    // An empty caption leaves the existing title unchanged instead of blanking it.
                    if (!TextUtils.isEmpty(et_input_content.getText().toString())) {
                        dataBean.setF_Title(et_input_content.getText().toString());
                    }
                    // Takes focus and the hint away from the text field before the content view is
                    // rendered, so that only what was typed is drawn.
                    et_input_content.clearFocus();
                    et_input_content.setHint(null);
                    encodeGif();
                }
            });
        } else {
            // Copies the tapped view's typeface onto the caption so the user's font choice is part
            // of the output.
            TextView textView = (TextView) v;
            Typeface typeface = textView.getTypeface();
            et_input_content.setTypeface(typeface);
        }
    }
}
