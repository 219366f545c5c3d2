/*
 * Shows the activity_test_image layout and nothing more; there is no state and no listener.
 */
package com.gallaren.ui.activities;

import android.app.Activity;
import android.os.Bundle;

import com.gallaren.R;

public class ImageViewTestActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_test_image);
	}
}
