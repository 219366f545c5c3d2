/*
 * Builds a dialog for choosing between the device's own storage and an external card, and reports
 * the chosen path. The constructor only keeps the default display. build() or builder() must run
 * before any other method, because they create the views and the Dialog that every setter uses.
 * The setters return this for chaining: they record each storage's path, show its free space and
 * preselect one icon. On "yes", the external icon's selected state decides which recorded path is
 * reported.
 */
package com.gallaren.ui.widgets;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;

public class StorageDialog
{
	Context context;
	Dialog dialog;
	private LinearLayout bgLayout;
	private LinearLayout sdcardLayout;
	private LinearLayout externalSdcardLayout;
	private TextView sdcardText;
	private TextView externalSdcardText;
	private TextView sdcardNumber;
	private TextView externalSdcardNumber;
	private ImageView sdcardIcon;
	private ImageView externalSdcardIcon;
	private Button yesButton;
	private Button noButton;
	private Display display;
	
	public StorageDialog(Context context)
	{
		this.context = context;
		WindowManager windowManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	public StorageDialog build()
	{
		// Finds the layout's views, attaches the click listeners and creates the Dialog. The
		// dialog starts out not closing on an outside touch.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.ios_alertdialog_radiobutton,
				null);

		// 获取自定义Dialog布局中的控件
		bgLayout = (LinearLayout) view.findViewById(R.id.StroageDialog_ll_bg);
		externalSdcardLayout = (LinearLayout) view.findViewById(R.id.StroageDialog_lin_External_sdcard);
		sdcardLayout = (LinearLayout) view.findViewById(R.id.StroageDialog_lin_sdcard);
		sdcardIcon = (ImageView) view.findViewById(R.id.StroageDialog_iv_btn);
		externalSdcardIcon = (ImageView) view.findViewById(R.id.StroageDialog_iv_External_sdcard_but);
		sdcardText = (TextView) view.findViewById(R.id.StroageDialog_tv_text);
		externalSdcardText = (TextView) view.findViewById(R.id.StroageDialog_tv_External_sdcard_text);
		sdcardNumber = (TextView) view.findViewById(R.id.StroageDialog_tv_number);
		externalSdcardNumber = (TextView) view.findViewById(R.id.StroageDialog_tv_External_sdcard_number);
		yesButton = (Button) view.findViewById(R.id.StroageDialog_btn_yes);
		noButton = (Button) view.findViewById(R.id.StroageDialog_btn_no);
		noButton.setOnClickListener(new NoClickListener(this));
		sdcardLayout.setOnClickListener(new SdcardClickListener(this));
		externalSdcardLayout.setOnClickListener(new ExternalSdcardClickListener(this));
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		dialog.setContentView(view);

		setCancelableOnTouchOutside(false);

		// 调整dialog背景大小为屏幕宽度的 85%
		int width = 0;
		// Display.getSize needs API 13, and older systems use getWidth. The background is then 85%
		// of the width, so a 1080 px screen gives 918 px.
		if (Build.VERSION.SDK_INT >= 13)
		{
			Point size = new Point();
			display.getSize(size);
			width = size.x;
		}
		else
		{
			width = display.getWidth();
		}
		bgLayout.setLayoutParams(new FrameLayout.LayoutParams((int) (width * 0.85),
				FrameLayout.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public StorageDialog setCancelableOnTouchOutside(boolean cancel)
	{
		dialog.setCanceledOnTouchOutside(cancel);
		return this;
	}

	public StorageDialog setExternalSdcardVisible(boolean showExternalSdcard)
	{
		// GONE also frees the row's space in the layout.
		if(showExternalSdcard) externalSdcardLayout.setVisibility(View.VISIBLE);
		else externalSdcardLayout.setVisibility(View.GONE);
		return this;
	}

	/**
	 * 设置点击事件监听
	 * 
	 * @param listener
	 * @return
	 */
	public StorageDialog setYesClickListener(View.OnClickListener listener)
	{
		// A null listener dismisses the dialog instead of clearing the button. This method and
		// setOnStorageSelectListener both set the yes button's listener, and the later call wins.
		if (listener == null)
		{
			dialog.dismiss();
			
		} 
		else
		{
			yesButton.setOnClickListener(listener);
		}
		return this;
	}

	/**
	 * Told the path of the storage chosen when the choice is confirmed.
	 */
	public interface OnStorageSelectListener
	{
		void onStorageSelected(String path);
	}

	/**
	 * These are the paths handed to the listener; each stays null until its setter runs.
	 */
	private String internalPath;
	private String externalPath;

	/** build() under the name the settings screen uses */
	public StorageDialog builder()
	{
		// Starts with the external row hidden and internal storage selected.
		build();
		externalSdcardLayout.setVisibility(View.GONE);
		sdcardIcon.setSelected(true);
		return this;
	}

	public StorageDialog setCancelable(boolean cancel)
	{
		dialog.setCancelable(cancel);
		return this;
	}

	/** the phone's own storage: its path and free space */
	public StorageDialog setInternalStorage(String path, String free)
	{
		internalPath = path;
		sdcardNumber.setText(free);
		return this;
	}

	/** the external card: whether it is the one in use, its path and free space; its row shows */
	public StorageDialog setExternalStorage(boolean inUse, String path, String free)
	{
		// Shows the external row and makes the two icons' selection exclusive: inUse selects the
		// external one and clears the internal one.
		externalPath = path;
		externalSdcardNumber.setText(free);
		externalSdcardLayout.setVisibility(View.VISIBLE);
		externalSdcardIcon.setSelected(inUse);
		sdcardIcon.setSelected(!inUse);
		return this;
	}

	/** "yes" tells the listener (when there is one) the chosen storage, then the dialog closes */
	public StorageDialog setOnStorageSelectListener(final OnStorageSelectListener listener)
	{
		yesButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if (listener != null)
				{
					// The selected state of the external icon alone decides which path is sent.
					listener.onStorageSelected(externalSdcardIcon.isSelected() ? externalPath : internalPath);
				}
				dialog.dismiss();
			}
		});
		return this;
	}

	public void show()
	{
		// build() or builder() must have run first, since dialog is created there.
		dialog.show();
	}

}
