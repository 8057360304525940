/*
 * Shows layout z, reads "tema" into themeIndex and "lisans" into licenseCount from the default
 * shared preferences, and then posts LaunchRunnable to run after splashDelayMs.
 */
package org.synevik.engelsizpro;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;

public class SplashActivity extends Activity
{
	private static int splashDelayMs = 1000 ;
	public static int licenseCount;
	public int themeIndex;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.z);
		SharedPreferences sp=PreferenceManager.getDefaultSharedPreferences(this);
		themeIndex=sp.getInt("tema",0);
		licenseCount=sp.getInt("lisans", 0);
		// licenseCount stops growing at 2: a stored 0 becomes 1, a 1 becomes 2, and a stored value
		// of 2 or more is not written again. commit() writes the value before the delayed launch
		// is posted.
		if(licenseCount<2)
		{
			licenseCount=licenseCount+1;
		    SharedPreferences.Editor editor = sp.edit();
    	    editor.putInt("lisans",licenseCount);
    	    editor.commit();
		}
		new Handler().postDelayed(new LaunchRunnable(this),splashDelayMs);
	}
}
