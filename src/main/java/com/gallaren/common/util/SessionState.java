package com.gallaren.common.util;

import com.gallaren.model.bean.CouponInfo;

/**
 * Process-wide session flags in one lazily created instance. Tips and sound start enabled, there
 * is no coupon, and couponShown starts false.
 */
public class SessionState {
	static SessionState instance = null;
	
	boolean tipsEnabled = true;
	boolean soundEnabled = true;
	CouponInfo coupon = null;
	
	boolean couponShown = false;
	
	
	
	public static SessionState getInstance(){
		if(instance == null){
			instance = new SessionState();
		}
		return instance;
	}
	
	
	public boolean getSoundEnabled(){
		return soundEnabled;
	}
	
	public void setSoundEnabled(boolean value){
		this.soundEnabled = value;
	}
	
	public boolean getTipsEnabled(){
		return this.tipsEnabled;
	}
	
	public void setTipsEnabled(boolean value){
		this.tipsEnabled = value;
	}
	
	/**
	 * The coupon has no setter here, so this returns null.
	 */
	public CouponInfo getCoupon(){
		return this.coupon;
	}

	public boolean getCouponShown() {
		return couponShown;
	}

	public void setCouponShown(boolean couponShown) {
		this.couponShown = couponShown;
	}
	
}
