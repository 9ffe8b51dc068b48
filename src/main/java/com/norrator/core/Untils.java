package com.norrator.core;

import android.app.Activity;
import android.content.Context;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import engine.GameEngine;

public class Untils {

	/**
	 * Height in pixels of the top cut-out: the notch when the window reports one, otherwise the
	 * status bar.
	 */
	public static int gHairHeight(Context aContext) {
		if (aContext instanceof Activity) {
			WindowInsets lInsets = ((Activity) aContext).getWindow().getDecorView().getRootWindowInsets();
			DisplayCutout lCutout = lInsets == null ? null : lInsets.getDisplayCutout();
			if (lCutout != null && lCutout.getSafeInsetTop() > 0) {
				return lCutout.getSafeInsetTop();
			}
		}
		int lResId = aContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return lResId > 0 ? aContext.getResources().getDimensionPixelSize(lResId) : 0;
	}

	/**
	 * Calls the game's function aName with the JSON text.
	 */
	public static void callGame(String aName, String aJson) {
		GameEngine.call(aName, aJson);
	}

	/**
	 * Hands a platform message to the game.
	 */
	public static void callPf(String aMsg) {
		GameEngine.call("callPf", aMsg);
	}
}
