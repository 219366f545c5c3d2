/*
 * Shows interest names as a single-choice list. The row at selectedIndex gets a visible check
 * image and white text; the others get an invisible image and the unselected color. selectedIndex
 * starts at 0, so the first item begins selected. Neither setter refreshes the list, so callers
 * must call notifyDataSetChanged.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;

/**
 * 选择兴趣Adapter
 * 
 */
public class InterestAdapter extends BaseAdapter {

	int selectedIndex = 0;
	Context context;
	String[] items;
	LayoutInflater inflater;

	public InterestAdapter(Context context, String[] items) {
		this.context = context;
		this.items = items;
		this.inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return items.length;
	}

	@Override
	public Object getItem(int i) {
		return items[i];
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	/**
	 * The index is not checked against the item count; an index outside the list leaves no row
	 * selected.
	 */
	public void setSelectedIndex(int idx) {
		this.selectedIndex = idx;
	}

	public void setItems(String[] newItems) {
		this.items = newItems;
	}

	class InterestViewHolder {
		ImageView selectedImage;
		TextView nameText;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		InterestViewHolder holder = null;

		if (view == null) {
			holder = new InterestViewHolder();
			view = inflater.inflate(R.layout.item_choose_interest, viewGroup, false);
			holder.selectedImage = (ImageView) view.findViewById(R.id.selectedImg);
			holder.nameText = (TextView) view.findViewById(R.id.itemName);
			view.setTag(holder);
		} else {
			holder = (InterestViewHolder) view.getTag();
		}

		if (selectedIndex == i) {
			holder.selectedImage.setVisibility(View.VISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.white));
		} else {
			// INVISIBLE keeps the image's space, so the names stay aligned whether or not a row is
			// selected.
			holder.selectedImage.setVisibility(View.INVISIBLE);
			holder.nameText.setTextColor(context.getResources().getColor(R.color.item_text_unselected));
		}

		holder.nameText.setText(items[i]);
		return view;
	}
}
