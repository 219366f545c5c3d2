/*
 * Hosts the "my courses" screen through data binding: onCreate inflates the layout binding,
 * creates a MyCoursesController from this activity and the binding, and hands the controller to
 * the layout.
 */
package com.gallaren.activity.course;

import android.app.Activity;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.gallaren.R;
import com.gallaren.controller.MyCoursesController;
import com.gallaren.databinding.MyCoursesBinding;

public class MyCoursesActivity extends Activity {

    MyCoursesBinding binding;
    MyCoursesController controller;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_mycourses);
        controller = new MyCoursesController(this, binding);
        // The controller is set on the binding before initViews configures the bound views.
        binding.setController(controller);
        initViews();
    }

    private void initViews() {
        binding.backButton.setImageResource(R.mipmap.back);
        // setUp is called once the binding and controller are in place.
        binding.contentView.setUp();
    }
}
