package com.thl.framework.common;

import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Tabs of fragments in one container: each key's fragment is created once, on first use, then
 * shown or hidden, so it keeps its state. Fragments the activity restored from a saved state are
 * found again by their tag.
 */
public class FragmentCacheManager {

    public interface OnRestoreListener {
        /**
         * The activity was recreated with its fragments restored; the host re-selects a tab.
         */
        void onRestore();
    }

    private static final String TAG_PREFIX = "FragmentCacheManager:";

    private final SparseArray<Class<? extends Fragment>> fragmentClasses = new SparseArray<>();
    private final SparseArray<Fragment> fragments = new SparseArray<>();
    private FragmentManager fragmentManager;
    private int containerId;
    private boolean restored;

    public void setUp(FragmentActivity activity, int containerId) {
        fragmentManager = activity.getSupportFragmentManager();
        this.containerId = containerId;
        restored = fragmentManager.findFragmentById(containerId) != null;
    }

    public void addFragmentToCache(int key, Class<? extends Fragment> fragmentClass) {
        fragmentClasses.put(key, fragmentClass);
    }

    public void setListener(OnRestoreListener listener) {
        if (restored) {
            listener.onRestore();
        }
    }

    public void setCurrentFragment(int key) {
        Class<? extends Fragment> fragmentClass = fragmentClasses.get(key);
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = findFragment(key);
        if (current == null) {
            current = fragmentManager.getFragmentFactory()
                    .instantiate(fragmentClass.getClassLoader(), fragmentClass.getName());
            fragments.put(key, current);
            transaction.add(containerId, current, TAG_PREFIX + key);
        }
        for (int i = 0; i < fragmentClasses.size(); i++) {
            Fragment fragment = findFragment(fragmentClasses.keyAt(i));
            if (fragment != null && fragment != current) {
                transaction.hide(fragment);
            }
        }
        transaction.show(current).commit();
    }

    private Fragment findFragment(int key) {
        Fragment fragment = fragments.get(key);
        if (fragment == null) {
            fragment = fragmentManager.findFragmentByTag(TAG_PREFIX + key);
            if (fragment != null) {
                fragments.put(key, fragment);
            }
        }
        return fragment;
    }
}
