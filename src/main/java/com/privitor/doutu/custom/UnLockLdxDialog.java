/*
 * Centered confirm dialog asking whether to unlock. The cancel and confirm buttons both close it,
 * but only confirm then calls the listener's doUnLock, so cancel, back and outside taps never
 * reach the listener.
 */
package com.privitor.doutu.custom;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.privitor.doutu.R;

import java.util.Objects;

public class UnLockLdxDialog extends Dialog {
    private UnLockLdxListener unLockLdxListener;

    public UnLockLdxDialog(Context context, UnLockLdxListener unLockLdxListener) {
        super(context);
        // Must be non-null: the confirm button calls it without a check.
        this.unLockLdxListener = unLockLdxListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_unlock_ldx);
        // Full width, height fitted to content, centered, with the screen behind dimmed to half.
        android.view.WindowManager.LayoutParams p = getWindow().getAttributes();
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        p.gravity= Gravity.CENTER;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
        this.setCanceledOnTouchOutside(true);//点击外部关闭
        this.setCancelable(true); //true：点击返回关闭
        // Transparent window background so only the layout's own background shows.
        Objects.requireNonNull(getWindow()).setBackgroundDrawableResource(android.R.color.transparent);

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        findViewById(R.id.btn_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing first means whatever doUnLock opens next, such as a video ad, does
                // not appear under this dialog.
                dismiss();
                unLockLdxListener.doUnLock();
            }
        });
    }

    /**
     * Called once per confirm click, after the dialog has been dismissed.
     */
    public interface UnLockLdxListener {
        void doUnLock();
    }
}
