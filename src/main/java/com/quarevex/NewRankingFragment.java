/*
 * Builds a three-page ranking screen: a NoScrollViewPager holds the recommend, heat and latest
 * ranking fragments, and a TabLayout labels and switches them. onAttach keeps the host
 * MainActivity, onCreateView inflates the layout, and initControls wires everything. onAttach runs
 * before onCreateView, so the activity is already set when the tab margins are computed. The page
 * list, the title list and the update-flag array all go to RankingAdapter, which serves pages by
 * index in the order they were added.
 */
package com.quarevex;

import android.annotation.TargetApi;
import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.activity.MainActivity;
import com.adapter.RankingAdapter;
import com.zenranex.ssswynr.google.R;
import com.utils.DensityUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class NewRankingFragment extends Fragment {

    public View view = null;
    private MainActivity activity = null;
    //ViewPager
    private NoScrollViewPager vp_FindFragment_pager;
    private TabLayout tab_FindFragment_title;

    private FragmentPagerAdapter fAdapter;

    private ArrayList<Fragment> list_fragment;//定义要装fragment的列表
    private ArrayList<String> list_title;//tab名的列表

    boolean[] fragmentsUpdateFlag = { false, false,false,false};

    private RankingTuiJianFragment mRankingLianZaiFragment;
    private RankingReDuFragment mRankingWanJieFragment;
    private RankingzuixinFragment mRankingXianHuaFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_ranking, null);
        initControls(view);
        return view;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if this fragment is hosted by any activity other than
        // MainActivity.
        this.activity = (MainActivity) activity;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void initControls(View view) {
        tab_FindFragment_title = (TabLayout) view.findViewById(R.id.tab_FindFragment_title);
        vp_FindFragment_pager = (NoScrollViewPager) view.findViewById(R.id.vp_FindFragment_pager);

        mRankingLianZaiFragment = new RankingTuiJianFragment();
        mRankingWanJieFragment = new RankingReDuFragment();
        mRankingXianHuaFragment = new RankingzuixinFragment();

        // The order of adds fixes the page order: index 0 is the recommend page, 1 is heat and 2
        // is latest. list_title below must follow the same order.
        list_fragment = new ArrayList<>();
        list_fragment.add(mRankingLianZaiFragment);
        list_fragment.add(mRankingWanJieFragment);
        list_fragment.add(mRankingXianHuaFragment);


        list_title = new ArrayList<>(); //页卡标题
        list_title.add(getString(R.string.The_editors_recommend));
        list_title.add(getString(R.string.List_of_heat));
        list_title.add(getString(R.string.The_latest_upload));

        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(0)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(1)));
        tab_FindFragment_title.addTab(tab_FindFragment_title.newTab().setText(list_title.get(2)));

        //创建ViewPager适配器
        fAdapter = new RankingAdapter(getActivity(),
                this.getActivity().getSupportFragmentManager(),
                list_fragment,
                list_title,
                fragmentsUpdateFlag);

        vp_FindFragment_pager.setAdapter(fAdapter);
        // With three pages, a limit of 2 keeps every page alive. From page 0, pages 1 and 2 stay
        // created, so switching tabs never destroys a page's view.
        vp_FindFragment_pager.setOffscreenPageLimit(2);//预加载
        //TabLayout加载viewpager
        tab_FindFragment_title.setupWithViewPager(vp_FindFragment_pager);


        try {
            //使用反射设置下划线
            Field field = tab_FindFragment_title.getClass().getDeclaredField("mTabStrip");
            field.setAccessible(true);
            LinearLayout linearLayout = (LinearLayout) field.get(tab_FindFragment_title);
            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                View child = linearLayout.getChildAt(i);
                child.setPadding(0, 0, 0, 0);
                // Width 0 with weight 1 splits the strip equally, so each of the three tabs gets a
                // third of the width less its side margins.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
                // Start and end margins exist from API 17, which matches the @TargetApi on this
                // method. Older devices keep equal widths with no margins.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    params.setMarginStart(DensityUtil.dip2px(activity,20));
                    params.setMarginEnd(DensityUtil.dip2px(activity,20));
                }
                child.setLayoutParams(params);
                child.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
