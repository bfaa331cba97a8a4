/*
 * A LinearLayout that keeps a single checked id among Checkable descendants, found by id. check()
 * unchecks the view with the previous id, checks the new one, stores the id and notifies the
 * listener. Descendants are not watched for their own clicks; callers must call check().
 */
package com.privitor.doutu.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class MultiRadioGroup extends LinearLayout {

    private OnCheckedChangeListener mOnCheckedChangeListener;
    /**
     * -1 equals View.NO_ID, which findViewById does not match, so the first check() has no
     * previous view to uncheck.
     */
    private int mCheckedId = -1;

    public MultiRadioGroup(Context context) {
        super(context);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MultiRadioGroup(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setOnCheckedChangeListener(MultiRadioGroup.OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * Calling check with the current id unchecks and rechecks the same view and still notifies the
     * listener.
     */
    public void check(int id) {
        setCheckedStateForView(mCheckedId, false);
        setCheckedStateForView(id, true);
        setCheckedId(id);
    }

    private void setCheckedId(int id) {
        mCheckedId = id;
        if (mOnCheckedChangeListener != null) {
            mOnCheckedChangeListener.onCheckedChanged(this, id);
        }
    }

    public int getCheckedRadioButtonId() {
        return mCheckedId;
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        // Ids that match no view or a non-Checkable view are skipped here, but check() still
        // records them as the checked id.
        View checkedView = findViewById(viewId);
        if (checkedView != null && checkedView instanceof Checkable) {
            ((Checkable) checkedView).setChecked(checked);
        }
    }

    private void changeCheckedStateForView(int viewId) {
        View view = findViewById(viewId);
        if (view != null && view instanceof Checkable) {
            ((Checkable) view).toggle();
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(MultiRadioGroup group, int checkedId);
    }
}
