package com.thl.doutuframe.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

import com.thl.doutuframe.R;


/**
 * Shows the fragment that getFragmentByTag gives for the "fragment_tag" extra, with
 * "fragment_data" as its argument and "fragment_color" as the background.
 */
public abstract class BaseContainerActivity extends BaseAppActivity {

    private BaseAppFragment fragment;

    public abstract Class getFragmentByTag(int tag);

    @Override
    public int thisLayoutResourceId() {
        return R.layout.activity_container;
    }

    @Override
    public void initializeView() {
        FrameLayout container = findViewById(R.id.container_content);
        container.setBackgroundColor(getIntent().getIntExtra("fragment_color", 0));
        Class cls = getFragmentByTag(getIntent().getIntExtra("fragment_tag", -1));
        if (cls == null) {
            finish();
            return;
        }
        Fragment f = getSupportFragmentManager().findFragmentById(container.getId());
        if (f == null) {
            try {
                f = (Fragment) cls.newInstance();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            Bundle args = new Bundle();
            args.putSerializable("fragment_data", getIntent().getSerializableExtra("fragment_data"));
            f.setArguments(args);
            getSupportFragmentManager().beginTransaction().add(container.getId(), f).commitNow();
        }
        if (f instanceof BaseAppFragment) {
            fragment = (BaseAppFragment) f;
        }
    }

    @Override
    public void onBackPressed() {
        if (fragment != null) {
            fragment.onBack();
        } else {
            super.onBackPressed();
        }
    }
}
