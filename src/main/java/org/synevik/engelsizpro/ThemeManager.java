/*
 * Keeps the selected theme index in static state and applies it to activities. switchTheme records
 * the index, finishes the activity and may start a fresh instance of it. applyTheme then sets the
 * matching style and colors the status and navigation bars. It also publishes the theme's array
 * and color resource ids in public static fields for other code.
 */
package org.synevik.engelsizpro;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

public class ThemeManager {

    /**
     * Expected range 0 to 5; any other value, like 0, takes the default case.
     */
    private static int currentTheme;
	
	/**
	 * These three ids stay -1 until applyTheme has run once.
	 */
	public static int themeArrayRes = -1;
    public static int actionBarColorRes = -1;
    public static int statusBarColorRes = -1;
	
    public static int getCurrentTheme(){
    	return currentTheme;
    }
    public static void applyTheme(Activity activity){
		// setTheme affects only views inflated afterwards, so this must run before the activity
		// sets its content view.
		switch (currentTheme) {
			// Although written first, default handles only values not matched by cases 1 to 5,
			// which includes 0.
			default:
				activity.setTheme(R.style.AppBaseTheme);
				applyStatusBarColor(activity, R.color.status_arka);
				themeArrayRes = R.array.tema1;
	            actionBarColorRes = R.color.abar_arka;
	            statusBarColorRes = R.color.status_arka;
	            break;
			case 1:
				activity.setTheme(R.style.AppBaseThemeRed);
				applyStatusBarColor(activity, R.color.status_arka_kir);
				themeArrayRes = R.array.tema2;
				actionBarColorRes = R.color.abar_arka_kir;
				statusBarColorRes = R.color.status_arka_kir;
				break;
			case 2:
				activity.setTheme(R.style.AppBaseThemeYes);
				applyStatusBarColor(activity, R.color.status_arka_yes);
				themeArrayRes = R.array.tema3;
				actionBarColorRes = R.color.abar_arka_yes;
				statusBarColorRes = R.color.status_arka_yes;
				break;
			case 3:
				activity.setTheme(R.style.AppBaseThemeMav);
				applyStatusBarColor(activity, R.color.status_arka_mav);
				themeArrayRes = R.array.tema4;
				actionBarColorRes = R.color.abar_arka_mav;
				statusBarColorRes = R.color.status_arka_mav;
				break;				
			case 4:
				activity.setTheme(R.style.AppBaseThemeMav2);
				applyStatusBarColor(activity, R.color.status_arka_mav2);
				themeArrayRes = R.array.tema5;
				actionBarColorRes = R.color.abar_arka_mav2;
				statusBarColorRes = R.color.status_arka_mav2;
				break;
			case 5:
				activity.setTheme(R.style.AppBaseThemeTur);
				applyStatusBarColor(activity, R.color.status_arka_tur);
				themeArrayRes = R.array.tema6;
				actionBarColorRes = R.color.abar_arka_tur;
				statusBarColorRes = R.color.status_arka_tur;
				break;	
		}
	}
	
	private static void applyStatusBarColor(Activity activity, int color) {
	    // Status and navigation bar colors can be set only from API 21; older devices get the
	    // style alone.
	    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
	        // The same color is used for both the status bar and the navigation bar.
	        activity.getWindow().setStatusBarColor(activity.getResources().getColor(color));
	        activity.getWindow().setNavigationBarColor(activity.getResources().getColor(color));
	    }
	}
	
	public static void switchTheme(Activity activity, int theme, boolean previousTheme){
		currentTheme = theme;
		activity.finish();
		// A zero transition hides the close animation, so a restart appears instant.
		activity.overridePendingTransition(0, 0);
		// With false, the same activity class starts again and picks up the new theme; with true,
		// the activity only finishes.
		if (!previousTheme)activity.startActivity(new Intent(activity, activity.getClass()));
	}
	
}
