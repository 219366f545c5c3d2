/*
 * Persists, per integer id, whether a one-time guide was already shown, as a boolean under the key
 * "id" plus the id in the private "showtips" preferences file, so id 3 uses key "id3" and an
 * unknown id reads as not shown.
 */
package com.gallaren.common.widgets.guide;

import android.content.Context;

// Remembers which one-time guides have already been shown
public class GuidePreferences {
	private Context context;
	
	public GuidePreferences(Context context){
		this.context = context;
	}
	
	boolean isShown(int id) {
		return context.getSharedPreferences("showtips", Context.MODE_PRIVATE)
				.getBoolean("id" + id, false);
	}

	void markShown(int id) {
		// apply() updates the in-memory preferences at once and writes to disk in the background,
		// so a following isShown call already sees true.
		context.getSharedPreferences("showtips", Context.MODE_PRIVATE).edit()
				.putBoolean("id" + id, true).apply();
	}
}
