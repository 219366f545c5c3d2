package com.gallaren.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.AppManager;
import com.gallaren.common.network.RequestManager;

/**
 * Base of the screens with the shared title bar: a back button on the left, the title in the
 * middle and an optional confirm button on the right. The subclass layout from getLayoutId goes
 * below the bar; initView runs once both are in place.
 */
public abstract class BaseActivity2 extends AppCompatActivity {

    private ImageView leftButton;
    private ImageView rightButton;
    private TextView titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ViewGroup titleBar = (ViewGroup) LayoutInflater.from(this)
                .inflate(R.layout.activity_title_base, null);
        leftButton = (ImageView) titleBar.findViewById(R.id.leftButton);
        rightButton = (ImageView) titleBar.findViewById(R.id.rightButton);
        titleText = (TextView) titleBar.findViewById(R.id.titleText);
        titleBar.findViewById(R.id.back_layout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        setContentView(titleBar);
        if (getLayoutId() != 0) {
            LayoutInflater.from(this).inflate(getLayoutId(), titleBar);
        }
        AppManager.getInstance().addActivity(this);

        initView(savedInstanceState);
    }

    /**
     * @return the layout shown below the title bar, 0 for none
     */
    protected abstract int getLayoutId();

    /**
     * Finds and fills the views; the title bar and the layout are both in place.
     */
    protected abstract void initView(Bundle savedInstanceState);

    public void setTitleText(String title) {
        titleText.setText(title);
        titleText.setVisibility(View.VISIBLE);
    }

    public void setLeftIcon(int iconId) {
        leftButton.setImageResource(iconId);
        leftButton.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the right button with the image; tapping it calls onConfirm.
     */
    public void setRightButtonImage(int iconId) {
        rightButton.setImageResource(iconId);
        rightButton.setVisibility(View.VISIBLE);
    }

    /**
     * The back button of the title bar: closes the screen.
     */
    protected void onBackClick() {
        finish();
    }

    /**
     * The right button of the title bar; does nothing unless a subclass confirms something.
     */
    protected void onConfirm() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // requests are sent with this activity as their tag
        AppManager.getInstance().removeActivity(this);
        RequestManager.getInstance().cancelAll(this);
    }
}
