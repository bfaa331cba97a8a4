/*
 * Opens fragments inside a container activity. openFragment packs a tag, a color value and
 * optional Serializable data into an Intent, and getFragmentByTag maps the tag to a fragment
 * class.
 */
package com.privitor.doutu.ui;

import android.content.Context;
import android.content.Intent;

import com.privitor.doutu.ui.fragment.AboutFragment;
import com.privitor.doutu.ui.fragment.AdviceFragment;
import com.privitor.doutu.ui.fragment.CollectionFragment;
import com.privitor.doutu.ui.fragment.DIYFragment;
import com.privitor.doutu.ui.fragment.MakeFragment;
import com.thl.doutuframe.base.BaseContainerActivity;

import java.io.Serializable;

public class ContainerActivity extends BaseContainerActivity {
    @Override
    public Class getFragmentByTag(int tag) {
        // Only tags 1, 3, 5, 10 and 11 are mapped; any other tag returns null.
        switch (tag) {
            case 5: //我的收藏
                return CollectionFragment.class;
            case 10: //制作gif
                return MakeFragment.class;
            case 11: //diy
                return DIYFragment.class;
            case 3: //意见与反馈
                return AdviceFragment.class;
            case 1: //关于我们
                return AboutFragment.class;
            default:
                return null;
        }
    }

    public static void openFragment(Context mContext, int tag) {
        // Without a color argument the fixed value 20000000 is sent, and the two shorter overloads
        // send the data as null.
        openFragment(mContext, tag, 20000000);
    }

    public static void openFragment(Context mContext, int tag, int fragColor) {
        openFragment(mContext, tag, fragColor, null);
    }

    public static void openFragment(Context mContext, int tag, int fragColor, Serializable data) {
        Intent intent = new Intent(mContext, ContainerActivity.class);
        intent.putExtra("fragment_tag", tag);
        intent.putExtra("fragment_color", fragColor);
        intent.putExtra("fragment_data", data);
        mContext.startActivity(intent);
    }
}
