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
	 * Null until setSelectedCoupon stores one.
	 */
	public CouponInfo getCoupon(){
		return this.coupon;
	}

	public void setSelectedCoupon(CouponInfo coupon){
		this.coupon = coupon;
	}

	public boolean getCouponShown() {
		return couponShown;
	}

	public void setCouponShown(boolean couponShown) {
		this.couponShown = couponShown;
	}

	/*
	 * The same flags under the names the course and tourist screens use. The sound flag decides
	 * where the login screen goes afterwards: on to the main screen (a login is needed to enter
	 * the app) or back to the screen that asked for it.
	 */
	public void setNeedLogin(boolean value) {
		setSoundEnabled(value);
	}

	public void setLoginState(boolean value) {
		setSoundEnabled(value);
	}

	public void setLoggedIn(boolean value) {
		setSoundEnabled(value);
	}

	/**
	 * Tips are enabled only for a returning user.
	 */
	public void setReturningUser(boolean value) {
		setTipsEnabled(value);
	}

	public boolean isGuideShown() {
		return getCouponShown();
	}

	public void setGuideShown(boolean value) {
		setCouponShown(value);
	}
	
}
