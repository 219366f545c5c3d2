/*
 * Shows a popup above a parent view with four mutually exclusive voice-mode buttons and two seek
 * bars, and reports every choice to a MagicVoiceListener. setupPopup inflates and measures the
 * content once, from the constructor, so that show can use the measured height to place the
 * popup's bottom edge at the parent's top. A mode click sets selectedMode, repaints all four
 * button backgrounds and notifies the listener, but only when the mode actually changes. Seek-bar
 * moves store their progress and forward it, and every dismissal calls onDismissed.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.SeekBar;

import com.gallaren.R;
import com.gallaren.common.util.Logger;

public class MagicVoicePopup implements View.OnClickListener {
	/**
	 * Modes arrive as 1 to 4, matching selectedMode; progress values come straight from the seek
	 * bars' own ranges.
	 */
	public static interface MagicVoiceListener {
		public void onModeSelected(int mode);

		public void onVoiceProgressChanged(int progress);

		public void onAccompanyProgressChanged(int progress);

		public void onDismissed();
	}

	Context context;
	LayoutInflater inflater;
	View parent;
	PopupWindow popupWindow;

	Button originVoiceButton;
	Button magic1Button;
	Button magic2Button;
	Button magic3Button;

	SeekBar voiceSeekBar;
	SeekBar accompanySeekBar;

	MagicVoiceListener listener;

	// 1－原唱 2-魔音1 3-魔音2 4-魔音3
	int selectedMode = 1;
	/**
	 * Last progress from each seek bar, updated on every change, programmatic or from the user.
	 */
	int voiceProgress = 0;
	int accompanyProgress = 0;

	/**
	 * Measured once at setup with unspecified specs; show subtracts it from the parent's screen
	 * top.
	 */
	int popupHeight = 0;

	public MagicVoicePopup(Context ctx, View parentView, MagicVoiceListener listener) {
		this.context = ctx;
		this.parent = parentView;
		this.listener = listener;

		inflater = LayoutInflater.from(ctx);
		setupPopup();
	}

	private void setupPopup() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.view_magicvoice_popwind, null);
		popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Measuring before the popup is ever shown gives a real content height, whereas the window
		// itself was created with WRAP_CONTENT, which is not a pixel size.
		contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		popupHeight = contentView.getMeasuredHeight();

		// A background drawable is set so this focusable, outside-touchable popup can be closed by
		// an outside tap or back.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		popupWindow.setAnimationStyle(R.style.popwin_anim_style);

		// Runs on every dismissal, whether from hide or from an outside touch.
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (listener != null) {
					listener.onDismissed();
				}
			}
		});

		originVoiceButton = (Button) contentView.findViewById(R.id.origin_voice);
		magic1Button = (Button) contentView.findViewById(R.id.magic_1);
		magic2Button = (Button) contentView.findViewById(R.id.magic_2);
		magic3Button = (Button) contentView.findViewById(R.id.magic_3);
		voiceSeekBar = (SeekBar) contentView.findViewById(R.id.voice_seek_bar);
		accompanySeekBar = (SeekBar) contentView.findViewById(R.id.accompany_seek_bar);

		originVoiceButton.setOnClickListener(this);
		magic1Button.setOnClickListener(this);
		magic2Button.setOnClickListener(this);
		magic3Button.setOnClickListener(this);

		voiceSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// fromUser is ignored, so the listener also hears changes made in code.
				Logger.debug("voice progess:" + progress);
				voiceProgress = progress;
				if (listener != null) {
					listener.onVoiceProgressChanged(voiceProgress);
				}
			}
		});

		accompanySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Logger.debug("accompany progess:" + progress);
				accompanyProgress = progress;
				if (listener != null) {
					listener.onAccompanyProgressChanged(accompanyProgress);
				}
			}
		});

		// Paints the initial selection, mode 1, before anything is shown.
		updateButtonStates();
	}

	/**
	 * Resets all four buttons to unselected and then marks the one matching selectedMode; a value
	 * outside 1 to 4 leaves none of them marked.
	 */
	private void updateButtonStates() {
		originVoiceButton.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_unselected);
		magic1Button.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_unselected);
		magic2Button.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_unselected);
		magic3Button.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_unselected);

		if (selectedMode == 1) {
			originVoiceButton.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_selected);
		} else if (selectedMode == 2) {
			magic1Button.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_selected);
		} else if (selectedMode == 3) {
			magic2Button.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_selected);
		} else if (selectedMode == 4) {
			magic3Button.setBackgroundResource(R.drawable.rectangle_tinycornor_green_button_selected);
		}
	}

	public void show() {
		int[] location = new int[2];
		parent.getLocationOnScreen(location);

		Logger.debug("parent height:" + parent.getHeight());
		Logger.debug("pupupwindow height:" + popupWindow.getHeight());

		// Gravity 0 with x 0 puts the popup at the screen's left edge; y is the parent's screen
		// top minus popupHeight, e.g. top 1500 and height 400 give y 1100, so the popup sits
		// directly above the parent.
		popupWindow.showAtLocation(parent, 0, 0, location[1] - popupHeight);
	}

	public void hide() {
		popupWindow.dismiss();
	}

	@Override
	public void onClick(View v) {
		// Each case ignores a tap on the mode already selected, so onModeSelected fires only on a
		// real change.
		switch (v.getId()) {
		case R.id.origin_voice:
			if (selectedMode != 1) {
				selectedMode = 1;
				updateButtonStates();
				if (listener != null) {
					listener.onModeSelected(selectedMode);
				}
			}
			break;

		case R.id.magic_1:
			if (selectedMode != 2) {
				selectedMode = 2;
				updateButtonStates();
				if (listener != null) {
					listener.onModeSelected(selectedMode);
				}
			}
			break;

		case R.id.magic_2:
			if (selectedMode != 3) {
				selectedMode = 3;
				updateButtonStates();
				if (listener != null) {
					listener.onModeSelected(selectedMode);
				}
			}
			break;

		case R.id.magic_3:
			if (selectedMode != 4) {
				selectedMode = 4;
				updateButtonStates();
				if (listener != null) {
					listener.onModeSelected(selectedMode);
				}
			}
			break;
		}
	}
}
