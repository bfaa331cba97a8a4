package com.privitor.doutu.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.privitor.doutu.R;
import com.thl.recycleviewutils.adapter.RecyclerAdapter;

/**
 * A titled strip of keyword chips in a grid. The title (app:title) and whether the menu control
 * shows (app:showMenu) come from XML; the listener fills the chips and answers the menu.
 */
public class KeywordsSearchBar extends LinearLayout {

    private final RecyclerAdapter adapter;
    private KeywordsSearchListener listener;

    public KeywordsSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_keywords_search_bar, this);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.KeywordsSearchBar);
        String title = typedArray.getString(R.styleable.KeywordsSearchBar_title);
        boolean showMenu = typedArray.getBoolean(R.styleable.KeywordsSearchBar_showMenu, false);
        typedArray.recycle();

        adapter = new RecyclerAdapter(context);
        RecyclerView recyclerView = findViewById(R.id.rv_keywords);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 4));
        recyclerView.setAdapter(adapter);

        ((TextView) findViewById(R.id.tv_keywords_title)).setText(title);
        View menu = findViewById(R.id.tv_keywords_menu);
        menu.setVisibility(showMenu ? VISIBLE : GONE);
        menu.setOnClickListener(v -> {
            if (listener != null) {
                listener.onMenuClick(adapter);
            }
        });
    }

    public void setKeywordsListener(KeywordsSearchListener listener) {
        this.listener = listener;
        listener.showData(adapter);
    }
}
