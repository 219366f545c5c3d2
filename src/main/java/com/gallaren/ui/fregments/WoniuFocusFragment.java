/*
 * Shows a paged list of users whom a given user follows, filtered by the grade tab named in the
 * fragment's "title" argument. When that user is the session's own user, the "my" endpoint is used
 * and an interest button is shown; otherwise the "other" endpoint is used, and it also carries the
 * viewer's id. Requests go through NetWorkDataManager with separate callbacks for the first page
 * and for later pages. Both the rows shown by the inner FocusAdapter and onItemClick read the one
 * shared focusData list.
 */
package com.gallaren.ui.fregments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.net.data.NetWorkDataCallback;
import com.gallaren.logic.net.data.NetWorkDataManager;
import com.gallaren.logic.net.data.NetWorkDataWrapper;
import com.gallaren.models.bean.WoniuFocusData;
import com.gallaren.ui.activities.woniu.FocusRecommendActivity;
import com.gallaren.ui.activities.woniu.OtherUserActivity;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.ui.widgets.CircleImageView;
import com.gallaren.util.Utility;
import com.gallaren.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我牛的关注页
 *
 */
public class WoniuFocusFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener{
	
	/**
	 * Static, so other screens can set it; the next onResume clears it and reloads page 1.
	 */
	public static boolean needRefresh = false;	
	
	/**
	 * The URL-encoded title, used as a path segment in both list requests.
	 */
	private String urlTitle;
	/**
	 * The user whose follow list is shown. Comparing it with UserSession.getUserId() picks the
	 * endpoint and whether the interest controls appear.
	 */
	private int userId;
	// 兴趣爱好按钮
	private ImageButton interestButton;
	// 公共提示
	private LinearLayout promptLayout;
	private TextView promptText;
	//关注列表
	PullToRefreshListView focusListView;
	//关注对象的会员等级（1：普通会员，2：VIP会员，3：MVP会员）
	private int userGrade;	
	//无网络提示页面
	View noNetworkView;
	/**
	 * Reads focusData directly, so any change to that list appears only after the adapter is
	 * notified.
	 */
	FocusAdapter focusAdapter;

	//当前页序号
	int currentPage = 1;
	/**
	 * Fixed page size of 10, sent as the last path segment of every request.
	 */
	private int pageSize = 10;
	
	/**
	 * While false, loadOnVisible fetches page 1; nothing in this class sets it.
	 */
	boolean hasLoaded;

	/**
	 * Shared by the adapter and onItemClick; the adapter's setData replaces its contents and
	 * appendData adds to them.
	 */
	List<WoniuFocusData> focusData = new ArrayList<WoniuFocusData>();
	//加载第一页时回调
	private NetWorkDataCallback firstPageCallback = new FirstPageCallback(this);
	//加载下一页时回调
	private NetWorkDataCallback nextPageCallback = new NextPageCallback(this);
		
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_woniu_focus;
	}
	
	/**
	 * The arguments must include "title", because a string switch on a null value throws. "牛友",
	 * "VIP" and "MVP" map to grades 1, 2 and 3, and any other title leaves userGrade at 0. That
	 * grade is later passed to the interest screen.
	 */
	@Override
	protected void initViews() {
		final Bundle args =getArguments();
		Log.i("-------->>", "页面title-->"+args.getString("title")+"--UserID-->"+userId);
		
		switch (args.getString("title")) {
		case "牛友":
			userGrade =1;
			break;
		case "VIP":
			userGrade =2;
			break;
		case "MVP":
			userGrade =3;
			break;
		default:
			break;
		}
		urlTitle = args != null ? Utility.setURLEncoder(args.getString("title")) : "";
		userId = args != null ? args.getInt("UserId") : 0;
		
		promptLayout = (LinearLayout) rootView.findViewById(R.id.layout_focus_prompt);

		interestButton = (ImageButton) rootView.findViewById(R.id.ib_focus_interest);
		interestButton.setOnClickListener(this);
		noNetworkView = rootView.findViewById(R.id.include_focus_nonetwork);
		noNetworkView.setOnClickListener(this);
		promptText = (TextView) rootView.findViewById(R.id.tv_focus_prompt);
		// The interest button and prompt text appear only on the session user's own list.
		if (UserSession.getUserId()==userId) {
			interestButton.setVisibility(View.VISIBLE);
			promptText.setVisibility(View.VISIBLE);
		}else {
			interestButton.setVisibility(View.GONE);
			promptText.setVisibility(View.GONE);
		}
		
		focusListView = (PullToRefreshListView) rootView.findViewById(R.id.plv_focus_myfocus);
		focusListView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_up));
		focusListView.setOnRefreshListener(new FocusRefreshListener(this));
		
		focusAdapter = new FocusAdapter(context);
        focusListView.setAdapter(focusAdapter);
        focusListView.setOnItemClickListener(this);

		//设置空视图
		focusListView.setEmptyView(promptLayout);
		
	}

	/**
	 * Fetches page 1 only on the first visible pass, while hasLoaded is still false.
	 */
	@Override
	protected void loadOnVisible() {
		if (hasLoaded) { 
			LogUtil.i("focusDatas.size()---->", " == "+focusData.size());
			if (focusData.size()<1) {
			}
		} else {
			requestFirstPage();
		}
	}

	@Override
	public void onResume() {
        super.onResume();
        if (needRefresh) {
        	needRefresh = false;
        	requestFirstPage();
        }
    }

	/**
	 * Always asks for page 1, whatever currentPage holds. For example, with title VIP and the
	 * session's own id 42, the path ends in VIP/42/1/10. For another user's list, the viewer's id
	 * is inserted before the page number.
	 */
	final void requestFirstPage() {
        NetWorkDataWrapper wrapper = new NetWorkDataWrapper();
        wrapper.method = "GET";
        wrapper.needCache = true;
        if (UserSession.getUserId()== userId) {
        	wrapper.url = "http://203.0.113.10:9888/MobileService.svc/GetMyFocusUserList/%20/"+urlTitle+"/"+userId+"/1/"+pageSize;
		}else {
			wrapper.url = "http://203.0.113.10:9888/MobileService.svc/GetOtherFocusUserList/%20/"+urlTitle+"/"+userId+
					"/"+UserSession.getUserId()+"/1/"+pageSize;
		}
        NetWorkDataManager.getInstance().execute(context, wrapper, firstPageCallback);
    }
	//加载下一页
	final void requestNextPage() {
		NetWorkDataWrapper wrapper = new NetWorkDataWrapper();
        wrapper.method = "GET";
        wrapper.needCache = true;
        if (UserSession.getUserId()== userId) {
        	wrapper.url = "http://203.0.113.10:9888/MobileService.svc/GetMyFocusUserList/%20/"+urlTitle+"/"+userId+"/"+currentPage+"/"+pageSize;
		}else {
			wrapper.url = "http://203.0.113.10:9888/MobileService.svc/GetOtherFocusUserList/%20/"+urlTitle+"/"+userId+
					"/"+UserSession.getUserId()+"/"+currentPage+"/"+pageSize;
		}
		
        NetWorkDataManager.getInstance().execute(context, wrapper, nextPageCallback);
	}

	/**
	 * The interest button passes userGrade to the recommendation screen. Tapping the no-network
	 * view hides it and retries page 1.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//点击兴趣爱好按钮
		case R.id.ib_focus_interest:
			Intent intent = new Intent(context, FocusRecommendActivity.class);
			intent.putExtra("userGrade", userGrade);
			startActivity(intent);
			break;
		//无网络点击再试一次，重新刷新
		case R.id.include_focus_nonetwork:
			noNetworkView.setVisibility(View.GONE);
			requestFirstPage();
			break;
		}
	}
	
	
	/**
	 * An inner class, so it reads the outer focusData list. Neither setData nor appendData
	 * notifies the list view, so callers must do that afterward.
	 */
	class FocusAdapter extends BaseAdapter {
		Context context;
		public FocusAdapter(Context context) {
			this.context = context;
		}

		@Override
		public int getCount() {
			return focusData.size();
		}

		public WoniuFocusData getItemData(int position) {
			return focusData.get(position);
		}

		@Override
		public Object getItem(int position) {
			return getItemData(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are recycled through ViewHolder, so the focus button visibility, grade views and
		 * button image are set again on every bind. The button hides on the session user's own
		 * row. Grade matching ignores case, so "mvp" gets the MVP icon, and other grades hide both
		 * grade views. isFocus 0 shows the add image, 1 the already-following image, and any other
		 * value, such as 2, the mutual image. A new click listener bound to this position is set
		 * on each bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_woniu_focus, parent, false);
				holder.avatarView = (CircleImageView) convertView.findViewById(R.id.iv_item_focus_pic);
				holder.gradeIcon = (ImageView) convertView.findViewById(R.id.iv_item_focus_usergrade);
				holder.keywordText = (TextView) convertView.findViewById(R.id.tv_item_focus_keyword);
				holder.gradeText = (TextView) convertView.findViewById(R.id.tv_item_focus_usergrade);
				holder.roleText = (TextView) convertView.findViewById(R.id.tv_item_focus_role);
				holder.fansText = (TextView) convertView.findViewById(R.id.tv_item_focus_num);
				holder.focusButton = (ImageButton) convertView.findViewById(R.id.btn_item_focus_focus);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			if (UserSession.getUserId()==focusData.get(position).getUserId()) {
				holder.focusButton.setVisibility(View.GONE);
			}else {
				holder.focusButton.setVisibility(View.VISIBLE);
			}
			//显示头像
			ImageLoader.getInstance().displayImage(focusData.get(position).getPhotoUrl(), holder.avatarView, NBApplication.options);
			if (focusData.get(position).getNickName() != null) {
				holder.keywordText.setText(focusData.get(position).getNickName()+"");
			}
			
			if (focusData.get(position).getBandRole() != null) {
				holder.roleText.setText(focusData.get(position).getBandRole()+"");
			}
			
			if (focusData.get(position).getUserGrade().toUpperCase().equals("MVP")) {
				holder.gradeIcon.setVisibility(View.VISIBLE);
				holder.gradeText.setVisibility(View.VISIBLE);
				holder.gradeIcon.setImageResource(R.drawable.icon_mvp);
				holder.gradeText.setText("(MVP)");
			} else if(focusData.get(position).getUserGrade().toUpperCase().equals("VIP")) {
				holder.gradeIcon.setVisibility(View.VISIBLE);
				holder.gradeText.setVisibility(View.VISIBLE);
				holder.gradeIcon.setImageResource(R.drawable.icon_vip);
				holder.gradeText.setText("(VIP)");
			}else {
				holder.gradeIcon.setVisibility(View.GONE);
				holder.gradeText.setVisibility(View.GONE);
			}
			
			holder.fansText.setText(focusData.get(position).getFansCount()+"");
			//判断关注状态
			if (focusData.get(position).getIsFocus()==0) {
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_addfocus));
			}else if (focusData.get(position).getIsFocus()==1) {
				holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_alreadyfocus));
			} else{
                holder.focusButton.setImageDrawable(context.getResources().getDrawable(R.drawable.btn_eachother_focus));
            }
			holder.focusButton.setOnClickListener(new FocusButtonClickListener(this, position));
			
			return convertView;
		}
		class ViewHolder {
			private CircleImageView avatarView;
			private ImageView gradeIcon;
			private TextView keywordText, gradeText, roleText, fansText;
			private ImageButton focusButton;
		}
		
		/**
		 * Appends in order and keeps duplicates, so loading the same page twice repeats its rows.
		 */
		public void appendData(List<WoniuFocusData> datas) {
			for (int i = 0; i < datas.size(); i++) {
				focusData.add(datas.get(i));
			}
		}

		//传递数据
		public void setData(List<WoniuFocusData> datas) {
			focusData.clear();
			focusData.addAll(datas);
		}

	}

	/**
	 * Shifts the position down by one to skip the list's loading header row at index 0, so the
	 * first user arrives as position 1 and maps to index 0. Tapping the session user's own row
	 * does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		position=position-1;
		LogUtil.i("position:---->", ""+position);
		if (UserSession.getUserId()!=focusData.get(position).getUserId()) {
			Intent intent=new Intent(context,OtherUserActivity.class);
			intent.putExtra("UserId", focusData.get(position).getUserId());
			startActivity(intent);
		}
	}
}
