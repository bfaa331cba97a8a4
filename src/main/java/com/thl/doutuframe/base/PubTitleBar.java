package com.thl.doutuframe.base;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.thl.doutuframe.R;

/**
 * The shared title bar (layout pub_title_bar): title, a back control and an optional menu text.
 * The menu reaches the screen's onClick; the back control does not.
 */
class PubTitleBar {

    static void init(View root, String title, boolean showBack, String menuText,
                     View.OnClickListener menuListener, View.OnClickListener backListener) {
        ((TextView) root.findViewById(R.id.pub_title_text)).setText(title);
        View back = root.findViewById(R.id.pub_title_back);
        back.setVisibility(showBack ? View.VISIBLE : View.INVISIBLE);
        back.setOnClickListener(backListener);
        TextView menu = root.findViewById(R.id.pub_title_menu);
        if (!TextUtils.isEmpty(menuText)) {
            menu.setText(menuText);
            menu.setVisibility(View.VISIBLE);
            menu.setOnClickListener(menuListener);
        }
    }
}
