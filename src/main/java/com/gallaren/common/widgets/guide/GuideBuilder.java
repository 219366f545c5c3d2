/*
 * Chainable wrapper that creates a GuideView for an activity and forwards target, callback and
 * delay settings to it, returning itself each time so calls can be chained; getGuide hands back
 * the configured view for the caller to display with show(activity).
 */
package com.gallaren.common.widgets.guide;

import android.app.Activity;
import android.view.View;

public class GuideBuilder {
	GuideView guide;
	
	public GuideBuilder(Activity activity){
		guide = new GuideView(activity);	
	}
	
	public GuideView getGuide(){
		return guide;
	}
	
	public GuideBuilder addTarget(View view, int shapeType, boolean isReferTarget){
		guide.addTarget(view, shapeType, isReferTarget);
		return this;
	}
	
	public GuideBuilder addTarget(View view, int shapeType, int radius, boolean isReferTarget){
		guide.addTarget(view, shapeType, radius, isReferTarget);
		return this;
	}
	
	public GuideBuilder setCallback(GuideCallback callback){
		guide.setCallback(callback);	
		return this;
	}
	
	public GuideBuilder setDelay(int delay){
		guide.setDelay(delay);
		return this;
	}
}
