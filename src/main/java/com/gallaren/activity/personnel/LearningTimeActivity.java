/*
 * Displays a HistogramView whose eleven bars are computed locally in generateData; no network
 * request is made.
 */
package com.gallaren.activity.personnel;

import android.os.Bundle;

import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.common.widgets.HistogramView;
import com.gallaren.model.bean.HistogramData;

import java.util.ArrayList;

/**
 * 学习时长
 */
public class LearningTimeActivity extends TitleBarActivity{

    HistogramView learningChart;
    ArrayList<HistogramData> histogramData = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_learning_time;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        learningChart = (HistogramView) findViewById(R.id.learning_chart);
        generateData();
        learningChart.setData(histogramData);
    }

    private void generateData() {
        // With i from 0 to 10, titles run from "0月" to "10月" and percents rise by 5 from 10 to 60,
        // for example i = 4 gives 30.
        for (int i = 0;i<11;i++){
            HistogramData hData = new HistogramData();
            hData.setTitle(i+"月");
            hData.setPercent(10+i*5);
            histogramData.add(hData);
        }
    }

}
