/*
 * Builds one titled group of multi-select tips per favorite category and reads the user's picks
 * back across all groups. setData inflates a row per UserFavorite and appends its group view to
 * tipGroups in the same order as favorites, so one position indexes both lists. Each group binds
 * its tips only after its first layout pass. A per-group listener turns a tip index into the
 * matching item, forwards its name to the FavoriteClickListener and warns with a toast at five
 * selections. getSelectName and getSelectStatus join the selected names with "/" or the selected
 * ids with ",".
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.model.bean.IdName;
import com.gallaren.model.bean.UserFavorite;

import java.util.ArrayList;

/**
 * 爱好分组列表
 */
public class UserFavoriteView extends LinearLayout {

    Context context;
    LayoutInflater inflater;
    ArrayList<UserFavorite> favorites;
    /**
     * Kept parallel to favorites by position; each setData call appends to it and nothing here
     * clears it.
     */
    ArrayList<MultiSelectTipsGroupView> tipGroups = new ArrayList<>();
    FavoriteClickListener clickListener = null;
    /**
     * Handed to every group through setItems, so it must be set before setData to take effect.
     */
    ArrayList<IdName> selectableItems = null;

    public interface FavoriteClickListener {
        public void onFavoriteSelected(String name);
    }

    public UserFavoriteView(Context context) {
        super(context);
        init(context);
    }

    public UserFavoriteView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UserFavoriteView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);

    }

    private void init(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        setOrientation(VERTICAL);
    }

    public void setFavoriteClickListener(FavoriteClickListener listener) {
        clickListener = listener;
    }

    public void setSelectableItems(ArrayList<IdName> items) {
        selectableItems = items;
    }

    public void setData(ArrayList<UserFavorite> favorites) {
        this.favorites = favorites;

        int groupIndex = 0;
        // favorites and each group's son list must be non-null, since both are iterated directly.
        for (UserFavorite favoriteGroup : favorites) {
            View itemView = inflater.inflate(R.layout.view_user_favorite, null);
            TextView tvFavrite = (TextView) itemView.findViewById(R.id.favorite_title);
            final MultiSelectTipsGroupView tipGroup = (MultiSelectTipsGroupView) itemView.findViewById(R.id.item_group);
            tvFavrite.setText(favoriteGroup.getName() + ":");
            if (selectableItems != null) {
                tipGroup.setItems(selectableItems);
            }
            tipGroups.add(tipGroup);

            final ArrayList<IdName> sons = favoriteGroup.getSon();
            final int tagCount = sons.size();
            final String[] tips = new String[tagCount];
            int tagIndex = 0;
            for (IdName tag : sons) {
                tips[tagIndex] = tag.getName();
                tagIndex++;
            }
            // Captures this group's position so its callbacks can look tips up in
            // favorites.get(groupIndex).
            final GroupSelectListener groupListener = new GroupSelectListener(groupIndex);

            // it's tricky:
            //  in order to cut params from xml including paddings, margins to view width
            //  we need perform tips binding after layout pass was finished,
            //  which can be performed with getViewTreeObserver
            tipGroup.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself after its first run, so tips are bound once
                    // rather than on every later layout.
                    tipGroup.bindItems(sons, groupListener);
                    tipGroup.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });

            UserFavoriteView.this.addView(itemView);

            groupIndex++;
        }

        postInvalidate();
    }

    /**
     * Maps a tip index inside one group back to the IdName it came from.
     */
    class GroupSelectListener implements MultiSelectTipsGroupView.OnTipSelectListener {

        private int groupIndex;// 第几行

        public GroupSelectListener(int groupIndex) {
            this.groupIndex = groupIndex;
        }

        @Override
        public void onTipSelected(int index, String tip) {
            // Depends on favorites holding the same content it had when setData built the groups.
            IdName item = favorites.get(groupIndex).getSon().get(index);
            Logger.debug("item name:" + item.getName());

            if (clickListener != null)
                clickListener.onFavoriteSelected(item.getName());
        }

        @Override
        public int onSelectionRequest(boolean selected) {
            final int count = getSelectedAmount();
            if (count < 5 || selected) {
                return count;
            } else {
                ToastUtils.show(context, "爱好不能超过5个");
                return count;
            }
        }
    }

    /**
     * Counts the true entries in every group's status array.
     */
    public int getSelectedAmount() {
        int count = 0;

        for (MultiSelectTipsGroupView tipGroup : tipGroups) {
            final boolean[] groupStatus = tipGroup.getSelectedItemStatus();
            final int itemCount = groupStatus.length;
            for (int index = 0; index < itemCount; index++) {
                if (groupStatus[index]) {
                    count++;
                }
            }
        }

        return count;
    }

    /**
     * Assumes position i of a group's status array matches son i of the same favorite; picks "A"
     * in the first group and "B" in the second give "A/B", and no picks give an empty string.
     */
    public String getSelectName() {
        String name = "";

        int groupIndex = 0;
        for (MultiSelectTipsGroupView tipGroup : tipGroups) {
            final boolean[] groupStatus = tipGroup.getSelectedItemStatus();
            final ArrayList<IdName> sons = favorites.get(groupIndex).getSon();

            int itemIndex = 0;
            for (final boolean selectedItem : groupStatus) {
                if (selectedItem) {
                    IdName item = sons.get(itemIndex);
                    name += item.getName() + "/";
                }
                itemIndex++;
            }

            groupIndex++;
        }

        // Drops the trailing "/" left after the last selected name.
        if (!TextUtils.isEmpty(name)) {
            name = name.substring(0, name.length() - 1);
        }
        Logger.debug("favorite:" + name);

        return name;
    }

    /**
     * Same walk as getSelectName but joins ids with commas, e.g. ids 3 and 7 give "3,7"; the
     * trailing comma is removed.
     */
    public String getSelectStatus() {
        String relationId = "";
        int groupIndex = 0;
        for (MultiSelectTipsGroupView tipGroup : tipGroups) {
            final boolean[] groupStatus = tipGroup.getSelectedItemStatus();
            final ArrayList<IdName> sons = favorites.get(groupIndex).getSon();

            int itemIndex = 0;
            for (final boolean selectedItem : groupStatus) {
                if (selectedItem) {
                    IdName item = sons.get(itemIndex);
                    relationId += item.getId() + ",";//用","隔开
                }
                itemIndex++;
            }

            groupIndex++;
        }

        if (!TextUtils.isEmpty(relationId)) {
            relationId = relationId.substring(0, relationId.length() - 1);
        }
        Logger.debug("favorite:" + relationId);

        return relationId;
    }
}
