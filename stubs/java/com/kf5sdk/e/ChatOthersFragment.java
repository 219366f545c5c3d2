/*
 * Stand-in for the KF5 customer-service SDK's "more" panel of the chat (not served by any
 * registry): two choices, the camera (1) and the picture album (2), handed to the activity.
 */
package com.kf5sdk.e;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shows two equal-width labels; a tap passes 1 or 2 to the activity's onChoice, and does nothing
 * when the activity does not implement OnChoiceListener.
 */
public class ChatOthersFragment extends Fragment {

    public interface OnChoiceListener {
        void onChoice(int target);
    }

    public static ChatOthersFragment newInstance() {
        return new ChatOthersFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setGravity(Gravity.CENTER);
        layout.addView(choice("拍照", 1), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        layout.addView(choice("图片", 2), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return layout;
    }

    private View choice(String text, final int target) {
        TextView view = new TextView(getActivity());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getActivity() instanceof OnChoiceListener) {
                    ((OnChoiceListener) getActivity()).onChoice(target);
                }
            }
        });
        return view;
    }
}
