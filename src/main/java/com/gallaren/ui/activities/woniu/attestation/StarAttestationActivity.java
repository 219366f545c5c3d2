/*
 * A translucent prompt with two buttons: one only closes it, the other opens
 * AttestationAisle1Activity and closes it. Unlike the other screens here, it extends Activity
 * directly and sets up its views in onCreate.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;

import com.gallaren.R;

public class StarAttestationActivity extends Activity implements OnClickListener{

	Button startButton;
	Button attestationButton;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so the inflated layout uses it.
		setTheme(R.style.translucent);
		setContentView(R.layout.activity_attestation_starattestation);
		startButton = (Button) findViewById(R.id.button_starattestation_start);
		attestationButton = (Button) findViewById(R.id.button_starattestation_attestation);
		startButton.setOnClickListener(this);
		attestationButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_starattestation_start:
			finish();
			// System.gc only requests a collection; the activity is already finishing.
			System.gc();
			break;
		case R.id.button_starattestation_attestation:
			startActivity(new Intent(StarAttestationActivity.this, AttestationAisle1Activity.class));
			finish();
			break;
		default:
			break;
		}
	}

}
