/*
 * Puts a shared title bar at the top of every screen and routes its buttons to overridable hooks.
 * setupContent inflates the title bar, looks up its views, wires back and right clicks to
 * onLeftClick and onRightClick, and makes the title bar the content view. It then inflates the
 * subclass layout into it, and only after that calls the base setupContent, so initData runs with
 * all views attached. Each setter makes a hidden view visible before changing its text or icon.
 */
package com.gallaren.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;

public abstract class TitleBarActivity extends BaseActivity {

    protected ViewGroup titleBar;
    /**
     * These fields are filled in setupContent, so the setters work only from initData onward.
     */
    LinearLayout backLayout;
    ImageView leftButton;
    TextView leftText;
    ImageView rightButton;
    ImageView titleImage;
    TextView rightText;
    TextView titleText;

    @Override
    protected void setupContent(Bundle savedInstanceState) {
        // Inflated with no parent, so it becomes the root passed to setContentView below.
        titleBar = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.activity_title_base, null);
        backLayout = (LinearLayout) titleBar.findViewById(R.id.back_layout);
        leftButton = (ImageView) titleBar.findViewById(R.id.leftButton);
        leftText = (TextView) titleBar.findViewById(R.id.leftText);

        rightButton = (ImageView) titleBar.findViewById(R.id.rightButton);
        rightText = (TextView) titleBar.findViewById(R.id.rightText);

        titleText = (TextView) titleBar.findViewById(R.id.titleText);
        titleImage = (ImageView) titleBar.findViewById(R.id.titleImage);
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onLeftClick();
            }
        });

        rightButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightClick();
            }
        });

        // The right icon and the right text share one hook, so whichever is shown triggers
        // onRightClick.
        rightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onRightClick();

            }
        });

        // Replaces the view BaseActivity set from getLayoutId; that layout is inflated again below
        // as a child of the title bar root.
        setContentView(titleBar);

        if (getLayoutId() != 0) {

            // Passing titleBar as root attaches the inflated layout to it, so findViewById on the
            // activity finds subclass views too.
            LayoutInflater.from(this).inflate(getLayoutId(), titleBar);

        }

        super.setupContent(savedInstanceState);

    }

    public void setLeftText(String text) {
        leftText.setVisibility(View.VISIBLE);
        leftText.setText(text);
    }

    public void setLeftIcon(int iconId) {
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setImageResource(iconId);
    }

    public void hideRightText(){
        rightText.setVisibility(View.GONE);
    }

    public void setRightText(String text) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setText(text);
    }

    public void setRightTextColor(int color) {
        rightText.setVisibility(View.VISIBLE);
        rightText.setTextColor(color);
    }

    public void setRightIcon(int iconId) {
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setImageResource(iconId);

    }

    public TextView getTitleView() {
        return titleText;
    }

    public void setTitle2(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    /**
     * Both hooks default to finish; subclasses override onRightClick to give the right button its
     * own action.
     */
    protected void onLeftClick() {

        finish();

    }

    protected void onRightClick() {
        finish();
    }

    /**
     * 子类根据自身需求重写这个方法. client code do not need following codes. just call findViewById(R.id.*****)
     * to find your views.
     *
     * @return R.layout.xxxxxxx
     */
    @Override
    protected abstract int getLayoutId();

    /**
     * 子类根据自身需求重写这个方法.
     *
     * @param savedInstanceState 界面原始状态
     */
    @Override
    protected abstract void initData(Bundle savedInstanceState);

}
