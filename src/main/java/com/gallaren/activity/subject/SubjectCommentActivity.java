/*
 * Lists the comments (fellows) on one subject and posts new comments or replies to them. The
 * subject arrives as an intent extra; its id drives both the paged getfellows-one fetch and the
 * sendfellowins post. Tapping a comment stores it in replyTo and pre-fills the input with an
 * "@name " prefix. A TextWatcher keeps replyTo, the input text and the send button's enabled state
 * consistent with each other. A successful send clears the input and reloads page 1.
 * dispatchTouchEvent hides the keyboard when a touch lands outside the input and the send button.
 */
package com.gallaren.activity.subject;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.SubjectFellowAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.Fellow;
import com.gallaren.model.bean.Subject;
import com.gallaren.model.response.FellowResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SubjectCommentActivity extends TitleBarActivity implements View.OnClickListener{
	
	Subject subject;
	PullToRefreshListView pullRefreshList;
	ListView listView;
	SubjectFellowAdapter adapter;
	TextView noDataView;
	EditText sendEdit;
	TextView sendButton;
	
	ArrayList<Fellow> fellows = new ArrayList<Fellow>();
	/**
	 * Chooses in requestFellows' success callback whether a page replaces fellows or is appended
	 * to it.
	 */
	boolean loadingMore = false;
	Fellow replyTo = null;
	
	@Override
	protected int getLayoutId() {
		return R.layout.activity_subjectcomment;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setLeftIcon(R.mipmap.back);
		setLeftText(getString(R.string.back));
		
		subject = (Subject) getIntent().getParcelableExtra(Keys.IntentKeys.subject);
		pullRefreshList = (PullToRefreshListView) findViewById(R.id.comment_listview);
		noDataView = (TextView)findViewById(R.id.no_data);
		sendEdit = (EditText) findViewById(R.id.send_edit);
		sendButton = (TextView) findViewById(R.id.send_button);
		listView = pullRefreshList.getRefreshableView();
		
		adapter = new SubjectFellowAdapter(this, subject, fellows);
		listView.setAdapter(adapter);
		
		pullRefreshList.setMode(Mode.BOTH);
		pullRefreshList.setOnRefreshListener(new OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Both the pull-down handler and the pull-up handler pass true, so a wait dialog
				// is shown; only the post-send reload passes false.
				loadFellows(false, true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadFellows(true, true);
			}
		});
		
		pullRefreshList.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 1 maps to the first fellow, so the list's positions are shifted by one
				// relative to the fellows list.
				replyTo = fellows.get(position - 1);
				String to = "@" + replyTo.getUsername() + " ";
				SpannableString sp = new SpannableString(to);
				// The color span covers "@name" but not the trailing space. For example, "@li "
				// has length 4, so the span is 0 to 3.
				sp.setSpan( new ForegroundColorSpan(
						getResources().getColor(R.color.theme_color) ), 0, to.length() - 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE );
				sendEdit.setText(sp);
				sendEdit.setSelection(sendEdit.getText().length());
				//show keyboard
				((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
	                .showSoftInput(sendEdit, InputMethodManager.SHOW_FORCED);
			}});
		
		// The send button starts with no click listener; the watcher attaches this activity as its
		// listener only when there is text to send.
		sendButton.setOnClickListener(null);
		sendEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				String text = sendEdit.getText().toString();
				// In reply mode the prefix alone does not count as content. "@li " keeps send
				// disabled, while "@li hi" enables it.
				if(replyTo != null){
					String reply = "@" + replyTo.getUsername() + " ";
					if(text.startsWith(reply)){
						if(text.length() == reply.length()){
							sendButton.setTextColor(getResources().getColor(R.color.text_gray));
							sendButton.setOnClickListener(null);
						}else{
							sendButton.setTextColor(Color.parseColor("#4990E2"));
							sendButton.setOnClickListener(SubjectCommentActivity.this);
						}
					}else{
						// Deleting into the prefix ends reply mode and wipes the input.
						// setText("") fires this watcher again with replyTo null and empty text,
						// which disables the send button.
						replyTo = null;
						sendEdit.setText("");
					}
				}else{
					if(text.length() > 0){
						sendButton.setTextColor(Color.parseColor("#4990E2"));
						sendButton.setOnClickListener(SubjectCommentActivity.this);
					}
					else{
						sendButton.setTextColor(getResources().getColor(R.color.text_gray));
						sendButton.setOnClickListener(null);
					}
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
		
		sendEdit.requestFocus();
		loadFellows(false, true);
	}
	
	/**
	 * Returns true only when the focused view is an EditText and the touch point lies strictly
	 * outside both its window rectangle and the send button's. A null or non-EditText focus
	 * returns false, so the keyboard is left alone.
	 */
	public boolean isTouchOutsideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
        	int[] location = {0, 0};
            v.getLocationInWindow(location);
            int left = location[0];
            int top = location[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();
            
            int[] postion = {0, 0};
            sendButton.getLocationInWindow(postion);
            int l = postion[0];
            int t = postion[1];
            int b = t + sendButton.getHeight();
            int r = l + sendButton.getWidth();
            if ((event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) ||
                    (event.getX() > l && event.getX() < r
                    && event.getY() > t && event.getY() < b)) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }
	/**
	 * focusView must be non-null whenever the InputMethodManager exists. It returns the result of
	 * hideSoftInputFromWindow, which dispatchTouchEvent uses to decide whether to consume the
	 * touch.
	 */
	public static Boolean hideKeyboard(Context context, View focusView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            return imm.hideSoftInputFromWindow(focusView.getWindowToken(), 0);
        }
        return false;
    }
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN is checked. The touch is consumed only if the keyboard was actually
        // hidden; otherwise it continues through normal dispatch, so taps on the input and the
        // send button still reach them.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isTouchOutsideInput(v, event)) {
                boolean hidden = hideKeyboard(SubjectCommentActivity.this, v);
                if (hidden) {
                    return true;
                }
            }
        }

        return super.dispatchTouchEvent(event);
    }

	private void loadFellows(boolean up, boolean showWait){
		if(up){
			int size = fellows.size();
			// Counts pages already held and rounds up. For example, 15 fellows give 1 + 1 = 2, so
			// page 3 is requested. The divisor matches the count parameter of 10.
			int currentPage = size / 10 + (size % 10 > 0 ? 1 : 0);
			Logger.debug("total size :" + size);
			Logger.debug("current page :" + currentPage);
			requestFellows(currentPage + 1, showWait);
			loadingMore = true;
		}else{
			requestFellows(1, showWait);
			loadingMore = false;
		}
	}
	
	private void requestFellows(final int page, final boolean showWaitDialog) {
			RequestManager.getInstance().getRequest(new ApiRequest() {

				@Override
				public String getUrl() {
					return ApiUrls.v2Url("getfellows-one");
				}

				@Override
				public boolean showWaitDialog() {
					return showWaitDialog;
				}

				@Override
				public Map<String, String> getGETMethodParams() {
					Map<String, String> map = new HashMap<String, String>();
					// Comments are looked up by the subject's id under sendid, newest first, ten
					// per page.
					map.put("sendid", subject.getId());
					map.put("page", String.valueOf(page));
					map.put("count", "10");
					map.put("orderby", "dateDesc");
					return map;
				}

				@Override
				public ResponseListener getRespListener() {
					return new ResponseListener() {

						@Override
						public void requestSuccess(String response) {
							FellowResponse fellowResponse = JsonUtils.fromJson(response, FellowResponse.class);
						    if(fellowResponse != null){
						    	// The total comment count arrives as a string and is parsed. When
						    	// it is greater than zero, the title shows that count with the
						    	// comment suffix; otherwise it shows the plain label.
						    	if(Integer.parseInt(fellowResponse.getCount()) > 0)
						    		setTitle2(fellowResponse.getCount() + "条评论");
						    	else
						    		setTitle2("评论");
						    	if(!loadingMore){
						    		fellows.clear();
						    	}
						    	fellows.addAll(fellowResponse.getFellows());
						    	// The empty-state view tracks the merged list, not the single
						    	// page. An empty next page therefore leaves it hidden when earlier
						    	// comments exist.
						    	if(fellows.size() <= 0){
									noDataView.setVisibility(View.VISIBLE);
								}else{
									noDataView.setVisibility(View.GONE);
								}
						    	adapter.notifyDataSetChanged();
						    }
						    pullRefreshList.onRefreshComplete();
						}

						@Override
						public void requestError(VolleyError error) {
							// On failure the list is not changed; only the empty-state view is
							// resynced to the current size and the refresh is ended.
							if(fellows.size() <= 0){
								noDataView.setVisibility(View.VISIBLE);
					    	}else{
					    		noDataView.setVisibility(View.GONE);
					    	}
							pullRefreshList.onRefreshComplete();
						}

						@Override
						public void noConnectionError(VolleyError error) {
							if(fellows.size() <= 0){
								noDataView.setVisibility(View.VISIBLE);
					    	}else{
					    		noDataView.setVisibility(View.GONE);
					    	}
							pullRefreshList.onRefreshComplete();
						}
					};
				}

			}, this);
	}
	
	private void sendComment(){
		final String text = sendEdit.getText().toString();
		// An empty input sends nothing. In practice the button only gets a listener once the
		// watcher sees text.
		if(!TextUtils.isEmpty(text)){
			RequestManager.getInstance().postRequest(new ApiRequest() {
				
				@Override
				public String getUrl() {
					return ApiUrls.v2Url("sendfellowins");
				}
				
				@Override
				public boolean showWaitDialog() {
					return true;
				}
				
				@Override
				 public JSONObject getParams(){
					HashMap<String, String> map = new HashMap<String, String>();
					map.put("send", subject.getId());
					if(replyTo != null){
						// parentFellowId is "0" in both branches; the branches differ only in
						// parentUser and in whether the "@name " prefix is removed.
						map.put("parentFellowId", "0");
						map.put("parentUser", replyTo.getUserid());
						String to = "@" + replyTo.getUsername() + " ";
						// The content is the text after the prefix. For example, "@li thanks" with
						// replyTo li sends "thanks". The watcher keeps the text starting with that
						// prefix while replyTo is set.
						map.put("content", text.substring(to.length()));
					}else{
						map.put("parentFellowId", "0");
						// Without a reply target, parentUser carries the session's user type as a
						// string.
						map.put("parentUser", String.valueOf(UserSession.getInstance().getUserType()));
						map.put("content", text);
					}
					// The field map is handed to JsonBuilder under the name "fellow" to form the
					// POST body.
					return JsonBuilder.getInstance().buildJson("fellow", map);
				}
				
				@Override
				public ResponseListener getRespListener() {
					return new ResponseListener() {

						@Override
						public void requestSuccess(String response) {
							ToastUtils.show(SubjectCommentActivity.this, "发送成功");
							// Clearing the input runs the watcher, which drops replyTo and
							// disables send before page 1 is reloaded without a dialog.
							sendEdit.setText("");
							loadFellows(false, false);
						}

						@Override
						public void requestError(VolleyError error) {
							
						}

						@Override
						public void noConnectionError(VolleyError error) {
							
						}
					};
				}
				
			}, this);
		}
	}
	
	@Override
	public void onClick(View view) {
		// Only send_button is handled, and it reaches here only while the watcher has attached
		// this listener.
		switch(view.getId()){
		case R.id.send_button:
			sendComment();
			break;
		}
	}

}
