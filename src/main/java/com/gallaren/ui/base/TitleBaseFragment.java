/*
 * Base fragment that wraps each subclass's content in a shared layout with a top bar holding left,
 * center and right texts. onCreate inflates that shell and wires the left text. onCreateView then
 * inflates the subclass layout from getFrameLayoutId into the shell and calls setupViews, so
 * subclasses can use the bar setters from setupViews onward. The center and right texts start
 * hidden and only appear once they are given text or an icon.
 */
package com.gallaren.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallaren.R;

public abstract class TitleBaseFragment extends BaseFragment {
    protected ViewGroup rootView;
    protected ViewGroup topBar;
    protected TextView leftText;
    protected TextView centerText;
    protected TextView rightText;
    protected View contentView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated in onCreate without a parent, so the shell exists before onCreateView, which
        // reuses this rootView as the parent.
        rootView = (ViewGroup) LayoutInflater.from(getActivity()).inflate(R.layout.fragment_base_title, null);
        topBar = (ViewGroup) rootView.findViewById(R.id.base_layout_topbar);
        leftText = (TextView) rootView.findViewById(R.id.base_left_text);
        // Passing null here makes orDefaultListener return a DefaultClickListener for this
        // fragment.
        leftText.setOnClickListener(orDefaultListener((View.OnClickListener) null));
        centerText = (TextView) rootView.findViewById(R.id.base_center_title);
        rightText = (TextView) rootView.findViewById(R.id.base_right_text);
        centerText.setVisibility(View.GONE);
        rightText.setVisibility(View.GONE);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with rootView as root attaches the content to the shell and returns rootView
        // itself. contentView is therefore the whole shell, not only the subclass layout.
        contentView = inflater.inflate(getFrameLayoutId(), rootView);
        setupViews();
        return contentView;
    }

    protected void hideLeftText(){
        leftText.setVisibility(View.GONE);
    }

    protected void setLeftText(String text){
        // Null leaves the left text and its visibility unchanged.
        if(text != null) {
            leftText.setText(text);
            leftText.setVisibility(View.VISIBLE);
        }
    }

    protected void setCenterTitle(String title){
        if(title != null) {
            // Titles longer than 12 characters keep their first 11 plus "...". For example, a
            // 15-character title is shown as 11 characters followed by "...".
            if (title.length() > 12)
                title = title.substring(0, 11) + "...";
            centerText.setText(title);
            centerText.setVisibility(View.VISIBLE);
        }
    }

    public void setCenterTitleRes(int resId){
        setCenterTitle(this.getResources().getString(resId));
    }

    protected void setRightText(String text){
        // Unlike the left and center setters, an empty string is also ignored here.
        if (!TextUtils.isEmpty(text)) {
            rightText.setText(text);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    protected void setRightTextRes(int resId){
        setRightText(getResources().getString(resId));
    }

    /**
     * Puts the drawable at the start of the right text view and shows the view, keeping any text
     * already set.
     */
    protected void setRightIcon(int resid){
        rightText.setVisibility(View.VISIBLE);
        rightText.setCompoundDrawablesWithIntrinsicBounds(resid, 0,0, 0);
    }

    /**
     * Uses the given listener, or a new DefaultClickListener built with this fragment when none is
     * given.
     */
    protected View.OnClickListener orDefaultListener(View.OnClickListener listener){
        return listener == null ? new DefaultClickListener(this) : listener;
    }
}
