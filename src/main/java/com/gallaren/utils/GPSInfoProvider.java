/*
 * Keeps one shared location source that registers a listener with LocationManager and stores the
 * latest fix for the getters. getInstance must run first because it sets the static context used
 * by startGPSListener and the provider checks, and each call replaces that context.
 * startGPSListener picks GPS or network from the device location settings and requests updates
 * with no time or distance limit. The single static listener then writes the Location, longitude
 * and latitude on each fix. stopGPSListener removes that same listener, which is why it is reused
 * rather than recreated.
 */
package com.gallaren.utils;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

/**
 * GPS信息提供者
 *
 */
public class GPSInfoProvider {

    private static final String TAG = "GPSInfoProvider";

    private static GPSInfoProvider mGPSInfoProvider;

    /**
     * Replaced by every getInstance call; read by startGPSListener and the provider checks.
     */
    private static Context context;

    /**
     * Both stay 0.0 until the first fix arrives.
     */
    private double mLongitude; // 经度
    private double mLatitude; // 纬度

    /**
     * Assigned in startGPSListener. If stopGPSListener runs before any start, the call on a null
     * manager throws, and that exception is ignored.
     */
    LocationManager manager;

    private Location mLocation = null;

    private GPSInfoProvider() {
    }

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public synchronized static GPSInfoProvider getInstance(Context ctx) {
        if (mGPSInfoProvider == null) {
            mGPSInfoProvider = new GPSInfoProvider();
        }

        context = ctx;
        return mGPSInfoProvider;
    }

    public String getLocationStr() {
        // Longitude comes first, for example "116.4,39.9"; before any fix the result is "0.0,0.0".
        return mLongitude + "," + mLatitude;
    }

    public Location getLocation() {
        return mLocation;
    }

    public double getLongitude() {
        return mLongitude;
    }

    public double getLatitude() {
        return mLatitude;
    }

    public void startGPSListener() {
        // 获取LocationManager
        manager = (LocationManager) context
                .getSystemService(Context.LOCATION_SERVICE);

                // Is "" when neither provider is allowed; requestLocationUpdates then throws, and
                // the exception is logged.
                final String provider = getProvider(manager);

                // 添加请求的位置提供者及监听者到LocationManager

                try {
                    // Zero time and zero distance ask for updates as often as the provider
                    // delivers them.
                    manager.requestLocationUpdates(
                            provider,// 提供者
                            0,// 最小时长
                            0,// 距离间隔
                            getListener());// 监听者
                } catch (Exception e) {
                    LogUtil.e(TAG, e.getMessage());
                }

    }

    public void stopGPSListener() {
        // 移除 位置监听器
        try {
            // Removal needs the same listener instance that was registered, which getListener
            // supplies.
            manager.removeUpdates(getListener());
        } catch (Exception e) {
        }
    }

    /**
     * Prefers GPS when both providers are allowed and GPS has a last known fix, otherwise network.
     * The last known fixes only guide this choice and are not stored.
     */
    private String getProvider(LocationManager manager) {

        // 判断provider
        String provider = "";
        boolean isGPS = isGPSProviderAvaliable(context);
        boolean isWIFI = isWIFIProviderAvaliable(context);
        if (!isGPS && !isWIFI) {
            LogUtil.d(TAG, "no Provider");
        } else if (isGPS && !isWIFI) {
            manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            provider = LocationManager.GPS_PROVIDER;
        } else if (!isGPS && isWIFI) {
            manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            provider = LocationManager.NETWORK_PROVIDER;
        } else if (isGPS && isWIFI) {
            Location location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            provider = LocationManager.GPS_PROVIDER;

            if (location == null) {
                manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                provider = LocationManager.NETWORK_PROVIDER;
            }
        }
        return provider;
    }

    private static MyLoactionListener listener;

    /**
     * Lazily creates the one static listener shared by start and stop.
     */
    private synchronized MyLoactionListener getListener() {
        if (listener == null)
            listener = new MyLoactionListener();
        return listener;
    }

    private class MyLoactionListener implements LocationListener {

        @Override
        public void onLocationChanged(Location location) {
            // Writes the fix into the singleton's fields, which the getters then return.
            mLocation = location;
            mLongitude = location.getLongitude();
            mLatitude = location.getLatitude();

            LogUtil.i(TAG, "时间：" + location.getTime());
            LogUtil.i(TAG, "经度：" + location.getLongitude());
            LogUtil.i(TAG, "纬度：" + location.getLatitude());
            LogUtil.i(TAG, "海拔：" + location.getAltitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
            // GPS状态发生变化
            // Location Providers may be in one of 3 states: 可见、暂停、不可见

            switch (status) {
                case android.location.LocationProvider.OUT_OF_SERVICE:

                    LogUtil.i(TAG, "当前GPS状态为服务区外状态");

                    break;
                case android.location.LocationProvider.TEMPORARILY_UNAVAILABLE:

                    LogUtil.i(TAG, "当前GPS状态为暂停服务状态");

                    break;
                case android.location.LocationProvider.AVAILABLE:

                    LogUtil.i(TAG, "当前GPS状态为可见状态");

                    break;
            }

        }

        @Override
        public void onProviderEnabled(String provider) {
            // GPS开启

            LogUtil.i(TAG, "当前GPS已开启");
        }

        @Override
        public void onProviderDisabled(String provider) {
            // GPS关闭

            LogUtil.i(TAG, "当前GPS已禁用");
        }
    }

    /**
     * 判断是否WIFI可用
     */
    public boolean isWIFIProviderAvaliable(Context context) {
        return isLocationProviderAvaliable(
                context.getContentResolver(),
                LocationManager.NETWORK_PROVIDER
        );
    }

    /**
     * 判断GPS是否可用
     */
    public boolean isGPSProviderAvaliable(Context context){
        return isLocationProviderAvaliable(
                context.getContentResolver(),
                LocationManager.GPS_PROVIDER
        );
    }

    /**
     * API 19及以上读取location_mode，否则读取location_providers_allowed
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private boolean isLocationProviderAvaliable(ContentResolver resolver, String provider) {
        String allowedProviders;
        // From KITKAT the LOCATION_MODE setting is read, before it the LOCATION_PROVIDERS_ALLOWED
        // list. The provider counts as allowed when that text equals or contains its name, and a
        // null setting gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            allowedProviders = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_MODE);
        } else {
            allowedProviders = Settings.Secure.getString(resolver, Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
        }
        LogUtil.i(TAG, "isLocationProviderEnabled. allowedProviders: " + allowedProviders);
        return null != allowedProviders ? (allowedProviders.equals(provider) || allowedProviders.contains(provider)) : false;
    }
}
