/*
 * Shows the signed-in user's collection as a pull-to-refresh list and opens or offers to delete an
 * entry on tap or long press. Pages are fetched from a GetMyCollection endpoint whose path carries
 * the user id, page number and page size, and the results are handled by three callback objects
 * built around this fragment. The shared collectionList holds the rows, and the inner
 * CollectAdapter both renders and mutates it. UserSession's collection-changed flag decides on
 * each resume whether to refetch (signed in) or empty the list (signed out).
 */
package com.gallaren.ui.fregments;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.logic.network.http.RequestCallback;
import com.gallaren.logic.network.http.RequestManager;
import com.gallaren.logic.network.http.RequestParams;
import com.gallaren.models.bean.WoniuCollectionData;
import com.gallaren.ui.activities.courses.TeachDetailsActivity;
import com.gallaren.ui.activities.woniu.WorkPlayActivity;
import com.gallaren.ui.base.BaseFragment;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.MobclickAgentUtil;
import com.gallaren.utils.NetworkUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 我牛收藏列表的fregment
 */
public class WoniuCollectFregment extends BaseFragment implements
		AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

	/**
	 * The list supports pulling from both ends; its internal ListView carries the adapter and the
	 * click listeners.
	 */
	PullToRefreshListView listView;
	CollectAdapter adapter;
	LinearLayout promptLayout;
	/**
	 * Backing rows shared by the fragment and CollectAdapter; only the adapter's replaceItems and
	 * appendItems, plus the signed-out branch of onResume, change it.
	 */
	List<WoniuCollectionData> collectionList = new ArrayList<WoniuCollectionData>();
	/**
	 * Page number sent by loadPage; the first-page and reload requests always send 1 instead of
	 * this value.
	 */
	int page = 1; // 用于分页
	/**
	 * Sent as the last path segment of every request, so each page asks for at most 10 rows.
	 */
	private int pageSize = 10;// 每一页最多存放的数据量

	@Override
	protected int getFrameLayoutId() {
		return R.layout.fragement_woniu_collection;
	}

	@Override
	protected void setupViews() {
		listView = (PullToRefreshListView) mInflaterView
				.findViewById(R.id.list_temporarywoniu_collection);
		promptLayout = (LinearLayout) mInflaterView
				.findViewById(R.id.layout_temporarywoniu_prompt_collect);
		// BOTH enables pull-down and pull-up; the pull label is replaced only for the end (footer)
		// loading layout.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.getLoadingLayoutProxy(false, true).setPullLabel(
				getString(R.string.pull_to_refresh_pull_up));

		listView.setOnRefreshListener(new PullToRefreshListener(this));

		// Adapter and listeners go on the wrapped ListView, so reported positions are row
		// positions of that inner list.
		ListView internalListView = listView.getRefreshableView();
		registerForContextMenu(internalListView);
		adapter = new CollectAdapter(mActivity);
		internalListView.setAdapter(adapter);
		internalListView.setOnItemClickListener(this);
		internalListView.setOnItemLongClickListener(this);
	}

	@Override
	protected void initialized() {
		// Only loads when the list is still empty, so returning to an already filled fragment does
		// not refetch here.
		if (UserSession.isLoggedIn() && collectionList.size() <= 0) {
			mInflaterView.findViewById(R.id.lin_collect_collect).setVisibility(
					View.VISIBLE);
			loadFirstPage();
			Log.i("--->>>--->>>--->>>",
					"走了fragment的onCreateView（）方法");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgentUtil.onPageStart("WoniuCollect_Page"); // 统计页面
		MobclickAgentUtil.onResumeDuration(getActivity());

		// Signed in: refetch only if the collection changed and the network is up. The flag is
		// cleared only after sending, so a resume while offline keeps it set and retries later.
		if (UserSession.isLoggedIn()) {
			if (UserSession.isCollectionChanged() && NetworkUtils.isConnected(mActivity)) {
				loadFirstPage();
				UserSession.setCollectionChanged(false);
			}
		} else {
			// Signed out: drop any cached rows once, then show the prompt and hide the list
			// container.
			if (UserSession.isCollectionChanged()) {
				collectionList.clear();
				adapter.notifyDataSetChanged();
				UserSession.setCollectionChanged(false);
			}
			promptLayout.setVisibility(View.VISIBLE);
			mInflaterView.findViewById(R.id.lin_collect_collect).setVisibility(
					View.GONE);

		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgentUtil.onPageEnd("WoniuCollect_Page");
		MobclickAgentUtil.onPauseDuration(getActivity());
	}

	/**
	 * 获取数据
	 */
	private void loadFirstPage() {

		// Uses the same request settings and URL as reloadPage; the two differ only in which
		// callback receives the response.
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showLoading = true;
		String url = "http://203.0.113.10:9880/mobileservice.svc/GetMyCollection/"
				+ UserSession.getUserId()
				+ "/"
				+ 1
				+ "/"
				+ pageSize;
		params.url = url;
		RequestManager.getInstance().send(mActivity, params, firstPageCallback);

	}

	/**
	 * 重新加载数据
	 */
	final void reloadPage() {
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showLoading = true;
		String url = "http://203.0.113.10:9880/mobileservice.svc/GetMyCollection/"
				+ UserSession.getUserId()
				+ "/"
				+ 1
				+ "/"
				+ pageSize;
		params.url = url;
		RequestManager.getInstance().send(mActivity, params, reloadCallback);
	}

	/**
	 * 加载下一页数据
	 */
	final void loadPage() {
		// Unlike the two methods above, the page segment comes from the page field, e.g. page 2
		// with pageSize 10 ends the path in /2/10.
		RequestParams params = new RequestParams();
		params.method = "GET";
		params.showLoading = true;
		String url = "http://203.0.113.10:9880/mobileservice.svc/GetMyCollection/"
				+ UserSession.getUserId() + "/" + page + "/" + pageSize;
		params.url = url;
		RequestManager.getInstance().send(mActivity, params, pageCallback);
	}

	/**
	 * 第一页的数据获取回调
	 */
	private RequestCallback firstPageCallback = new FirstPageCallback2(this);

	/**
	 * 重新刷新数据回调
	 */
	private RequestCallback reloadCallback = new ReloadCallback(this);

	/**
	 * 下一页数据获取回调
	 */
	private RequestCallback pageCallback = new PageCallback(this);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Converts the row position to a collectionList index by subtracting one, e.g. row 1 opens
		// index 0.
		openItem(position - 1);

	}

	/**
	 * 打开收藏项的具体界面
	 * 
	 * @param position
	 */
	private void openItem(int position) {
		Intent intent = new Intent();
		// 点击课程进入课程教程界面
		if (adapter.getItemAt(position).getType() == 3) {
			intent.setClass(mActivity, TeachDetailsActivity.class);
		} else {
			intent.setClass(mActivity, WorkPlayActivity.class);
			intent.putExtra("VideoType", adapter.getItemAt(position).getType());
		}
		intent.putExtra("VideoId", adapter.getItemAt(position).getId());
		startActivity(intent);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// Non-cancelable confirmation; the delete listener gets the same minus-one index mapping
		// as openItem.
		new IosAlertDialog(mActivity).builder().setCancelable(false).setAutoDismiss(true)
				.setTitle(getResources().getString(R.string.title_isdelete))
				.setMessage("你确定删除此收藏吗？")
				.setPositiveButton(getResources().getString(R.string.yes_isdelete),
						new DeleteDialogListener(this, position - 1))
				.setNegativeButton(getResources().getString(R.string.cancel_running_download),
						new CancelDialogListener(this)).show();
		// Returning true consumes the long press so onItemClick is not also fired for it.
		return true;

	}

	/**
	 * Reads and writes the outer collectionList directly rather than keeping its own copy.
	 */
	class CollectAdapter extends BaseAdapter {
		private Context context;

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public CollectAdapter(Context context) {
			super();
			this.context = context;
		}

		@Override
		public int getCount() {
			return collectionList.size();
		}

		public WoniuCollectionData getItemAt(int position) {
			return collectionList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row index doubles as the id, so ids are not stable across replaceItems or
			// appendItems.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			// View-holder reuse: the lookups run only when a row is first inflated; recycled rows
			// fetch the cached views from the tag.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_woniu_collection, parent, false);
				viewHolder.picView = (ImageView) convertView
						.findViewById(R.id.iv_item_collection_pic);
				viewHolder.keywordView = (TextView) convertView
						.findViewById(R.id.tv_item_collection_keyword);
				viewHolder.singerView = (TextView) convertView
						.findViewById(R.id.tv_item_collection_singer);
				viewHolder.playCountView = (TextView) convertView
						.findViewById(R.id.tv_item_collection_num);
				viewHolder.commentCountView = (TextView) convertView
						.findViewById(R.id.tv_item_collection_comments);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}

			ImageLoader.getInstance().displayImage(
					collectionList.get(position).getPicUrl(),
					viewHolder.picView, NBApplication.options);
			// String concatenation turns numbers into text and a null field into the literal
			// "null".
			viewHolder.keywordView.setText("" + collectionList.get(position).getName());
			viewHolder.singerView.setText("" +
					collectionList.get(position).getNickName());
			viewHolder.playCountView.setText(""
					+ collectionList.get(position).getPlayTimes());
			viewHolder.commentCountView.setText(""
					+ collectionList.get(position).getCommentCount());
			return convertView;
		}

		/**
		 * Neither replaceItems nor appendItems notifies the list, so callers must call
		 * notifyDataSetChanged afterwards.
		 */
		public void replaceItems(List<WoniuCollectionData> items) {
			collectionList.clear();
			for (int i = 0; i < items.size(); i++) {
				collectionList.add(items.get(i));
			}
		}

		public void appendItems(List<WoniuCollectionData> items) {
			for (int i = 0; i < items.size(); i++) {
				collectionList.add(items.get(i));
			}

		}

		class ViewHolder {
			private ImageView picView;
			private TextView keywordView;
			private TextView singerView;
			private TextView playCountView;
			private TextView commentCountView;
		}

	}

}
