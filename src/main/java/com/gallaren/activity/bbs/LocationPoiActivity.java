package com.gallaren.activity.bbs;

import android.os.Bundle;

import com.amap.api.c.i.e_2;
import com.amap.api.location.b_2;
import com.amap.api.location.c_2;
import com.amap.api.location.d_2;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.util.Logger;

import java.util.ArrayList;

public abstract class LocationPoiActivity extends BaseActivity  implements d_2,  e_2.a_2 {

    c_2 locationOption = null;
    b_2 locationClient = null;
    e_2 poiSearch = null;
    e_2.b_2 poiQuery = null;

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Every call builds a new client, option and search, replacing any earlier ones.
        onFailure();
    }

    @Override
    protected void onStop() {
        stopLocation();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (locationClient!=null)locationClient.c();
    }

    private void onFailure(){
        locationClient = new b_2(this);
        locationOption = new c_2();
        //给定位客户端对象设置定位监听者
        locationClient.a(this);
        //设置为高精度定位模式
        locationOption.a(c_2.a_2.Hight_Accuracy);
        //设置定位参数
        locationOption.a(1000L);

        locationClient.a(locationOption);
        //初始化poi周边检索
        poiQuery = new e_2.b_2("",
                "汽车维修|摩托车服务|餐饮服务|购物服务|生活服务|体育休闲服务|医疗保健服务|住宿服务|风景名胜|商务住宅|政府机构及社会团体|科教文化服务|交通设施服务|金融保险服务|公司企业|道路附属设施|地名地址信息|公共设施", "");
        poiQuery.b(50);// 设置每页最多返回多少条poiitem
        poiQuery.a(1);// 设置查询页码
        poiSearch = new e_2(this, poiQuery);
        poiSearch.a(this);
    }
    /**
     * Rebuilds everything before calling a(), so a restart never reuses the stopped client.
     */
    protected void restartLocation(){
        onFailure();
        locationClient.a();
    }
    /**
     * Both calls are skipped if onFailure never ran; onDestroy calls c() once more afterwards.
     */
    protected void stopLocation(){
        if (locationClient != null){
            locationClient.b();
            locationClient.c();
        }
    }

    protected abstract void onPoiItemsFound(ArrayList<com.amap.api.c.c.c_2> poiItems);
    protected abstract void onLocationReceived(com.amap.api.location.a_2 amapLocation);

    @Override
    public void a(com.amap.api.location.a_2 location) {
        // Only a zero c() leads to onLocationReceived and the nearby search; any other value is
        // only logged.
        if(location.c()==0){
            location.a();
            location.getLatitude();//获取纬度
            location.getLongitude();//获取经度
            location.getAccuracy();//获取精度信息
            //停止获取位置
            locationClient.b();
            Logger.debug("current location:"+location.g());
            onLocationReceived(location);
            // The search centre is the latitude and longitude of this fix, with 1000 as the second
            // argument.
            poiSearch.a(new e_2.c_2(new com.amap.api.c.c.b_2(location.getLatitude(), location.getLongitude()), 1000));//设置周边搜索的中心点以及区域
            poiSearch.a();//周边搜索

        }
        else{
            //记录错误信息，ErrCode是错误码，errInfo是错误信息
            Logger.error("AmapError","location Error, ErrCode:"
                    + location.c() + ", errInfo:"
                    + location.d());
        }
    }


    @Override
    public void a(com.amap.api.c.i.d_2 poiResult, int i) {
        ArrayList<com.amap.api.c.c.c_2> poiItems = poiResult.a();//取出搜索到的poiitems

        for (com.amap.api.c.c.c_2 poiItem : poiItems) {
            Logger.debug("title:" + poiItem.a());
            Logger.debug("snippet:" + poiItem.b());
        }
        // Subclasses receive the whole list as returned, after each item is logged.
        onPoiItemsFound(poiItems);

    }

    @Override
    public void a(com.amap.api.c.c.c_2 poiItem, int i) {

    }
}
