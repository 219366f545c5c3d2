/*
 * Abstract activity base that finds the device's position once and then searches for nearby points
 * of interest. initData only builds the AMap location client (high accuracy, 1000 ms interval) and
 * a POI query over a fixed category list. Locating begins only when a subclass calls
 * restartLocation. The first fix with error code 0 stops updates, goes to onLocationReceived, and
 * starts an asynchronous search within 1000 of that point. The results are logged and passed to
 * onPoiItemsFound.
 */
package com.gallaren.activity.bbs;

import android.os.Bundle;

import com.amap.api.services.poisearch.PoiSearch;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.util.Logger;

import java.util.ArrayList;

public abstract class LocationPoiActivity extends BaseActivity  implements AMapLocationListener,  PoiSearch.OnPoiSearchListener {

    /**
     * All four are created together by onFailure, so they stay null until initData has run.
     */
    AMapLocationClientOption locationOption = null;
    AMapLocationClient locationClient = null;
    PoiSearch poiSearch = null;
    PoiSearch.Query poiQuery = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Builds the client and search but starts nothing, so no fix arrives until restartLocation
        // is called.
        onFailure();
    }

    @Override
    protected void onStop() {
        // stopLocation also destroys the client, so locating again after a stop needs
        // restartLocation to build a fresh one.
        stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient!=null)locationClient.onDestroy();
    }

    private void onFailure(){
        // Each call replaces all four fields with new objects wired back to this activity as
        // listener.
        locationClient = new AMapLocationClient(this);
        locationOption = new AMapLocationClientOption();
        //给定位客户端对象设置定位监听者
        locationClient.setLocationListener(this);
        //设置为高精度定位模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位参数
        locationOption.setInterval(1000L);

        locationClient.setLocationOption(locationOption);
        //初始化poi周边检索
        poiQuery = new PoiSearch.Query("",
                "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
        // Only page 1 of at most 50 items is ever requested, so onPoiItemsFound receives one page.
        poiQuery.setPageSize(50);// 设置每页最多返回多少条poiitem
        poiQuery.setPageNum(1);// 设置查询页码
        poiSearch = new PoiSearch(this, poiQuery);
        poiSearch.setOnPoiSearchListener(this);
    }
    /**
     * Rebuilds everything before calling startLocation(), so a restart never reuses the stopped client.
     */
    protected void restartLocation(){
        onFailure();
        locationClient.startLocation();
    }
    /**
     * Both calls are skipped if onFailure never ran; onDestroy calls onDestroy() once more afterwards.
     */
    protected void stopLocation(){
        if (locationClient != null){
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    protected abstract void onPoiItemsFound(ArrayList<com.amap.api.services.core.PoiItem> poiItems);
    protected abstract void onLocationReceived(com.amap.api.location.AMapLocation amapLocation);

    @Override
    public void onLocationChanged(com.amap.api.location.AMapLocation location) {
        // Only a zero getErrorCode() leads to onLocationReceived and the nearby search; any other value is
        // only logged.
        if(location.getErrorCode()==0){
            location.getLocationType();
            location.getLatitude();//获取纬度
            location.getLongitude();//获取经度
            location.getAccuracy();//获取精度信息
            //停止获取位置
            locationClient.stopLocation();
            Logger.debug("current location:"+location.getAddress());
            onLocationReceived(location);
            // Centres the search on the fix just received, so the search always runs after
            // onLocationReceived for the same location.
            poiSearch.setBound(new PoiSearch.SearchBound(new com.amap.api.services.core.LatLonPoint(location.getLatitude(), location.getLongitude()), 1000));//设置周边搜索的中心点以及区域
            poiSearch.searchPOIAsyn();//周边搜索

        }
        else{
            //记录错误信息，ErrCode是错误码，errInfo是错误信息
            Logger.error("AmapError","location Error, ErrCode:"
                    + location.getErrorCode() + ", errInfo:"
                    + location.getErrorInfo());
        }
    }


    @Override
    public void onPoiSearched(com.amap.api.services.poisearch.PoiResult poiResult, int i) {
        ArrayList<com.amap.api.services.core.PoiItem> poiItems = poiResult.getPois();//取出搜索到的poiitems

        // Each item's title and snippet are logged, then the whole list is handed to the subclass.
        for (com.amap.api.services.core.PoiItem poiItem : poiItems) {
            Logger.debug("title:" + poiItem.getTitle());
            Logger.debug("snippet:" + poiItem.getSnippet());
        }
        onPoiItemsFound(poiItems);

    }

    /**
     * Left empty because only searchPOIAsyn is used, and that reports through onPoiSearched.
     */
    @Override
    public void onPoiItemSearched(com.amap.api.services.core.PoiItem poiItem, int i) {

    }
}
