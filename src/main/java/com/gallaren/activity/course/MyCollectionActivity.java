/*
 * Lists the user's bookmarked courses in a BookmarkListFragment, loading them from the bookmarks
 * API in pages of 10. Pulling down reloads page 1 and replaces the list; pulling up requests the
 * next page and appends it. A long press asks for confirmation and then sends a DELETE for that
 * bookmark. Two lists run in parallel: bookmarks holds the server records, and courses is rebuilt
 * from them one-to-one, so one index addresses the same entry in both. The loadingMore flag
 * decides whether a response replaces or appends, and whether an error shows the error view.
 * setListeners uses the fragment that initView creates.
 */
package com.gallaren.activity.course;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity2;
import com.gallaren.activity.adapter.BaseRecyclerAdapter;
import com.gallaren.activity.fragment.BookmarkListFragment;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.utils.Constants;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.UrlBuilder;
import com.gallaren.model.bean.BookMark;
import com.gallaren.model.bean.MasterCourse;
import com.gallaren.model.response.BookmarksResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的收藏
 */
public class MyCollectionActivity extends BaseActivity2 implements BookmarkListFragment.BookmarkListListener {

    BookmarkListFragment fragment;
    /**
     * Index i here is always the course of bookmarks.get(i); rebuildCourses and removeBookmark
     * keep this alignment.
     */
    ArrayList<MasterCourse> courses = new ArrayList<>();
    ArrayList<BookMark> bookmarks = new ArrayList<>();
    /**
     * When true, a response is appended and errors keep the current rows. When false, the list is
     * replaced and errors show the error view.
     */
    boolean loadingMore = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mycollection;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setTitleText("我的收藏");

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        fragment = new BookmarkListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean(Constants.ExtraKeys.ARG_FLAG, false);
        fragment.setArguments(bundle);
        transaction.add(R.id.fragment_container, fragment, BookmarkListFragment.class.getName());
        transaction.commit();
        fragment.setListener(this);

        // The first load is a refresh of page 1.
        loadCourses(false);
    }

    private void loadCourses(final boolean loadmore) {
        if (loadmore) {
            int total = courses.size();
            // This is the number of pages already loaded, rounding a partial page up; with 20
            // courses, page is 2 and page 3 is requested.
            int page = total / 10 + (total % 10 > 0 ? 1 : 0);
            Logger.log("total size :" + total);
            Logger.log("current page :" + page);
            requestBookmarks(page + 1);
            loadingMore = true;
        } else {
            requestBookmarks(1);
            loadingMore = false;
        }
    }

    private void rebuildCourses() {
        courses.clear();
        for (BookMark bookmark : bookmarks) {
            courses.add(bookmark.getCourse());
        }
    }

    private void requestBookmarks(final int page) {
        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildApiUrl("api/user/bookmarks");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public String getApiVersion() {
                return "4.1";
            }

            @Override
            public Map<String, String> getGETMethodParams() {
                Map<String, String> params = new HashMap<>();
                params.put("page", String.valueOf(page));
                params.put("size", "10");
                return params;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        BookmarksResponse response = JsonUtils.fromJson(result, BookmarksResponse.class);
                        // If parsing returns null, both lists stay as they were, but the
                        // empty-view check and finishRefresh below still run.
                        if (response != null) {
                            // A refresh clears the old bookmarks first so page 1 replaces them;
                            // load-more keeps them and appends.
                            if (!loadingMore) {
                                bookmarks.clear();
                            }
                            bookmarks.addAll(response.getBookmarks());

                            rebuildCourses();
                            fragment.setCourses(courses);
                        }
                        if (courses.size() <= 0) {
                            fragment.showEmptyView(true);
                        } else {
                            fragment.showEmptyView(false);
                        }
                        // The pull-to-refresh indicator is stopped on every success path,
                        // including a failed parse.
                        fragment.finishRefresh();
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {
                        fragment.finishRefresh();
                        // During load-more the error view is not shown, so rows already loaded
                        // stay visible.
                        if (!loadingMore) {
                            fragment.showErrorView();
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {
                        fragment.finishRefresh();
                        if (!loadingMore) {
                            fragment.showErrorView();
                        }
                    }
                };
            }
        };

        RequestManager.getInstance().sendGet(request, this);
    }

    public void removeBookmark(final int position) {
        // The course is read before the request so its id can build the URL; id 42 gives
        // ".../api/user/bookmark/42".
        final MasterCourse course = courses.get(position);

        ApiRequest request = new ApiRequest() {
            @Override
            public String getUrl() {
                return UrlBuilder.buildApiUrl("api/user/bookmark") + "/" + String.valueOf(course.getId());
            }

            @Override
            public String getApiVersion() {
                return "4.1";
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        // The same index is removed from both lists to keep them aligned. position
                        // must still point at the confirmed course when the response arrives.
                        courses.remove(position);
                        bookmarks.remove(position);
                        if (courses.size() == 0) {
                            fragment.showEmptyView(true);
                        }
                        // The shrunken list is pushed to the fragment's adapter so the row
                        // disappears.
                        fragment.getAdapter().setData(courses);
                    }

                    @Override
                    public void requestError(VolleyError volleyError) {

                    }

                    @Override
                    public void noConnectionError(VolleyError volleyError) {

                    }
                };
            }
        };
        RequestManager.getInstance().sendDelete(request, this);
    }

    private void confirmRemove(final int position) {
        // Only the positive button triggers removal; the negative button just closes the dialog.
        new MaterialDialog.Builder(this)
                .title("提示")
                .content("确定删除收藏?")
                .positiveText("确定")
                .negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        removeBookmark(position);
                    }
                })
                .build().show();
    }

    @Override
    public void setListeners() {
        // The fragment must already exist, meaning initView has run, because it and its adapter
        // are dereferenced here.
        fragment.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                loadCourses(false);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                loadCourses(true);
            }
        });

        fragment.getAdapter().setOnItemLongClickListener(new BaseRecyclerAdapter.ItemLongClickListener() {
            @Override
            public boolean onItemLongClick(int position, Object data) {
                confirmRemove(position);
                // Returning true consumes the long press.
                return true;
            }
        });
    }

}
