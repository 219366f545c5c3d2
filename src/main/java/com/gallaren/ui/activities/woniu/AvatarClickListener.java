/*
 * Toggles a recommended user's id in the activity's shared selectedIds and recolours that row's
 * avatar border to match. The position and holder are fixed when the listener is built. The item
 * at that position is read only when the click happens.
 */
package com.gallaren.ui.activities.woniu;

import android.view.View;

import com.gallaren.R;

/**
 * A recommended user's portrait: chooses the user for following, or takes the choice back; a
 * chosen portrait has a green border.
 */
class AvatarClickListener implements View.OnClickListener {

    private final FocusRecommendActivity.RecommendAdapter adapter;
    private final int position;
    private final FocusRecommendActivity.RecommendAdapter.RecommendHolder holder;

    AvatarClickListener(FocusRecommendActivity.RecommendAdapter adapter, int position,
                        FocusRecommendActivity.RecommendAdapter.RecommendHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // The activity is taken from the clicked view's context, so the cast only works if that
        // context is a FocusRecommendActivity.
        FocusRecommendActivity activity = (FocusRecommendActivity) v.getContext();
        // Kept as an Integer. If selectedIds is a List, remove(id) then removes that value, not
        // the element at index id.
        Integer id = adapter.items.get(position).getId();
        if (activity.selectedIds.contains(id)) {
            activity.selectedIds.remove(id);
            // Deselecting uses the pressed colour for the border, and selecting uses green.
            holder.avatarView.setBorderColor(activity.getResources().getColor(R.color.common_item_pressed));
        } else {
            activity.selectedIds.add(id);
            holder.avatarView.setBorderColor(activity.getResources().getColor(R.color.default_green_color));
        }
    }
}
