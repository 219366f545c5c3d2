/*
 * Province-and-city picker built on two wheels. Names come from a CityListHolder made from the
 * given ProvinceBean list. The select listeners keep the current indices and names in fields.
 * Changing the province reloads the city wheel. On OK the listener receives the province and city
 * indices, and on Cancel its onCancel runs; either button also dismisses. The county wheel is
 * created but hidden.
 */
package com.gallaren.common.CityPicker;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.CityListHolder;
import com.gallaren.model.bean.ProvinceBean;

import java.util.ArrayList;

public class CityPickerDialog extends BasePickerDialog{

    public interface OnCityPickListener{

        void onConfirm(int provinceIdx,int cityIdx,String countyName,String addr);

        void onCancel();

    }

    private TextView titleView;

    private WheelView provinceWheel;

    private WheelView cityWheel;

    private WheelView countyWheel;

    private TextView cancelButton;

    private TextView okButton;

    private String provinceName;

    private String cityName;

    private String countyName;

    private int provinceIndex;

    private int cityIndex;

    private int countyIndex;

    private OnCityPickListener listener;

    public CityPickerDialog(Context context,ArrayList<ProvinceBean> provinceBeen) {
        super(context);

        final CityListHolder holder = new CityListHolder(this.context,provinceBeen);

        // The content view is inflated into this dialog before the findViewById lookups below,
        // which would return null without it.
        dialog = new Dialog(this.context,R.style.picker_dialog);
        dialog.setContentView(R.layout.dialog_city_picker);

        cancelButton = (TextView) this.dialog.findViewById(R.id.cancel);
        okButton = (TextView) this.dialog.findViewById(R.id.ok);
        titleView = (TextView) this.dialog.findViewById(R.id.title);
        titleView.setText("请选择城市");

        cancelButton.setOnClickListener(this);
        okButton.setOnClickListener(this);
        titleView.setOnClickListener(this);

        provinceWheel = (WheelView) dialog.findViewById(R.id.wheel_p);
        cityWheel = (WheelView) dialog.findViewById(R.id.wheel_c);
        countyWheel = (WheelView) dialog.findViewById(R.id.wheel_x);

        // Both indices are still 0 here, so the initial names are the first province and the first
        // entry of getCityNames().
        provinceName = holder.getProvinceNames().get(provinceIndex);
        cityName = holder.getCityNames().get(cityIndex);

        provinceWheel.setData(holder.getProvinceNames());
        cityWheel.setData(holder.getCityNames());

        // Picking a province resets the city to index 0 and refills the city wheel. For example,
        // choosing province 2 sets cityIndex 0 and cityName to the first city of province 2. Each
        // province must therefore have at least one city, or get(0) throws.
        provinceWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int index, String text) {
                Log.d("select","province index:" + index + "  text:" + text);
                provinceIndex = index;
                cityIndex = 0;
                provinceName = text;

                cityWheel.setCurrentItem(0);
                cityWheel.setWheelItemList(holder.getCityNamesByProvince(provinceIndex));

                cityName = holder.getCityNamesByProvince(provinceIndex).get(cityIndex);
            }
        });

        // A new city resets countyIndex to 0, but countyName keeps its last value.
        cityWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int index, String text) {
                Log.d("select","city index:" + index + "  text:" + text);
                cityIndex = index;
                countyIndex = 0;
                cityName = text;
            }
        });

        countyWheel.setOnSelectListener(new WheelView.OnSelectListener() {
            @Override
            public void onSelect(int index, String text) {
                Log.d("select","county index:" + index + "  text:" + text);
                countyIndex = index;
                countyName = text;
            }
        });
        countyWheel.setVisibility(View.GONE);

        // Window setup runs after the content is set, so the final layout gets the bottom-sheet
        // sizing.
        configureWindow(this.context, this.dialog);

    }

    public void setListener(OnCityPickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        // The title click also goes through here; it only dismisses, because neither case matches
        // its id.
        super.onClick(view);
        switch (view.getId()){
            case R.id.cancel:
                if (listener != null)
                    listener.onCancel();
                break;
            case R.id.ok:
                if (listener != null)
                    listener.onConfirm(provinceIndex,cityIndex,countyName,">>");
                break;
        }
    }
}
