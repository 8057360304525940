/*
 * Supplies exactly two pages to a ViewPager: a StaticIpFragment at index 0 and a DnsListFragment
 * for any other index. Titles come from the constructor.
 */
package org.synevik.engelsizpro;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class TabPagerAdapter extends FragmentPagerAdapter {
	 
		private String firstTitle;
		private String secondTitle;
	   
	    public TabPagerAdapter(FragmentManager fm,String firstTitle, String secondTitle) {
	        super(fm);
	        this.firstTitle = firstTitle;
	        this.secondTitle = secondTitle;
	    }
	 
	    @Override
	    public Fragment getItem(int index) {
	       // A new fragment per call; FragmentPagerAdapter calls getItem only when its
	       // FragmentManager holds no fragment for that position.
	       if (index == 0) return new StaticIpFragment();
	       return new DnsListFragment();
	    }
	 
	    @Override
	    public int getCount() {
	        // get item count - equal to number of tabs
	        return 2;
	    }
	   
	    @Override
		public CharSequence getPageTitle(int position)
	    {
	      // Any position other than 0 gets secondTitle.
	      return position == 0 ? firstTitle : secondTitle;
	    }
}
