package com.valvavia.kf5sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import android.support.v4.app.FragmentActivity;
import com.kf5sdk.view.LoadingDialog;

/**
 * Subclasses use activity as their Context; it is set in onCreate.
 */
public class BaseActivity extends FragmentActivity {
	protected static final String TAG = "KF5";
	protected Activity activity;
	private LoadingDialog dialogView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
	}
	
	
	/**
	 * 显示一个加载框
	 * @param content 显示的信息
	 */
	protected void showDialog(String content){
		// One dialog is created lazily and reused; content is applied only while isShowing() returns
		// false.
		if (dialogView == null) {
			dialogView = new LoadingDialog(activity);
		}
		if (!dialogView.isShowing()) {
			dialogView.setMessage(content);
			dialogView.show();
		}
	}

	/**
	 * 关闭加载框
	 */
	protected void closeDialog(){
		if (dialogView != null) {
			dialogView.dismiss();
		}
	}

	
	/**
	 * 显示一个系统消息
	 * @param msg
	 */
	protected void showToast(String msg){
		Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
	}
}
