/*
 * A dialog that shows a given explanation text in a full-width strip pinned to the top of the
 * screen.
 */
package com.thl.thl_advertlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import com.privitor.doutu.R;

import java.util.Objects;

/**
 * Tells the user, at the top of the screen, why the permission asked for below is needed.
 */
public class PermissionExplainDialog extends Dialog {

    private final String text;

    public PermissionExplainDialog(Context context, String text) {
        super(context);
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fhad_dialog_permission_explain);
        // The window attributes are set after setContentView: full width, as tall as its content,
        // pinned to the top, and a dim amount of zero so the screen behind is not darkened.
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.gravity = Gravity.TOP;
        layoutParams.dimAmount = 0f;
        getWindow().setAttributes(layoutParams);
        // A transparent window background leaves the look to the layout's own background.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);
        ((TextView) findViewById(R.id.tv_content)).setText(text);
    }
}
