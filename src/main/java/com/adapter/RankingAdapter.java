/*
 * Supplies the ranking pages for a view pager. Each page is a new fragment created by class name
 * from a fixed, ordered class array, and each page title comes from the title list passed in.
 * getCount follows the size of that title list.
 */
package com.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.quarevex.RankingReDuFragment;
import com.quarevex.RankingTuiJianFragment;
import com.quarevex.RankingzuixinFragment;

import java.util.List;

public class RankingAdapter extends FragmentPagerAdapter
{
    private FragmentManager fragmentManager;

    private Context context;

    private List<Fragment> fragments;

    private List<String> titles;
    
    private boolean[] flags;

    /**
     * Page classes in position order: getItem indexes this array by page position, so positions 0,
     * 1 and 2 yield these three classes in this order.
     */
    private Class<?>[] fragmentClasses = new Class[] 
    {
    		RankingTuiJianFragment.class, 
    		RankingReDuFragment.class, 
    		RankingzuixinFragment.class
		};

    public RankingAdapter(Context context,
            FragmentManager fragmentManager,
            List<Fragment> fragments, List<String> titles, boolean[] flags)
    {
        super(fragmentManager);
        this.fragmentManager = fragmentManager;
        this.context = context;
        this.fragments = fragments;
        this.titles = titles;
        this.flags = flags;
    }

    @Override
    public Fragment getItem(int position)
    {
        // Creates the fragment by reflection from its class name, with null arguments.
        // FragmentPagerAdapter calls this only when it has no stored fragment for the position.
        return Fragment.instantiate(this.context, this.fragmentClasses[position].getName(), null);
    }

    @Override
    public int getCount()
    {
        return this.titles.size();
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        // The modulo wraps the index into the title list; for any position below getCount it
        // returns the same index unchanged.
        return this.titles.get(position % this.titles.size());
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position)
    {
        // Delegates to FragmentPagerAdapter, which reattaches a fragment already held by the
        // fragment manager for this position and calls getItem only otherwise.
        return (Fragment) super.instantiateItem(container, position);
    }
}
