package com.gallaren.common.util;

import android.content.Context;

import com.gallaren.model.bean.CityBean;
import com.gallaren.model.bean.ProvinceBean;

import java.util.ArrayList;

/**
 * The names the city picker's wheels show: every province, and the cities of one province (at
 * first the first province's).
 */
public class CityListHolder {

    private final Context context;
    private final ArrayList<ProvinceBean> provinces;
    private final ArrayList<String> provinceNames = new ArrayList<String>();

    public CityListHolder(Context context, ArrayList<ProvinceBean> provinces) {
        this.context = context;
        this.provinces = provinces != null ? provinces : new ArrayList<ProvinceBean>();
        for (ProvinceBean province : this.provinces) {
            provinceNames.add(province.getName());
        }
    }

    public ArrayList<String> getProvinceNames() {
        return provinceNames;
    }

    public ArrayList<String> getCityNames() {
        return getCityNamesByProvince(0);
    }

    /**
     * The city names of the province at the given index; empty when there is no such province.
     */
    public ArrayList<String> getCityNamesByProvince(int provinceIndex) {
        ArrayList<String> names = new ArrayList<String>();
        if (provinceIndex >= 0 && provinceIndex < provinces.size() && provinces.get(provinceIndex).getSon() != null) {
            for (Object city : provinces.get(provinceIndex).getSon()) {
                names.add(((CityBean) city).getName());
            }
        }
        return names;
    }
}
