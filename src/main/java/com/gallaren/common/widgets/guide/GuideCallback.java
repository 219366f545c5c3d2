/*
 * Lets the guide's user add a child view to the overlay and hear when its close button dismisses
 * it.
 */
package com.gallaren.common.widgets.guide;

import android.view.View;

public interface GuideCallback {
	public View createCustomView(View guideView);
	
	public void onDismiss();
}
