/*
 * Draws MasterCourse items into item_master_course cells: title, lesson count, duration and cover
 * image. It also shows four status widgets (progress bar, graduation flag, expiry date and paid
 * marker), chosen by course type, login state and enrollment or learning-access data. The caller
 * sets three flags that getView reads on each bind. hideAllStatus takes priority and hides all
 * four widgets. Every branch in getView sets the visibility of all four, so a recycled cell never
 * keeps a previous course's state. Even positions get 25dp of left padding and odd positions 25dp
 * on the right.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.ImageOptions;
import com.gallaren.common.util.Logger;
import com.gallaren.model.bean.MasterCourse;

import java.util.ArrayList;

public class MasterCourseAdapter extends BaseAdapter {
	
	LayoutInflater inflater = null;
	/**
	 * This empty list is replaced by the constructor's argument, which is then used directly.
	 */
	ArrayList<MasterCourse> courses = new ArrayList<MasterCourse>();
	boolean showPaidStatus = false;
	boolean hideAllStatus = false;
	boolean hideExpireDate = false;

    Context context;

	public MasterCourseAdapter(Context context, ArrayList<MasterCourse> courses) {
		this.courses = courses;
        this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return courses.size();
	}

	@Override
	public Object getItem(int position) {
		return courses.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * These setters do not refresh the list; the new value is used for cells bound afterwards.
	 */
	public void setShowPaidStatus(boolean show) {
		this.showPaidStatus = show;
	}


	public void setHideExpireDate(boolean isHide) {
		this.hideExpireDate = isHide;
	}

	/**
	 * 隐藏所有状态
	 * @param isHide
	 */
	public void setHideAllStatus(boolean isHide) {
		this.hideAllStatus = isHide;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// New cells are inflated and their views cached in a ViewHolder on the tag; recycled cells
		// reuse that holder.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_master_course, parent, false);
			holder.courseImage = (ImageView)convertView.findViewById(R.id.course_imageview);
            holder.finishFlag = (ImageView)convertView.findViewById(R.id.course_finish_flag);
            holder.expireDate = (TextView)convertView.findViewById(R.id.course_expire_date);
			holder.title = (TextView)convertView.findViewById(R.id.course_title);
			holder.paidStatus = (TextView)convertView.findViewById(R.id.course_paid_status);
			holder.lessonCounts = (TextView)convertView.findViewById(R.id.course_lesson_counts);
			holder.length = (TextView)convertView.findViewById(R.id.course_lenth);
			holder.progressBar = (ProgressBar)convertView.findViewById(R.id.learning_progress);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		Logger.debug("master course position:" + position);
		final MasterCourse course = courses.get(position);
		
		/**
		 * 显示课程标题
		 */
		holder.title.setText(course.getShortTitle());
		
		// The padding side follows the parity of the position: position 4 gets 25dp on the left,
		// position 5 gets 25dp on the right.
		if(position % 2 == 0) {
			convertView.setPadding(DensityUtils.dp2px(context, 25f), 0, 0, 0);
		} else {
			convertView.setPadding(0, 0, DensityUtils.dp2px(context, 25f), 0);
		}
		
		/**
		 * 显示课程节数
		 */
		holder.lessonCounts.setText(course.getLesson_qty()+context.getString(R.string.section));
		
		/**
		 * 显示课程时长
		 */
		holder.length.setText(String.valueOf(course.getDuration())+context.getString(R.string.minute));
		
		// The progress bar goes INVISIBLE, so it keeps its space, while the other three widgets go
		// GONE and collapse.
		if (hideAllStatus) {
			holder.progressBar.setVisibility(View.INVISIBLE);
			holder.finishFlag.setVisibility(View.GONE);
			holder.paidStatus.setVisibility(View.GONE);
			holder.expireDate.setVisibility(View.GONE);
		} else {
			//常规课程显示进度条和/或者付费状态
			if(course.getType().equals(MasterCourse.COURSE_TYPE_MASTER)) {
				//这是常规课程
				/**
				 * 显示进度条，付费的和公开的课程如果含有Enrollment字段，则显示回学习状态
				 */
				if(DensityUtils.isLoggedIn() && course.getEnrollment() != null &&
						(course.getEnrollment().isEnrolled() || course.getEnrollment().isPaid() )) {
					// This branch is reached only for a master-type course when the user is logged
					// in and the enrollment exists and is enrolled or paid.
					if(course.getEnrollment().isGraduated()) {
						/**
						 * 显示结课图标
						 */
	                    holder.finishFlag.setVisibility(View.VISIBLE);
	                } else {
	                    holder.finishFlag.setVisibility(View.GONE);
	                }

					/**
					 * 显示过期日期
					 */
					if (hideExpireDate) {
						//不需要过期日期
						holder.expireDate.setVisibility(View.GONE);
					} else {
						holder.expireDate.setVisibility(View.VISIBLE);
					}

					/**
					 * 显示进度
					 */
					holder.progressBar.setVisibility(View.VISIBLE);
					// The bar shows the enrollment's progress value directly, so it must fit the
					// bar's range.
					holder.progressBar.setProgress(course.getEnrollment().getProgress());
					
					/**
					 * 如果允许显示付费状态，则显示
					 */
					if(showPaidStatus) {
						// When allowed, the marker shows only for enrolled courses that are not
						// paid.
						if(course.getEnrollment().isPaid()) {
							holder.paidStatus.setVisibility(View.GONE);
						} else {
							holder.paidStatus.setVisibility(View.VISIBLE);
						}
					} else {
						holder.paidStatus.setVisibility(View.GONE);
					}
				} else {
					/**
					 * 隐藏进度条
					 */
					holder.progressBar.setVisibility(View.INVISIBLE);
					/**
					 * 如果允许显示付费状态，则显示付费状态
					 */
					holder.finishFlag.setVisibility(View.GONE);
					holder.expireDate.setVisibility(View.GONE);
					if(showPaidStatus) {
						// A master course without a qualifying enrollment still shows the paid
						// marker whenever showPaidStatus is on.
						holder.paidStatus.setVisibility(View.VISIBLE);
					} else {
						holder.paidStatus.setVisibility(View.GONE);
					}
				}
			} else { //其他类型的课程
				// Other course types use learning_access instead of enrollment: the cell qualifies
				// when paid is "paid" or period is "ongoing". So the graduated flag below can show
				// only for courses whose paid value is "paid".
				if(DensityUtils.isLoggedIn() && course.getLearning_access() != null 
						&&( course.getLearning_access().getPaid().equals("paid")
								|| course.getLearning_access().getPeriod().equals("ongoing"))) {
					/**
					 * 显示结课图标
					 */
					if(course.getLearning_access().getPeriod().equals("graduated")) {
						holder.finishFlag.setVisibility(View.VISIBLE);
					} else {
						holder.finishFlag.setVisibility(View.GONE);
					}

					/**
					 * 显示过期日期
					 */
					if (hideExpireDate) {
						//不需要过期日期
						holder.expireDate.setVisibility(View.GONE);
					} else {
						holder.expireDate.setVisibility(View.VISIBLE);
					}

					/**
					 * 显示学习进度条
					 */
	                holder.progressBar.setVisibility(View.VISIBLE);
	                // Progress is set only when an enrollment exists, even though the bar is
	                // always made visible in this branch.
	                if(course.getEnrollment() != null) {
	                	holder.progressBar.setProgress(course.getEnrollment().getProgress());
	                }                
	                /**
	                 * 如果允许显示付费状态，则显示付费状态
	                 */
	                if(showPaidStatus) {
	                	// Here the marker depends on the learning-access paid string, not on the
	                	// enrollment.
	                	if(course.getLearning_access().getPaid().equals("paid")) {
	                		holder.paidStatus.setVisibility(View.GONE);
	                	} else {
	                		holder.paidStatus.setVisibility(View.VISIBLE);
	                	}
	                } else {
	                	holder.paidStatus.setVisibility(View.GONE);
	                }
				} else {
					/**
					 * 隐藏进度条
					 */
					holder.progressBar.setVisibility(View.INVISIBLE);
					holder.finishFlag.setVisibility(View.GONE);
					holder.paidStatus.setVisibility(View.GONE);
					holder.expireDate.setVisibility(View.GONE);
				}
				
			}
		}
		
		// The image is requested on every bind, so a recycled ImageView is pointed at the current
		// course's cover.
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(course.getImage(), holder.courseImage, ImageOptions.getDefaultOptions());
		return convertView;
	}
	
	
	
	/**
	 * Caches one cell's views on its tag so getView can skip repeated lookups.
	 */
	class ViewHolder {
		ImageView courseImage;
        ImageView finishFlag;
        TextView expireDate;
		TextView title;
		TextView paidStatus;
		TextView lessonCounts;
		TextView length;
		ProgressBar progressBar;
	}

}
