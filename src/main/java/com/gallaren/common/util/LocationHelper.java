/*
 * Gets a single location fix from the AMap location client. The constructor builds and configures
 * the client, start begins locating, and the first successful result goes to the LocationCallback.
 * After that the client is stopped and destroyed; failed results are only logged and locating
 * continues.
 */
package com.gallaren.common.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class LocationHelper implements AMapLocationListener{

	AMapLocationClientOption locationOption = null; 
    AMapLocationClient locationClient = null;
    LocationCallback callback = null;
    Context context;
    
	public LocationHelper(Context context){
		this.context = context;
		initClient();
	}

	/**
	 * A fix that arrives while no callback is set is lost, since the client is stopped and
	 * destroyed either way.
	 */
	public void setCallback(LocationCallback callback){
		this.callback = callback;
	}
	
	private void initClient() {
        locationClient = new AMapLocationClient(context); 
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        // Asks for high-accuracy mode, accepts mock locations and requests an address so
        // getAddress is filled in.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setMockEnable(true);
        locationOption.setNeedAddress(true);
        locationClient.setLocationOption(locationOption);
	}
	
	public void start(){
		 locationClient.startLocation();
	}

	public void stop(){
		if(locationClient != null){
			locationClient.stopLocation();
			locationClient.onDestroy();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// An error code of 0 is the AMap success value; any other code is logged together with its
		// error text.
		if (location.getErrorCode() == 0) {
			location.getLocationType();
			location.getLatitude();
			location.getLongitude();
			location.getAccuracy();
	        locationClient.stopLocation();
	        Logger.debug("current location:" + location.getAddress());
	        if(callback != null){
	        	callback.onLocated(location);
	        }
	        stop();
	    }else{
	        Logger.error("AmapError","location Error, ErrCode:" + location.getErrorCode() + ", errInfo:"+ location.getErrorInfo());
	    }
		
	}
	
	
	
	public interface LocationCallback {
		public void onLocated(AMapLocation location);
	}
}
