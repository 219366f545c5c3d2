/*
 * Shows one of several certification status screens, chosen by the "page" and "status" intent
 * extras read in setupViews. initialized first makes every view visible, then fills image and
 * texts either for page AttestationAisle2Activity or, for page ProfileActivity, for status 1, 2 or
 * 3, hiding the parts a screen does not use. onClick reads the same two fields to decide whether
 * OK only closes this screen or restarts the flow at AttestationAisle1Activity.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.ui.base.TitleBaseActivity;

public class AttestationStatus extends TitleBaseActivity implements OnClickListener {

	ImageView statusImage;
	TextView titleText;
	TextView statusText;
	TextView noteText;
	Button okButton;
	
	/**
	 * Name of the page that opened this screen; null when the extra is absent.
	 */
	private String pageName;
	/**
	 * Status from the "status" extra, 0 when absent; only 1, 2 and 3 select a ProfileActivity
	 * screen.
	 */
	private int status;
	
	private RequestCallback submitCallback = new StatusSubmitCallback(this);
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_attestation_status;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.attestation_star_certification_channel);
		statusImage = (ImageView) findViewById(R.id.iv_attestation_status_img);
		titleText = (TextView) findViewById(R.id.tv_attestation_status_title);
		statusText = (TextView) findViewById(R.id.tv_attestation_status_status);
		noteText = (TextView) findViewById(R.id.tv_attestation_status_note);
		okButton = (Button) findViewById(R.id.button_attestation_status_ok);
		okButton.setOnClickListener(this);
		pageName = getIntent().getStringExtra("page");
		status = getIntent().getIntExtra("status", 0);
	}

	@Override
	protected void initialized() {
		// Everything is made visible first, so each branch only has to hide what it leaves out.
		statusImage.setVisibility(View.VISIBLE);
		titleText.setVisibility(View.VISIBLE);
		statusText.setVisibility(View.VISIBLE);
		noteText.setVisibility(View.VISIBLE);
		okButton.setVisibility(View.VISIBLE);
		// The isEmpty test is true for null, so a missing extra short-circuits before equals is
		// called.
		if (!TextUtils.isEmpty(pageName) && pageName.equals("AttestationAisle2Activity")) {
			statusImage.setImageResource(R.drawable.img_attestation_thanks);
			titleText.setText(getResources().getText(R.string.attestation_thanks));
			statusText.setText(getResources().getText(R.string.attestation_thanks_note_one));
			noteText.setText(getResources().getText(R.string.attestation_thanks_note_two));
			okButton.setText(getResources().getText(R.string.attestation_thanks_ok));
		} else if (!TextUtils.isEmpty(pageName) && pageName.equals("ProfileActivity")) {
			if (status == 1) {
				statusImage.setImageResource(R.drawable.img_attestation_process);
				titleText.setText(getResources().getText(R.string.attestation_process));
				statusText.setText(getResources().getText(R.string.attestation_thanks_note_one));
				noteText.setText(getResources().getText(R.string.attestation_thanks_note));
				// Status 1 and 2 hide OK because onClick has no action for them; INVISIBLE keeps
				// the button's space in the layout.
				okButton.setVisibility(View.INVISIBLE);
			} else if (status == 2) {
				statusImage.setImageResource(R.drawable.img_attestation_user);
				titleText.setText(getResources().getText(R.string.attestation_users));
				statusText.setText(getResources().getText(R.string.attestation_users_note1));
				noteText.setText(getResources().getText(R.string.attestation_users_note2));
				okButton.setVisibility(View.INVISIBLE);
			} else if (status == 3) {
				statusImage.setImageResource(R.drawable.img_attestation_sorry);
				titleText.setText(getResources().getText(R.string.attestation_sorry));
				statusText.setText(getResources().getText(R.string.attestation_sorry_note));
				// This screen has no note, but the note still takes up its space.
				noteText.setVisibility(View.INVISIBLE);
				okButton.setText(getResources().getText(R.string.attestation_sorry_resubmit));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_attestation_status_ok:
				// On the AisleActivity page OK just closes this screen.
				if (!TextUtils.isEmpty(pageName) && pageName.equals("AttestationAisle2Activity")) {
					finish();
				} else if (!TextUtils.isEmpty(pageName) && pageName.equals("ProfileActivity") && status == 3) {
					startActivity(new Intent(this, AttestationAisle1Activity.class));
					finish();
				}
				break;
			default:
				break;
		}
	}
}
