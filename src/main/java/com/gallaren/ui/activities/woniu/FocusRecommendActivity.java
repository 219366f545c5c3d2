/*
 * Shows a grid of recommended users to follow and lets the user follow the selected ones in one
 * request. loadRecommendList requests a page of recommendations for the current session token and
 * the caller's "userGrade" extra. LoadRecommendCallback receives the response. The refresh button
 * in the title bar repeats that request. selectedIds is shared between the activity and
 * RecommendAdapter: the adapter draws selected avatars with a green border, and the follow button
 * sends those IDs through batchFocus to FocusCallback.
 */
package com.gallaren.ui.activities.woniu;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.http.HttpRequest;
import com.gallaren.logic.net.http.HttpRequestManager;
import com.gallaren.logic.net.http.RequestCallback;
import com.gallaren.models.bean.FocusRecommendData;
import com.gallaren.ui.base.TitleBaseActivity;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.utils.LogUtil;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注推荐界面
 */
public class FocusRecommendActivity extends TitleBaseActivity implements
		View.OnClickListener {
	private GridView recommendGrid;
	Button focusButton;
	/**
	 * Number of recommendations asked for per request; it is the last segment of the URL.
	 */
	private int pageSize = 9;
	RecommendAdapter adapter;
	/**
	 * IDs of the selected users. It is read by the follow button and by getView when choosing a
	 * border colour.
	 */
	ArrayList<Integer> selectedIds;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_woniu_focusrecommend;
	}

	/**
	 * Both callbacks are built when the instance is created and reused for every request of their
	 * kind.
	 */
	private RequestCallback loadCallback = new LoadRecommendCallback(
			FocusRecommendActivity.this);

	private RequestCallback focusCallback = new FocusCallback(
			FocusRecommendActivity.this);

	@Override
	protected void setupViews() {
		setTitle(R.string.woniu_focusrecommend_title);
		setRightButtonImage(R.drawable.img_refresh);
		rightButton.setOnClickListener(this);

		recommendGrid = (GridView) findViewById(R.id.gv_focusrecommend_recommend);
		focusButton = (Button) findViewById(R.id.btn_focusrecommend_focus);
		focusButton.setOnClickListener(this);
		selectedIds = new ArrayList<Integer>();

		adapter = new RecommendAdapter(FocusRecommendActivity.this);
		recommendGrid.setAdapter(adapter);
	}

	@Override
	protected void initialized() {
		loadRecommendList();
	}

	private void loadRecommendList() {
		HttpRequest request = new HttpRequest();
		request.method = "GET";
		request.url = "http://203.0.113.10:9888/MobileService.svc/GetRecommendFocusUser_2/"
				+ UserSession.getToken() + "/"
				+ getIntent().getIntExtra("userGrade", 1) + "/" + pageSize;
		request.showProgress = true;
		HttpRequestManager.getInstance().execute(
				FocusRecommendActivity.this, request,
				loadCallback);
	}

	private void batchFocus(String userIds) {
		HttpRequest request = new HttpRequest();
		request.method = "POST";
		request.showProgress = true;
		request.url = "http://203.0.113.10:9888/MobileService.svc/BatchAddUserFans?";

		// Form body holding the token and a comma-separated ID list, for example
		// "Token=<token>&UserIds=3,7,12".
		request.params = "Token=" + UserSession.getToken() + "&UserIds=" + userIds;

		HttpRequestManager.getInstance().execute(FocusRecommendActivity.this, request,
				focusCallback);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_button:
			loadRecommendList();
			break;
		case R.id.btn_focusrecommend_focus:
			// Joins the selected IDs with commas and no trailing comma. Every ID except the last
			// gets a comma after it, and the last is added bare, so [3, 7, 12] becomes "3,7,12".
			if (selectedIds.size() > 0) {
				StringBuffer sb = new StringBuffer();
				for (int i = 0; i < selectedIds.size(); i++) {
					if (i < selectedIds.size() - 1) {
						sb.append(String.valueOf(selectedIds.get(i)))
								.append(",");
					}
					if (i == selectedIds.size() - 1) {
						sb.append(String.valueOf(selectedIds.get(i)));
					}
				}
				LogUtil.i("批量关注的用户ID--------", "-->" + sb.toString());
				batchFocus(sb.toString());
			} else {
				ToastUtil.showShort(FocusRecommendActivity.this, "请至少选择一个用户");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Binds FocusRecommendData items to grid cells and reflects the activity's selectedIds in each
	 * avatar's border.
	 */
	class RecommendAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Filled only by replaceItems, which clears it and refills it in place, so the same list
		 * object is always kept.
		 */
		List<FocusRecommendData> items = new ArrayList<FocusRecommendData>();

		RecommendAdapter(Context fromContext) {
			context = fromContext;
		}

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

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			RecommendHolder holder;
			if (convertView == null) {
				holder = new RecommendHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_woniu_focusrecommend, parent, false);
				holder.avatarView = (CircleImageView) convertView
						.findViewById(R.id.civ_item_focusrecommend_userpic);
				holder.gradeView = (ImageView) convertView
						.findViewById(R.id.iv_item_focusrecommend_grade);
				holder.nicknameView = (TextView) convertView
						.findViewById(R.id.tv_item_focusrecommend_nickname);
				holder.roleView = (TextView) convertView
						.findViewById(R.id.tv_item_focusrecommend_role);
				holder.userGradeView = (TextView) convertView
						.findViewById(R.id.tv_item_focusrecommend_usergrade);
				convertView.setTag(holder);
			} else {
				holder = (RecommendHolder) convertView.getTag();
			}
			// 加载头像
			ImageLoader.getInstance().displayImage(
					items.get(position).getPhotoUrl(), holder.avatarView,
					NBApplication.options);
			// 已选中的用户显示绿色边框
			if (selectedIds.contains(items.get(position).getId())) {
				holder.avatarView.setBorderColor(getResources().getColor(
						R.color.default_green_color));
			} else {
				holder.avatarView.setBorderColor(getResources().getColor(
						R.color.common_item_pressed));
			}

			if (!TextUtils.isEmpty(items.get(position).getNickName())) {
				holder.nicknameView.setText(items.get(position).getNickName());
			}

			// Exactly "男" shows the male icon; any other gender value shows the female icon.
			if (items.get(position).getGender().equals("男")) {
				holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(
						null, null,
						context.getResources().getDrawable(R.drawable.icon_man),
						null);
			} else {
				holder.nicknameView.setCompoundDrawablesWithIntrinsicBounds(
						null,
						null,
						context.getResources().getDrawable(R.drawable.icon_woman),
						null);
			}
			holder.roleView.setText(items.get(position).getBandRole());
			// Grade is compared without regard to case: MVP and VIP each show their icon and a
			// bracketed label. Any other grade hides both views.
			if (items.get(position).getUserGrade().toUpperCase().equals("MVP")) {
				holder.gradeView.setVisibility(View.VISIBLE);
				holder.userGradeView.setVisibility(View.VISIBLE);
				holder.gradeView.setImageResource(R.drawable.icon_mvp);
				holder.userGradeView.setText("(MVP)");
			} else if (items.get(position).getUserGrade().toUpperCase()
					.equals("VIP")) {
				holder.gradeView.setVisibility(View.VISIBLE);
				holder.userGradeView.setVisibility(View.VISIBLE);
				holder.gradeView.setImageResource(R.drawable.icon_vip);
				holder.userGradeView.setText("(VIP)");
			} else {
				holder.gradeView.setVisibility(View.GONE);
				holder.userGradeView.setVisibility(View.GONE);

			}
			// A new listener is attached on each bind so a recycled avatar acts on its current
			// position and holder.
			holder.avatarView.setOnClickListener(new AvatarClickListener(this, position,
					holder));

			return convertView;
		}

		public void replaceItems(List<FocusRecommendData> datas) {
			items.clear();
			items.addAll(datas);
		}

		class RecommendHolder {
			CircleImageView avatarView;
			private ImageView gradeView;
			private TextView nicknameView, roleView, userGradeView;
		}

	}

}
