/*
 * Builds a three-page tab screen: for each entry of titles it creates an EmojiFragment whose type
 * is that entry's index, then binds a TabLayout to a ViewPager whose adapter serves those
 * fragments. The fragment list and the titles array are matched by position, so page i, its type
 * and its label all come from index i.
 */
package com.privitor.doutu.ui.fragment;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.privitor.doutu.R;
import com.google.android.material.tabs.TabLayout;
import com.thl.doutuframe.base.BaseAppFragment;

import java.util.ArrayList;
import java.util.List;

public class DoutuFragment extends BaseAppFragment {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Filled in initializeView, and the pager adapter keeps this same list, so its size is the
     * page count.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private String[] titles = new String[]{"最新表情","表情模板","最新套图"};
    private MyFragmentStatePagerAdapter pagerAdapter;

    @Override
    public void initializeView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tb_layout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_pager);
        for(int index=0;index<titles.length;++index){
            fragments.add(EmojiFragment.newInstance(index,titles[index]));
            tabLayout.addTab(tabLayout.newTab());
        }
        tabLayout.setupWithViewPager(viewPager,false);
        // The child fragment manager is used so the pages are nested inside this fragment rather
        // than in the host activity.
        pagerAdapter = new MyFragmentStatePagerAdapter(fragments,getChildFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    public int thisLayoutResourceId() {
        return R.layout.fragment_doutu;
    }

    private class MyFragmentStatePagerAdapter extends FragmentStatePagerAdapter {

        private List<Fragment> fragments;

        public MyFragmentStatePagerAdapter(List<Fragment> fragments,FragmentManager fm) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Reads the same titles array used to build the pages, so each tab label matches the
            // type of the page at that position.
            return titles[position];
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
}
