/*
 * Shows song works in a two-column grid, fetched from the music songs API ten per page and ordered
 * by popularity when the argument selects MODE_HOT. refresh requests page 1 and replaces the list;
 * loadMore requests the page after those already held and appends. After every response, success
 * or failure, the optional SwipeListener's onLoadMore is called. When the list is empty a
 * placeholder appears, and its image opens PracticeActivity.
 */
package com.gallaren.activity.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.adapter.WorksAdapter;
import com.gallaren.activity.works.PracticeActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.GridSpacingDecoration;
import com.gallaren.common.widgets.NoDataView;
import com.gallaren.common.widgets.swipelayout.SwipeListener;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.PracticeResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SingWorksFragment2 extends Fragment implements View.OnClickListener {
	RecyclerView recyclerView;
	WorksAdapter adapter;
	SwipeListener loadListener;

	NoDataView noDataView;
	LinearLayout emptyLayout;

	ArrayList<Works> works = new ArrayList<>();
	ImageView singImage;

	/**
	 * Chosen from the fragment argument in initViews; only MODE_HOT changes the request, adding
	 * order=hot.
	 */
	int mode = MODE_HOT;

	public static int MODE_HOT = 0;
	public static int MODE_NEW = 1;

	/**
	 * Read by the response callback to choose between appending and replacing the list.
	 */
	boolean loadingMore = false;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_singworks, container, false);
		initViews(view);
		return view;
	}

	public void setLoadListener(SwipeListener loadListener) {
		this.loadListener = loadListener;
	}

	private void initViews(View view) {
		// Requires arguments holding the mode int; initViews runs from onCreateView, so they must
		// be set before the view is created.
		mode = getArguments().getInt(Keys.IntentKeys.keyInt);
		recyclerView = (RecyclerView) view.findViewById(R.id.work_recycleview);
		emptyLayout = (LinearLayout) view.findViewById(R.id.no_data_layout);
		noDataView = (NoDataView) view.findViewById(R.id.no_data_view);
		singImage = (ImageView) view.findViewById(R.id.sing_image);
		adapter = new WorksAdapter(this.getActivity(), works);
		GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
		recyclerView.setLayoutManager(gridLayoutManager);
		recyclerView.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(getActivity(), 10.0F)));
		recyclerView.setAdapter(adapter);
		// Every scroll-state change calls the listener's onRefresh.
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
				if (loadListener != null) {
					loadListener.onRefresh();
				}
			}
		});

		singImage.setOnClickListener(this);
		loadData(false);
	}

	public void refresh() {
		loadData(false);
	}

	public void loadMore() {
		loadData(true);
	}

	public RecyclerView getRecyclerView() {
		return recyclerView;
	}

	private void loadData(boolean loadMore) {
		if (loadMore) {
			int current = works.size();
			// Pages are rounded up: 25 held items give 2 + 1 = 3, so page 4 is requested; 20 give
			// exactly 2, so page 3.
			int pageNum = current / 10 + (current % 10 > 0 ? 1 : 0);
			Logger.debug("total size :" + current);
			Logger.debug("current page :" + pageNum);
			requestPage(pageNum + 1);
			// The flag is set after the request is issued; this works because the response is
			// handled later, in its callback.
			loadingMore = true;
		} else {
			requestPage(1);
			loadingMore = false;
		}
	}


	private void showLoadError() {
		// The no-connection placeholder appears only when nothing is shown; a failed load-more
		// keeps the existing list.
		if (works.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			noDataView.showNoConnection();
			singImage.setImageResource(R.mipmap.goto_practice);
		}
	}

	private void updateEmptyView() {
		if (works.size() == 0) {
			emptyLayout.setVisibility(View.VISIBLE);
			noDataView.showNoWorkAlt();
			singImage.setImageResource(R.mipmap.goto_practice);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	private void requestPage(final int page) {
		RequestManager.getInstance().getRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				String url = ApiUrls.rootUrl("api/music/songs");
				return url;
			}

			@Override
			public Map<String, String> getGETMethodParams() {
				Map<String, String> map = new HashMap<>();
				map.put("page", String.valueOf(page));
				map.put("size", "10");
				if (mode == MODE_HOT) {
					map.put("order", "hot");
				}
				return map;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener() {
					@Override
					public void requestSuccess(String s) {
						PracticeResponse response = (PracticeResponse) JsonUtils.fromJson(s, PracticeResponse.class);
						if (response != null) {
							// A refresh clears the old items before adding page 1; a load-more
							// appends. An unparsable response changes nothing.
							if (!loadingMore) {
								works.clear();
							}
							works.addAll(response.getSongs());
							adapter.notifyDataSetChanged();
						}
						// Shows the no-works placeholder for an empty list and hides it otherwise.
						updateEmptyView();
						if (loadListener != null) {
							// Called on success and on both error kinds so the listener is always
							// told the load ended.
							loadListener.onLoadMore();
						}
					}

					@Override
					public void requestError(VolleyError volleyError) {
						showLoadError();
						if (loadListener != null) {
							loadListener.onLoadMore();
						}
					}

					@Override
					public void noConnectionError(VolleyError volleyError) {
						showLoadError();
						if (loadListener != null) {
							loadListener.onLoadMore();
						}
					}
				};
			}

			@Override
			public String getApiVersion() {
				return "4.0";
			}

		}, getActivity());
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.sing_image:
				Intent intent = new Intent(getActivity(), PracticeActivity.class);
				startActivity(intent);
				break;
			default:
				break;
		}
	}
}
