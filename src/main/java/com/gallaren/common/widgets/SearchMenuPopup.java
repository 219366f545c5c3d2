/*
 * Drop-down menu below an anchor view whose entries are built once, at construction. The base
 * entries come from the menu_lista string array; for Module.MODULEB only, entries are added for
 * switching track, subtitle or score when more than one track or subtitle exists or the lesson has
 * chord scores. The default item click just closes the menu. Callers can read getItems to map a
 * clicked position to its text, or install their own listener.
 */
package com.gallaren.common.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.ViewFinder;
import com.gallaren.model.bean.MasterLessonBean;
import com.gallaren.model.bean.Module;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SearchMenuPopup implements AdapterView.OnItemClickListener {
	private Context context;
	private PopupWindow popup;
	private View anchor;
	private Module module;
	private MasterLessonBean lesson;
	private List<Integer> trackIds;
	private List<Integer> subtitleIds;

	private List<String> items;
	private ListView menuList;
	private MenuAdapter adapter;

	public SearchMenuPopup(Context ctx, View anchorView, Module module, MasterLessonBean lesson, List<Integer> trackIds, List<Integer> subtitleIds) {
		this.context = ctx;
		this.anchor = anchorView;
		this.module = module;
		this.lesson = lesson;
		this.trackIds = trackIds;
		this.subtitleIds = subtitleIds;
		init();
	}

	public List<String> getItems() {
		return items;
	}

	/**
	 * Replaces the default close-on-click listener, so a custom listener must call hide itself if
	 * the menu should close.
	 */
	public void setItemClickListener(AdapterView.OnItemClickListener l) {
		menuList.setOnItemClickListener(l);
	}

	private void init() {
		buildItems();
		createPopup();
	}

	private void buildItems() {
		// The null check stops the entries from being added a second time if buildItems runs
		// again.
		if (items == null) {
			items = new ArrayList<String>();
			items.addAll(Arrays.asList(context.getResources().getStringArray(R.array.menu_lista)));
			if (module == Module.MODULEB) {
				// The track and subtitle entries each need at least two ids, because a single one
				// leaves nothing to switch to; the track entry also needs a lesson.
				if (lesson != null && trackIds != null && trackIds.size() > 1) {
					items.add("切换音轨");
				}
				if (subtitleIds != null && subtitleIds.size() > 1) {
					items.add("切换字幕");
				}
				// Each link in the chain is null-checked before the chord array's length, so a
				// lesson without scores simply gets no score entry.
				if (lesson != null && lesson.scores != null && lesson.scores.chord != null && lesson.scores.chord.length>0) {
					items.add("切换曲谱");
				}
			}
		}
	}

	@SuppressLint("InflateParams")
	private void createPopup() {
		View contentView = LayoutInflater.from(context).inflate(R.layout.menu_search, null);
		popup = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		popup.setFocusable(true);
		popup.setOutsideTouchable(true);
		// The background drawable lets an outside tap or back close this focusable popup.
		popup.setBackgroundDrawable(new BitmapDrawable());
		popup.update();
		bindViews(contentView);
	}

	private void bindViews(View contentView) {
		menuList = (ListView) contentView.findViewById(R.id.lv_menu);
		adapter = new MenuAdapter();
		menuList.setAdapter(adapter);
		menuList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		popup.dismiss();
	}

	public void show() {
		if (!popup.isShowing()) {
			// Places the menu just below the anchor's bottom-left corner; the isShowing check
			// makes a repeated call do nothing.
			popup.showAsDropDown(anchor);
		}
	}

	public void hide() {
		if (popup.isShowing()) {
			popup.dismiss();
		}
	}

	class MenuAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.item_search_menu, null);
			}
			TextView textView = (TextView) ViewFinder.findView(convertView, R.id.tv_item_menu);
			// Rows are recycled, so the text is set again on every call.
			textView.setText(items.get(position));
			return convertView;
		}

	}
}
