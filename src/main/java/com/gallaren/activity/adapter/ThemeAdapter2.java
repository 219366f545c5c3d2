/*
 * Feeds one list from a themes response that holds two lists, basic courses and themes, and the
 * mode selects which to show. In mode 0 the courses come first and the themes follow, so positions
 * past the course count are shifted back into the theme list. Mode 1 shows courses only and mode 2
 * shows themes only. getCount, getItem and getView each repeat this position mapping, and the two
 * bind helpers fill the shared row layout with a title, a count text and an image.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.gallaren.R;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.widgets.RoundCornorImageView;
import com.gallaren.model.bean.BasicCourseDetailBean;
import com.gallaren.model.bean.Theme;
import com.gallaren.model.response.ThemesResponse;

import java.util.ArrayList;

public class ThemeAdapter2 extends BaseAdapter{
	Context context;
	ThemesResponse themes = null;
	LayoutInflater inflater = null;
	/**
	 * Values other than 0, 1 and 2 make getCount return 0, while getItem and getView treat them
	 * like mode 2.
	 */
	int mode = 0; // 0  theme & basic_course; 1  basic_course only;  2 theme only

	public ThemeAdapter2(Context context,ThemesResponse themes,int mode) {
		super();
		this.context=context;
		this.themes = themes;
		this.mode = mode;
		inflater = LayoutInflater.from(context);
	}
	
	/**
	 * Unlike setMode, this does not call notifyDataSetChanged, so the caller has to refresh the
	 * view.
	 */
	public void setThemes(ThemesResponse themes) {
		this.themes = themes;
	}
	
	public void setMode(int mode) {
		this.mode = mode;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		// With no response yet the list is empty. Example for mode 0: 3 courses and 2 themes give
		// 5 rows.
		if (themes != null) {
			int s1 = themes.getBasic_courses().size();
			int s2 = themes.getThemes().size();
			if (mode == 0) {
				return s1 +s2;
			} else if (mode == 1) {
				return s1;
			} else if (mode == 2) {
				return s2;
			}
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		int s1 = themes.getBasic_courses().size();
		int s2 = themes.getThemes().size();
		BasicCourseDetailBean basicCourse = null;
		Theme theme = null;
		if (mode == 0) {
			// Example with 3 courses: position 2 is the last course, and position 4 maps to theme
			// 4 - 3 = 1.
			if (position < s1) {
				basicCourse = themes.getBasic_courses().get(position);
				return basicCourse;
			} else {
				theme = themes.getThemes().get(position - s1);
				return theme;
			}
		} else if (mode == 1) {
			basicCourse = themes.getBasic_courses().get(position);
			return basicCourse;
			
		} else {
			theme = themes.getThemes().get(position);
			return theme;
		}
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ThemeViewHolder holder ;
		if (convertView == null) {
			holder = new ThemeViewHolder();
			convertView = inflater.inflate(R.layout.item_theme,parent,false);
			holder.imageView = (RoundCornorImageView) convertView.findViewById(R.id.item_imageview);
			holder.titleView = (TextView) convertView.findViewById(R.id.item_title);
			holder.countView = (TextView) convertView.findViewById(R.id.item_counts);
			
			convertView.setTag(holder);
		} else {
			holder = (ThemeViewHolder) convertView.getTag();
		}
		
		// Same split as getItem: a position below the course count binds that course, and any
		// later position binds the theme at the position minus the course count.
		if (mode == 0) {
			ArrayList<BasicCourseDetailBean> basic_courses = themes.getBasic_courses();
			if (basic_courses!=null&&position < basic_courses.size()) {
				bindCourse(holder, position);
			}
			if(themes.getThemes()!=null && position >= basic_courses.size()) {
				bindTheme(holder, position-basic_courses.size());
			}
		} else if (mode==1) {
			bindCourse(holder, position);
		} else {
			bindTheme(holder, position);
		}
		
		return convertView;
	}
	
	private void bindCourse(ThemeViewHolder holder, final int position) {
		BasicCourseDetailBean basicCourseDetailBean = themes.getBasic_courses().get(position);
		holder.titleView.setText(basicCourseDetailBean.title);
		
		// Both kinds of row use the same format string; it is filled with the lesson count here
		// and with the item count in bindTheme.
		String counts = String.format(context.getString(R.string.course_time_quantity),String.valueOf(basicCourseDetailBean.lesson_qty));
		holder.countView.setText(counts);
		// The image is loaded only when a URL is present.
		if (basicCourseDetailBean.image != null) {
			ImageLoader.getInstance().displayImage(basicCourseDetailBean.image,holder.imageView,ImageOptions.getDefaultOptions());
		}
	}
	
	private void bindTheme(ThemeViewHolder holder, final int position) {
		Theme theme = themes.getThemes().get(position);
		holder.titleView.setText(theme.getTitle());
		holder.imageView.setAdjustViewBounds(true);
		
		String counts = String.format(context.getString(R.string.course_time_quantity),String.valueOf(theme.getItemQty()));
		holder.countView.setText(counts);
		if (theme.getImage() != null) {
			ImageLoader.getInstance().displayImage(theme.getImage(),holder.imageView,ImageOptions.getDefaultOptions());			
		}
	}
	
	class ThemeViewHolder{
		RoundCornorImageView imageView;
		TextView titleView;
		TextView countView;
	}
	
}
