/*
 * Shows a full-width popup at the bottom of the anchor's window with two grids: one lists the
 * short titles of allParts, the other shows selectedParts through a collapsible PartsAdapter. Both
 * lists are kept by reference here, so callers change them and then call refreshParts or
 * refreshDownParts to redraw. The constructor builds the window and both adapters, so every public
 * method can be used right after construction. By default a tap on the upper grid only closes the
 * popup, and callers can install their own click handling for either grid.
 */
package com.gallaren.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.activity.adapter.PartsAdapter;
import com.gallaren.common.util.ViewFinder;
import com.gallaren.model.bean.PartsBean;

import java.util.List;

public class PartsPopup2 implements AdapterView.OnItemClickListener {
	private Context context;
	private PopupWindow popup;
	private View anchor;

	private List<PartsBean> allParts;
	private List<PartsBean> selectedParts;

	private GridView partsGrid;// 乐器 grid
	private PartNameAdapter partsAdapter;
	private GridView downPartsGrid;
	private PartsAdapter downPartsAdapter;

	public PartsPopup2(Context ctx, View anchorView, List<PartsBean> allPartsLs, List<PartsBean> selectedPartsLs) {
		this.context = ctx;
		this.anchor = anchorView;
		this.allParts = allPartsLs;
		this.selectedParts = selectedPartsLs;
		init();
	}

	public List<PartsBean> getSelectedParts() {
		return selectedParts;
	}

	public void refreshParts() {
		partsAdapter.notifyDataSetChanged();
	}

	public void refreshDownParts() {
		downPartsAdapter.notifyDataSetChanged();
	}

	public void setSelectedParts(List<PartsBean> selectedParts) {
		this.selectedParts = selectedParts;
		downPartsAdapter.notifyDataSetChanged();
	}

	/**
	 * Replaces the default listener set in bindViews, so the popup no longer closes on a tap
	 * unless the new listener does that itself.
	 */
	public void setPartClickListener(AdapterView.OnItemClickListener l) {
		partsGrid.setOnItemClickListener(l);
	}

	/**
	 * The down grid has no listener of its own; this sets the first one.
	 */
	public void setDownPartClickListener(AdapterView.OnItemClickListener l) {
		downPartsGrid.setOnItemClickListener(l);
	}

	private void init() {
		createPopup();
	}

	@SuppressLint("InflateParams")
	private void createPopup() {

		View contentView = LayoutInflater.from(context).inflate(R.layout.view_part_gridview, null);
		// MATCH_PARENT width spans the window; focus, outside touch and a background together let
		// an outside tap or back close it.
		popup = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.setAnimationStyle(R.style.popwin_anim_style);
		popup.update();
		bindViews(contentView);
	}

	private void bindViews(View contentView) {
		partsGrid = (GridView) contentView.findViewById(R.id.gv_popmenu_part);
		downPartsGrid = (GridView) contentView.findViewById(R.id.gv_popmen_downparts);

		downPartsAdapter = new PartsAdapter(context, selectedParts);
		downPartsAdapter.setCollapsible(true);
		downPartsGrid.setAdapter(downPartsAdapter);

		partsAdapter = new PartNameAdapter();
		partsGrid.setAdapter(partsAdapter);
		partsGrid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Default handling only: which part was tapped is not passed on.
		popup.dismiss();
	}

	public void show() {
		if (!popup.isShowing()) {
			// Gravity.BOTTOM with zero offsets pins the popup to the bottom of the window holding
			// anchor; the isShowing check makes a repeated call do nothing.
			popup.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		}
	}

	public void hide() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	/**
	 * Reads allParts on every call, so changes to that list appear after refreshParts.
	 */
	class PartNameAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allParts.size();
		}

		@Override
		public Object getItem(int position) {
			return allParts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_part_popmenu, null);
			}
			// Rows are reused, so the text is always reset, even to empty when short_title is null
			// or empty; a recycled row cannot keep an old title.
			TextView textView = (TextView) ViewFinder.findView(convertView, R.id.tv_part);
			if (!TextUtils.isEmpty(allParts.get(position).short_title)) {
				textView.setText(allParts.get(position).short_title);
			} else {
				textView.setText("");
			}
			return convertView;
		}
	}
}
