package com.gallaren.ui.base;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;

/**
 * Extends this class to implement a activity which has title bar.
 */
public abstract class TitleBaseActivity extends BaseActivity {

	protected ViewGroup rootView;
	protected ViewGroup topBar;
	/**
	 * 左侧的文字
	 */
	protected TextView leftText;
	/**
	 * 中间的标题
	 */
	protected TextView centerTitle;
	/**
	 * 中间搜索的edittext
	 */
	public EditText searchEditText;
	/**
	 * 删除搜索框文字的按钮
	 */
	protected ImageButton searchDeleteButton;
	/**
	 * 包括搜索框和删除按钮的中间的搜索的layout
	 */
	protected LinearLayout centerSearchLayout;
	/**
	 * 右侧的文字
	 */
	protected TextView rightText;
	/**
	 * 右侧的按钮
	 */
	protected ImageView rightButton;
	/**
	 * 左侧图标
	 */
	protected ImageButton leftButton;
	/**
	 * 底部分割线
	 */
	protected View bottomLine;
	/**
	 * The bar's back view (the left text) and its title (the center title), under the names some
	 * screens use.
	 */
	protected View titleBackView;
	protected TextView titleText;

	/*
	 * (non-Javadoc)
	 * @see com.gallaren.ui.base.BaseActivity#preliminary()
	 */
	@Override
	protected void preliminary() {
		// 加载主视图
		rootView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.activity_base, null);

		// 加载顶部栏
		topBar = (ViewGroup)rootView.findViewById(R.id.topbar);
		// Both left views get DefaultClickListener because resolveClickListener receives null.
		leftText = (TextView)rootView.findViewById(R.id.left_text);	
		leftText.setOnClickListener(resolveClickListener(null));
		centerTitle = (TextView)rootView.findViewById(R.id.center_title);
		rightButton = (ImageView)rootView.findViewById(R.id.right_button);
		leftButton = (ImageButton) rootView.findViewById(R.id.left_button);
		leftButton.setOnClickListener(resolveClickListener(null));
		centerSearchLayout = (LinearLayout)rootView.findViewById(R.id.center_searchlayout);
		searchEditText = (EditText)rootView.findViewById(R.id.et_search_content);
		searchDeleteButton = (ImageButton)rootView.findViewById(R.id.ib_search_delete);
		rightText = (TextView)rootView.findViewById(R.id.right_text);
		bottomLine = (View) rootView.findViewById(R.id.bottom_line);
		titleBackView = leftText;
		titleText = centerTitle;

		// 默认不显示
		leftButton.setVisibility(View.GONE);
		rightButton.setVisibility(View.GONE);
		centerSearchLayout.setVisibility(View.GONE);
		rightText.setVisibility(View.GONE);

		// 设置view
		this.setContentView(rootView);
		// 加载Layout.
		final int layoutId = this.getLayoutId();
		// A layoutId of 0 shows only the bar. Otherwise the subclass layout is added to rootView
		// after the bar, and super.preliminary runs only once both exist.
		if(layoutId != 0) LayoutInflater.from(this).inflate(layoutId,rootView);

		super.preliminary();
	}

	/**
	 * Hide the top bar.
	 */
	protected void hideTopBar() {
		topBar.setVisibility(View.GONE);
		bottomLine.setVisibility(View.GONE);
	}

	/**
	 * The title bar background.
	 * @param colorRes
	 */
	protected void setTopBarBackground(int colorRes) {
		// Takes a resource id, not a color value. Ids of 0 or below are ignored.
		if(colorRes > 0)
			topBar.setBackgroundResource(colorRes); 
	}

	/**
	 * 设置左侧文字。
	 * @param title
	 */
	protected void setLeftText(String title) {
		// Only null is ignored. An empty string still makes the view visible, unlike setRightText.
		if (title != null) {
			leftText.setText(title);
			leftText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置左侧Title字符串。
	 * @param strId
	 */
	protected void setLeftText(int strId) {
		this.setLeftText(this.getResources().getString(strId));
	}

	/**
	 * 隐藏左侧Title。
	 */
	protected void hideLeftText() {
		leftText.setVisibility(View.GONE);
	}

	/**
	 * 设置左侧放置的图像。
	 * @param iconID
	 */
	protected void setLeftDrawable(int iconID) {
		if (iconID <= 0) {
			leftText.setCompoundDrawables(null, null, null, null);
		} else {
			Drawable leftIcon = this.getResources().getDrawable(iconID);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// minimum size.
			leftIcon.setBounds(0, 0, leftIcon.getMinimumWidth(), leftIcon.getMinimumHeight());
			leftText.setCompoundDrawables(leftIcon, null, null, null);
		}
	}
	
	/**
	 * Set the color of left text.
	 * @param color
	 */
	protected void setLeftTextColor(int color) {
		leftText.setTextColor(color);
	}

	/**
	 * Resolve the click listener, decide which one be used.
	 * @param listener
	 * @return
	 */
	protected View.OnClickListener resolveClickListener(View.OnClickListener listener) {
		if(listener == null)
			return new DefaultClickListener(this);
		else
			return listener;
	}

	/**
	 * 设置标题Title。
	 * @param title
	 */
	protected void setTitleText(String title) {
		if (title != null) {
			// Titles longer than 12 chars become the first 11 plus "...". A 15-char title shows as
			// 14 chars, and a 12-char title is kept whole.
			if (title.length() > 12) title = title.substring(0, 11) + "...";
			centerTitle.setText(title);
			centerTitle.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Overwrite the {@link android.app.Activity#setTitle(int resId)} to show the title in the title bar.
	 * @param titleResId
	 */
	@Override
	public void setTitle(int titleResId) {
		// super.setTitle is not called, so only the bar shows the title.
		this.setTitleText(this.getResources().getString(titleResId));
	}

	/**
	 * 设置右侧Title。
	 * @param text
	 */
	protected void setRightText(String text) {
		if (!TextUtils.isEmpty(text)) {
			rightText.setText(text);
			rightText.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置右侧Title。
	 * @param strId
	 */
	protected void setRightText(int strId) {
		this.setRightText(this.getResources().getString(strId));
	}

	/**
	 * 设置左侧图片。
	 * @param drawable
	 */
	protected void setLeftButtonImage(int drawable) {
		// The button is shown even for an invalid id, keeping its previous image.
		// setRightButtonImage only shows its button when the id is valid.
		if(drawable > 0) {
			leftButton.setImageResource(drawable);
		} 
		leftButton.setVisibility(View.VISIBLE);
	}

	/**
	 * 设置右侧图片。
	 * @param drawable
	 */
	protected void setRightButtonImage(int drawable) {
		if(drawable > 0) {
			rightButton.setImageResource(drawable);
			rightButton.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 显示编辑栏
	 */
	protected void showSearchLayout() {
		centerSearchLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * The bar's background colour, as a colour resource.
	 */
	protected void setTitleBarColor(int colorRes) {
		setTopBarBackground(colorRes);
	}

	/**
	 * After the bar's colours changed: the left and right texts take the title's colour and the
	 * bottom line goes, so the bar reads as one piece.
	 */
	protected void refreshTitleBar() {
		leftText.setTextColor(centerTitle.getCurrentTextColor());
		rightText.setTextColor(centerTitle.getCurrentTextColor());
		bottomLine.setVisibility(View.GONE);
	}

	/**
	 * The page's background, as a drawable resource.
	 */
	protected void setPageBackground(int drawableRes) {
		rootView.setBackgroundResource(drawableRes);
	}

	protected void setRightImage(int drawable) {
		setRightButtonImage(drawable);
	}

	protected void setRightImageClickListener(View.OnClickListener listener) {
		rightButton.setOnClickListener(listener);
	}

	protected void setRightTextClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
	}

	/**
	 * The listener of the right side: its text and its button.
	 */
	protected void setRightClickListener(View.OnClickListener listener) {
		rightText.setOnClickListener(listener);
		rightButton.setOnClickListener(listener);
	}

	protected void setRightTextColor(int color) {
		rightText.setTextColor(color);
	}

	/**
	 * 获取布局资源id
	 */
	@Override
	protected abstract int getLayoutId();

}
