/*
 * Builds Android dialogs for other code to use. The build methods return a Dialog that the caller
 * must show; the two wn methods build their dialog and show it at once. Every cancel button shares
 * one static listener, which only dismisses the dialog it was pressed in.
 */
package com.gallaren.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.gallaren.R;

public class DialogMag 
{
	public static long time=0;
	static int index=0;
	/**
	 * One instance serves every dialog built here because it keeps no state and acts only on the
	 * dialog passed to onClick.
	 */
	private static DialogInterface.OnClickListener cancelOnClickListener = new DialogInterface.OnClickListener() 
	{
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
	};
	
	
	/**
	 * 功能：提供一个按钮的Dialog
	 * 参数：@param context---现场
	 * 参数：@param title---标题
	 * 参数：@param message---内容
	 * 参数：@param confirmOnClickListener---监听器（未使用）
	 * 返回值：@return---Dialog对象
	 */
	public static  Dialog build1ButtonDialog(Context context, String title,
			String message,DialogInterface.OnClickListener confirmOnClickListener) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		// With cancelable off, the back key does not close the dialog, so the cancel button is the
		// only way to dismiss it.
		builder.setCancelable(false);
		builder.setNegativeButton(R.string.cancel, cancelOnClickListener);
		return builder.create();
	}
	
	/**
	 * 功能：提供两个按钮的Dialog
	 * 参数：@param context---现场
	 * 参数：@param title---标题
	 * 参数：@param message---内容
	 * 参数：@param confirmOnClickListener---确定按钮监听器
	 * 返回值: @return---Dialog对象
	 */
	public static   Dialog build2ButtonDialog(Context context, String title,
			String message,DialogInterface.OnClickListener confirmOnClickListener) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setCancelable(false);
		// The caller's listener runs when OK is pressed, and the dialog's own button handling then
		// dismisses it.
		builder.setPositiveButton(R.string.ok, confirmOnClickListener);
		builder.setNegativeButton(R.string.cancel, cancelOnClickListener);
		return builder.create();
	}
	
	/**
	 * 功能：等待对话框
	 * @param context---现场
	 * @param title---标题
	 * @param message---内容
	 * @return---Dialog对象
	 */
	public static Dialog buildWaitingDialog(Context context, String title, String message) 
	{
		
		// Returned unshown, so the caller shows it and must dismiss it. It is left cancelable,
		// unlike the alert dialogs built here.
		ProgressDialog progress = new ProgressDialog(context);
		progress.setTitle(title);
		progress.setMessage(message);
		return progress;
	}
	
	/**
	 * 功能：头像上传方式选择对话框
	 * @param conn---现场
	 * @param item---资源数组
	 * @param lsn---监听器
	 */
	public static void wnPhotoDialog(Context conn, String[] item, DialogInterface.OnClickListener lsn)
	{
		// Tapping an item calls lsn with that item's index in item as which.
		new AlertDialog.Builder(conn).setItems(item, lsn).setTitle("请选头像上传方式").setIcon(android.R.drawable.ic_menu_edit).show();
	}
	
	/**
	 * 功能：提醒对话框
	 * @param conn---现场
	 * @param stMessage---内容
	 */
	public static void wnReminderDialog(Context conn, String stMessage)
	{
		// The button label is a fixed string rather than a resource, and the back key cannot close
		// this dialog.
		new AlertDialog.Builder(conn).setMessage(stMessage).setCancelable(false).setPositiveButton("确定",  new AlertDialog.OnClickListener()
        {
			@Override
			public void onClick(DialogInterface dialog, int which) 
			{
				dialog.dismiss();
			}
		}).show();
	}
	
}
