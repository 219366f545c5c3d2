package com.gallaren.common.util;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

/**
 * Reports a single fix. The first successful location goes to the callback, and then the client is
 * stopped.
 */
public class LocationHelper implements AMapLocationListener{

	AMapLocationClientOption locationOption = null; 
    AMapLocationClient locationClient = null;
    LocationCallback callback = null;
    Context context;
    
	/**
	 * The client is built here, so the callback can be set at any time before start.
	 */
	public LocationHelper(Context context){
		this.context = context;
		initClient();
	}

	public void setCallback(LocationCallback callback){
		this.callback = callback;
	}
	
	private void initClient() {
        locationClient = new AMapLocationClient(context); 
        locationOption = new AMapLocationClientOption();
        locationClient.setLocationListener(this);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.a(true);
        locationOption.c(true);
        locationClient.setLocationOption(locationOption);
	}
	
	public void start(){
		 locationClient.a();
	}

	public void stop(){
		if(locationClient != null){
			locationClient.b();
			locationClient.c();
		}
	}

	@Override
	public void onLocationChanged(AMapLocation location) {
		// Only zero is handled as success. Other codes are logged and stop is not called, so the
		// client keeps waiting for a later result.
		if (location.c() == 0) {
			location.a();
			location.getLatitude();
			location.getLongitude();
			location.getAccuracy();
	        locationClient.b();
	        Logger.debug("current location:" + location.g());
	        if(callback != null){
	        	// The callback runs before stop, while the client is still set.
	        	callback.onLocated(location);
	        }
	        stop();
	    }else{
	        Logger.error("AmapError","location Error, ErrCode:" + location.c() + ", errInfo:"+ location.d());
	    }
		
	}
	
	
	
	public interface LocationCallback {
		public void onLocated(AMapLocation location);
	}
}
