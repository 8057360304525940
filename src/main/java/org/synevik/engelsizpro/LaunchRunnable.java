/*
 * Run by SplashActivity to start MainActivity and then close the splash through
 * ThemeManager.switchTheme.
 */
package org.synevik.engelsizpro;

import android.content.Intent;

class LaunchRunnable implements Runnable {
	final SplashActivity owner;
	LaunchRunnable(SplashActivity owner){
		this.owner = owner;
	}
	public void run() {
		Intent intent = new Intent(owner,MainActivity.class);
		owner.startActivity(intent);
		// Passing true makes switchTheme record themeIndex and finish the splash without starting
		// it again.
		ThemeManager.switchTheme(owner,owner.themeIndex, true);
	}
}
