package com.valvavia.kf5sdk;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import com.kf5.support.v4.a.g;
import com.kf5sdk.view.c_2;

/**
 * Subclasses use activity as their Context; it is set in onCreate.
 */
public class BaseActivity extends g {
	protected static final String TAG = "KF5";
	protected Activity activity;
	private c_2 dialogView;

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
		// One dialog is created lazily and reused; content is applied only while b() returns
		// false.
		if (dialogView == null) {
			dialogView = new c_2(activity);
		}
		if (!dialogView.b()) {
			dialogView.a(content);
			dialogView.a();
		}
	}

	/**
	 * 关闭加载框
	 */
	protected void closeDialog(){
		if (dialogView != null) {
			dialogView.c();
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
