/*
 * A check control that inflates an icon-and-text layout and, on each state change, swaps the icon,
 * label and text colour between a default and a checked value read from XML attributes. Each
 * checked value falls back to its default when not given, so a view with only default attributes
 * looks the same in both states. Through Checkable it can be driven by a container such as
 * MultiRadioGroup via setChecked or toggle.
 */
package com.privitor.doutu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Checkable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.privitor.doutu.R;

public class MultiCheckBox extends FrameLayout implements Checkable {

    protected Context mContext;
    private boolean mChecked = false;
    private ImageView mCheckIcon;
    private TextView mCheckText;

    private int checkedTextColor;
    private int defaultTextColor;
    private String checkedText;
    private String defaultText;
    private int checkedImageRes;
    private int defaultImageRes;

    public MultiCheckBox(Context context) {
        this(context, null);
    }

    public MultiCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initLayout must run first because initAttrs ends with applyTint, which writes into
        // mCheckIcon and mCheckText.
        initLayout(context);
        initAttrs(context, attrs, 0, 0);
    }

    private void initAttrs(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MultiCheckBox, defStyleAttr, defStyleRes);
        // Fallback chain: checked colour falls back to the default colour, which falls back to
        // colorPrimary; checked image falls back to the default image, where 0 means none.
        defaultTextColor = typedArray.getColor(R.styleable.MultiCheckBox_defaultTextColor, ContextCompat.getColor(context, R.color.colorPrimary));
        checkedTextColor = typedArray.getColor(R.styleable.MultiCheckBox_checkedTextColor, defaultTextColor);
        defaultImageRes = typedArray.getResourceId(R.styleable.MultiCheckBox_defaultImage, 0);
        checkedImageRes = typedArray.getResourceId(R.styleable.MultiCheckBox_checkedImage, defaultImageRes);
        defaultText = typedArray.getString(R.styleable.MultiCheckBox_defaultTitle);
        checkedText = typedArray.getString(R.styleable.MultiCheckBox_checkedTitle);
        // An unset or empty checked title reuses the default title, so the label stays the same
        // when toggled.
        if (TextUtils.isEmpty(checkedText)) {
            checkedText = defaultText;
        }
        typedArray.recycle();
        applyTint();
    }

    private void initLayout(Context context) {
        mContext = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.view_check_button, this, true);
        mCheckIcon = (ImageView) findViewById(R.id.check_item_image);
        mCheckText = (TextView) findViewById(R.id.check_item_text);
    }

    @Override
    public void setChecked(boolean checked) {
        // Returns early when the state is unchanged, so repeated setChecked calls do not reload
        // drawables.
        if (mChecked == checked) {
            return;
        }

        mChecked = checked;
        applyTint();
    }

    @Override
    public boolean isChecked() {
        return mChecked;
    }

    @Override
    public void toggle() {
        setChecked(!mChecked);
    }

    public void applyTint() {
        // With no default image (0) the icon is left as the layout defines it, and the checked
        // image is ignored too.
        if (defaultImageRes != 0) {
            Drawable drawable = ContextCompat.getDrawable(mContext, mChecked ? checkedImageRes : defaultImageRes);
            mCheckIcon.setImageDrawable(drawable);
        }
        // Likewise the label keeps its layout text when no default title is given; the colour
        // below is always applied.
        if (!TextUtils.isEmpty(defaultText)) {
            mCheckText.setText(mChecked ? checkedText : defaultText);
        }
        mCheckText.setTextColor(mChecked ? checkedTextColor : defaultTextColor);
    }
}
