/*
 * Builds a ranking screen with a plain ViewPager that holds the three ranking fragments, titled as
 * the serial, end and flowers lists, bound to a fixed-mode TabLayout. onAttach keeps the
 * MainActivity and onCreateView inflates the fragment_ranking layout. initControls then builds the
 * page list and the title list and hands both, with the flag array, to RankingAdapter.
 */
package com.quarevex;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.activity.MainActivity;
import com.adapter.RankingAdapter;
import com.zenranex.ssswynr.google.R;

import java.util.ArrayList;

public class RankingFragment extends Fragment {

    public View view = null;
    private MainActivity activity = null;
    //ViewPager
    private ViewPager viewPager;
    private TabLayout tabLayout;

    private FragmentPagerAdapter adapter;

    private ArrayList<Fragment> fragments;//定义要装fragment的列表
    private ArrayList<String> titles;//tab名的列表

    boolean[] fragmentsUpdateFlag = { false, false,false,false};

    private RankingTuiJianFragment tuiJianFragment;
    private RankingReDuFragment reDuFragment;
    private RankingzuixinFragment zuiXinFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ranking, null);
        initControls(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the host is not a MainActivity.
        this.activity = (MainActivity) activity;
    }


    private void initControls(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        // The same layout id is cast to NoScrollViewPager in NewRankingFragment. Casting to
        // ViewPager here accepts that subclass too.
        viewPager = (ViewPager) view.findViewById(R.id.vp_FindFragment_pager);

        tuiJianFragment = new RankingTuiJianFragment();
        reDuFragment = new RankingReDuFragment();
        zuiXinFragment = new RankingzuixinFragment();

        fragments = new ArrayList<>();
        fragments.add(tuiJianFragment);
        fragments.add(reDuFragment);
        fragments.add(zuiXinFragment);


        titles = new ArrayList<>(); //页卡标题
        titles.add(getString(R.string.List_of_serial));
        titles.add(getString(R.string.A_list_of_end));
        titles.add(getString(R.string.List_of_flowers));

        // MODE_FIXED gives each of the three tabs an equal share of the width, so the tab row
        // never scrolls.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(1)));
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(2)));

        //创建ViewPager适配器
        adapter = new RankingAdapter(getActivity(),
                this.getActivity().getSupportFragmentManager(),
                fragments,
                titles,
                fragmentsUpdateFlag);

        // No offscreen limit is set, so ViewPager keeps its default of one page on each side. On
        // page 0, page 2 may have its view destroyed and rebuilt when the user returns to it.
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
    }

}
