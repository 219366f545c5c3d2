/*
 * Shows video parts as labelled tiles, limiting the visible count to four unless showAll is set.
 * The part list is shared with the caller, and replaceParts refills that same list in place. The
 * expanded flag lets the part whose text matches the "more" label show the "hide" label instead.
 * Each tile's background color shows whether that part is selected.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ViewFinder;
import com.gallaren.model.bean.BasicVideoPartBean;

import java.util.List;

public class PartAdapter extends BaseAdapter {
	private List<BasicVideoPartBean> parts;
	private Context context;
	private boolean showAll = false;
	private boolean expanded = false;

	public PartAdapter(Context context, List<BasicVideoPartBean> parts) {
		this.context = context;
		this.parts = parts;
	}

	/**
	 * Clears and refills the list given to the constructor, so the caller's list changes too.
	 * Passing that same list here empties it, because clear runs before addAll.
	 */
	public void replaceParts(List<BasicVideoPartBean> bsArrayList) {
		parts.clear();
		parts.addAll(bsArrayList);
		notifyDataSetChanged();
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	@Override
	public int getCount() {

		// With showAll false, the count is the smaller of four and the list size: 7 parts give 4,
		// and 3 parts give 3.
		int cnt = 4;
		if (showAll)
			cnt = parts.size();
		else if (parts.size() < 4) {
			cnt = parts.size();
		}

		return cnt;
	}

	@Override
	public Object getItem(int i) {
		return parts.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		if (convertView == null)
			convertView = LayoutInflater.from(context).inflate(R.layout.item_part, null);

		TextView device_body = (TextView) ViewFinder.findView(convertView, R.id.tv_intro);
		if (!TextUtils.isEmpty(parts.get(i).short_title)) {
			// The check uses the bean's toString, not short_title. When expanded, that matching
			// tile shows the hide label.
			if (expanded && parts.get(i).toString().equals("更多")) {
				device_body.setText("隐藏");
			} else
				device_body.setText(parts.get(i).short_title);
		} else
			device_body.setText("");

		// Selected parts use the lighter of the two fills and unselected parts the darker. Both
		// branches set a color, so recycled tiles are always reset.
		if (parts.get(i).isSelected)
			device_body.setBackgroundColor(Color.parseColor("#3b464b"));
		else
			device_body.setBackgroundColor(Color.parseColor("#2b3339"));
		return convertView;
	}
}
