package org.synevik.engelsizpro;

import android.support.v4.app.Fragment;

public class TabPagerAdapter extends android.support.v4.app.aa {
	 
		private String firstTitle;
		private String secondTitle;
	   
	    public TabPagerAdapter(android.support.v4.app.t fm,String firstTitle, String secondTitle) {
	        super(fm);
	        this.firstTitle = firstTitle;
	        this.secondTitle = secondTitle;
	    }
	 
	    @Override
	    public Fragment a(int index) {
	       // Index 0 is the static IP page; every other index, including out of range ones, gives
	       // the DNS list.
	       if (index == 0) return new StaticIpFragment();
	       return new DnsListFragment();
	    }
	 
	    @Override
	    public int b() {
	        // get item count - equal to number of tabs
	        return 2;
	    }
	   
	    @Override
		public CharSequence c(int position)
	    {
	      return position == 0 ? firstTitle : secondTitle;
	    }
}
