/*
 * Collects a real name and one of six occupation choices as the first certification step, then
 * passes both to AttestationAisle2Activity as intent extras and closes itself. setupViews wires
 * every radio button and the next button to the shared onClick, and preselects the first
 * occupation. selectOccupation keeps one button checked and records the code that is passed on.
 * onClick either changes that selection or checks the name before moving on.
 */
package com.gallaren.ui.activities.woniu.attestation;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;

import com.gallaren.R;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.common.util.ToastUtil;

public class AttestationAisle1Activity extends TitleBaseActivity implements OnClickListener {

	private EditText nameEdit;
	private RadioButton[] occupationButtons;
	private Button nextButton;
	
	/**
	 * Code of the checked occupation as passed on, not its array index; only selectOccupation sets
	 * it.
	 */
	private int occupationIndex;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_attestation_aisle1;
	}

	@Override
	protected void setupViews() {
		setTitle(R.string.attestation_star_certification_channel);
		nameEdit = (EditText) findViewById(R.id.et_attestation_aisle1_name);
		nextButton = (Button) findViewById(R.id.button_attestation_step);
		nextButton.setOnClickListener(this);
		
		// The array index of each button is the number onClick passes to selectOccupation, which
		// derives the sent code from it, so the order here matters.
		occupationButtons = new RadioButton[6];
		occupationButtons[0] = (RadioButton) findViewById(R.id.rb_attestation_aisle1_musician);
		occupationButtons[1] = (RadioButton) findViewById(R.id.rb_attestation_aisle1_screen);
		occupationButtons[2] = (RadioButton) findViewById(R.id.rb_attestation_aisle1_producer);
		occupationButtons[3] = (RadioButton) findViewById(R.id.rb_attestation_aisle1_network_reds);
		occupationButtons[4] = (RadioButton) findViewById(R.id.rb_attestation_aisle1_entertainment);
		occupationButtons[5] = (RadioButton) findViewById(R.id.rb_attestation_aisle1_other);
		occupationButtons[0].setOnClickListener(this);
		occupationButtons[1].setOnClickListener(this);
		occupationButtons[2].setOnClickListener(this);
		occupationButtons[3].setOnClickListener(this);
		occupationButtons[4].setOnClickListener(this);
		occupationButtons[5].setOnClickListener(this);
		// Without this call occupationIndex would stay 0 if the user never taps a choice; with it,
		// it starts at 1.
		selectOccupation(0);
	}

	@Override
	protected void initialized() {
		
	}
	
	/**
	 * Checks the matching button and unchecks all others in one pass. Example: occupation 2 checks
	 * the producer button and sets occupationIndex to 3, while occupation 5 gives 9. An index
	 * outside 0–5 unchecks every button and leaves occupationIndex unchanged.
	 */
	private void selectOccupation(int occupation) {
		for (int i = 0; i < occupationButtons.length; i ++) {
			if (occupation == i) {
				occupationButtons[i].setChecked(true);
				// "other" is sent to the server as 9
				if (occupation == 5)
					occupationIndex = 9;
				else
					occupationIndex = occupation + 1;
			} else {
				occupationButtons[i].setChecked(false);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.rb_attestation_aisle1_musician:
				selectOccupation(0);
				break;
			case R.id.rb_attestation_aisle1_screen:
				selectOccupation(1);
				break;
			case R.id.rb_attestation_aisle1_producer:
				selectOccupation(2);
				break;
			case R.id.rb_attestation_aisle1_network_reds:
				selectOccupation(3);
				break;
			case R.id.rb_attestation_aisle1_entertainment:
				selectOccupation(4);
				break;
			case R.id.rb_attestation_aisle1_other:
				selectOccupation(5);
				break;
			case R.id.button_attestation_step:
				// A name of only spaces counts as empty, and the trimmed name is what gets
				// forwarded.
				if (TextUtils.isEmpty(nameEdit.getText().toString().trim())) {
					ToastUtil.showShort(this, "请输入您的真实姓名");
				} else {
					startActivity(new Intent(this, AttestationAisle2Activity.class)
						.putExtra("starRealName", nameEdit.getText().toString().trim())
						.putExtra("occupationIndex", occupationIndex));
					// Finishing here means pressing back on the next step does not return to this
					// screen.
					finish();
				}
				break;
			default:
				break;
		}
	}

}
