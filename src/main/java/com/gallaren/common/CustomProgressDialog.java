/*
 * Provides a modal loading dialog. createDialog applies the CustomProgressDialog style, inflates a
 * layout with an animated image and a message text, centers the window and returns the dialog
 * unshown. setMessage later updates the text. dismiss is wrapped so that a failing dismiss is
 * logged instead of thrown.
 */
package com.gallaren.common;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;

public class CustomProgressDialog extends Dialog {
	private Context mContext = null;

	public CustomProgressDialog(Context context) {
		super(context);
		mContext = context;
	}

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	/**
	 * The animation is started on the image before the dialog is shown, so it is already running
	 * when the dialog first appears.
	 */
	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog customProgressDialog = new CustomProgressDialog(
				context, R.style.CustomProgressDialog);
		View view = View.inflate(context, R.layout.customprogressdialog, null);
		ImageView loadingImageView = (ImageView) view
				.findViewById(R.id.loadingImageView);
		// 加载动画
		Animation animation = AnimationUtils.loadAnimation(context,
				R.anim.progress_round);
		// 使用ImageView显示动画
		animation.setInterpolator(new LinearInterpolator());
		// The linear interpolator keeps the animation at constant speed, with no easing at the
		// start or end of each cycle.
		loadingImageView.startAnimation(animation);
		customProgressDialog.setContentView(view);
		customProgressDialog.getWindow().getAttributes().gravity = Gravity.CENTER;

		// Touches outside the dialog do not close it. The dialog stays cancelable in general,
		// because setCancelable is not changed here.
		customProgressDialog.setCanceledOnTouchOutside(false);

		return customProgressDialog;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

	}

	@Override
	public void dismiss() {
		// Any exception from the base dismiss, such as when the host window is already gone, is
		// printed rather than rethrown. This lets callers dismiss without checking the dialog's
		// state first.
		try {
			super.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置提示内容
	 */
	public void setMessage(String strMessage) {
		// The lookup searches the dialog's content view. On a dialog not built by createDialog,
		// the view is not found and the call does nothing.
		TextView tvMsg = (TextView) findViewById(R.id.id_tv_loadingmsg);
		if (tvMsg != null) {
			tvMsg.setText(strMessage);
		}
	}
}
