/*
 * Lets the user pick a country or region dialling code from a grid grouped under sticky letter
 * headers. It fetches the list in initialized() through RequestManager, with an AreaCodeCallback
 * bound to this activity. Three inputs then drive the same adapter: the search box filters by area
 * name, the side bar jumps to a letter's section, and tapping a cell returns that entry's code to
 * the caller. The activity's areaCodes list is the full set used for filtering, while
 * AreaCodeAdapter holds the list currently on screen.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.logic.net.RequestManager;
import com.gallaren.models.bean.AreaCodeValue;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.SearchEditText;
import com.gallaren.ui.widgets.SideBar;
import com.gallaren.utils.LogUtil;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersGridView;
import com.tonicartos.widget.stickygridheaders.StickyGridHeadersSimpleAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择国家（地区）代码界面
 */
public class AreaCodeActivity extends TitleBaseActivity implements
		TextWatcher, AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener {

	private SearchEditText searchEditText;
	private FrameLayout contentLayout;
	StickyGridHeadersGridView gridView;
	private TextView letterHint;
	private SideBar sideBar;
	
	/**
	 * Full list that every search filters from; it starts empty in setupViews and the filter never
	 * changes it.
	 */
	List<AreaCodeValue> areaCodes;
	AreaCodeAdapter adapter;
	ArrayList<String> headerNames;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_areacode;
	}

	@Override
	protected void setupViews() {
		setTitleText("选择国家和地区");
		areaCodes = new ArrayList<AreaCodeValue>();
		searchEditText = (SearchEditText) findViewById(R.id.et_areacode_edit);
		contentLayout = (FrameLayout) findViewById(R.id.layout_areacode_content);
		gridView = (StickyGridHeadersGridView) findViewById(R.id.grid_areacode_city);
		letterHint = (TextView) findViewById(R.id.tv_areacode_zimu);
		sideBar = (SideBar)findViewById(R.id.sidebar_areacode_pingyin);
		// Gives the side bar the label it uses to show the letter being touched.
		sideBar.setTextView(letterHint);

		sideBar.setOnTouchingLetterChangedListener(this);
		searchEditText.addTextChangedListener(this);
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void initialized() {
		loadAreaCodes();
	}

	private void loadAreaCodes() {
		RequestManager
				.get("http://203.0.113.10:9888/MobileService.svc/GetAreaCode",
						AreaCodeActivity.this, new AreaCodeCallback(this));
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Starts from a copy of the full list and removes the names that do not match. An empty or
		// all-space query matches every name, since contains("") is true, so clearing the box
		// shows everything again.
		ArrayList<AreaCodeValue> filterList = new ArrayList<AreaCodeValue>(areaCodes);
		for (AreaCodeValue areaCodeValue : areaCodes) {
			if (!areaCodeValue.getAreaName().contains(s.toString().trim())) {
				filterList.remove(areaCodeValue);
			}
		}
		// When nothing matches, only the content area is hidden. The adapter keeps its previous
		// rows, which are shown again on the next query that matches.
		if (adapter != null) {
			if (filterList.size() > 0) {
				contentLayout.setVisibility(View.VISIBLE);
				adapter.updateData(filterList);
			} else {
				contentLayout.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	/* (non-Javadoc)
	 * @see com.gallaren.ui.widgets.SideBar.OnTouchingLetterChangedListener#scrollToLetter(java.lang.String)
	 */
	@Override
	public void scrollToLetter(String letters) {
		// Starts at 0, so before the adapter exists any letter jumps to the top of the grid.
		int position = 0;
		if (adapter != null) {
			LogUtil.i("---->" + letters);
			position = adapter.getPositionForLetter(letters);
		}

		if (position != -1) {
			gridView.setSelection(position);
		} else {
			// A letter with no section jumps to the top only when it contains "#"; any other such
			// letter leaves the grid where it is.
			if (letters.contains("#")) {
				gridView.setSelection(0);
			}
		}
	}

	/*
	 * (non-Javadoc)区域代码被点击
	 * 
	 * @see
	 * android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget
	 * .AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent data = new Intent();
		data.putExtra("areacode", adapter.getAreaCodeAt(position).getAreaCode());
		// Returns the tapped row's code under the extra "areacode" with result code 1.
		setResult(1, data);
		AreaCodeActivity.this.finish();
	}

	/**
	 * Supplies both the cell views and the sticky headers. Rows that share a headId are grouped
	 * under a header that shows the first row's first spelling.
	 */
	class AreaCodeAdapter extends BaseAdapter implements
			StickyGridHeadersSimpleAdapter {
		private Context context;
		/**
		 * List currently on screen; updateData swaps it out but never alters it.
		 */
		private List<AreaCodeValue> areaCodes;
		private LayoutInflater inflater;

		@Override
		public Object getItem(int position) {
			return getAreaCodeAt(position);
		}

		public AreaCodeAdapter(Context context, List<AreaCodeValue> data) {
			this.context = context;
			this.areaCodes = data;
			this.inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return areaCodes.size();
		}

		public AreaCodeValue getAreaCodeAt(int position) {
			return this.areaCodes.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.item_woniu_areacode, parent, false);
				holder = new ItemHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ItemHolder) convertView.getTag();
			}
			holder.nameView.setText(this.areaCodes.get(position).getAreaName());
			holder.codeView.setText("+"
					+ this.areaCodes.get(position).getAreaCode());

			return convertView;
		}

		@Override
		public long getHeaderId(int position) {
			return this.areaCodes.get(position).getHeadId();
		}

		@Override
		public View getHeaderView(int position, View convertView,
				ViewGroup parent) {
			HeaderHolder holder = null;
			if (convertView == null) {
				convertView = this.inflater.inflate(
						R.layout.item_courses_teachsong_header, parent, false);
				holder = new HeaderHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (HeaderHolder) convertView.getTag();
			}
			holder.titleView.setText(this.areaCodes.get(position).getAreaNameFirstSpell());
			return convertView;
		}

		public void updateData(List<AreaCodeValue> data) {
			// Null or empty data is ignored, so the grid never becomes empty through this method.
			if (data != null && data.size() > 0) {
				this.areaCodes = data;
				notifyDataSetChanged();
			}
		}

		/**
		 * 根据字母进行定位
		 * 
		 * @param letter
		 *            需要锁定的字母
		 * @return 对应的位置，找不到时为 -1
		 */
		public int getPositionForLetter(String letter) {
			// Walks the rows and, at the first row whose first spelling equals the letter, returns
			// its index plus one for each change of first spelling seen before it. For rows
			// spelled A, A, B, C and letter "C", x becomes 1 at i=2 and 2 at i=3, so the result is
			// 3+2=5. It returns -1 when no row matches.
			int index = -1;
			int x = 0;
			for (int i = 0; i < getCount(); i++) {
				if (i > 0
						&& (!areaCodes.get(i).getAreaNameFirstSpell()
								.equals(areaCodes.get(i - 1)
										.getAreaNameFirstSpell()))) {
					x++;
				}

				if (areaCodes.get(i).getAreaNameFirstSpell().equals(letter)) {
					index = i + x;
					break;
				}
			}
			return index;
		}
	}

	/**
	 * Caches the name and code views of a cell so recycled views skip findViewById.
	 */
	class ItemHolder {
		TextView nameView;
		TextView codeView;

		public ItemHolder(View convertView) {
			nameView = (TextView) convertView
					.findViewById(R.id.tv_item_areacode_guojia);
			codeView = (TextView) convertView
					.findViewById(R.id.tv_item_areacode_code);
		}
	}

	/**
	 * Caches a header view's title label.
	 */
	class HeaderHolder {
		TextView titleView;

		public HeaderHolder(View convertView) {
			titleView = (TextView) convertView
					.findViewById(R.id.tv_teachsong_header);
		}
	}
}
