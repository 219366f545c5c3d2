/*
 * Shows promoted search keywords as tappable tips and opens SearchResultActivity for whatever
 * keyword is chosen. The keyword list is fetched once, when the activity is created, and converted
 * into a string array for SearchTipsGroupView. Tapping a tip and submitting the search box both go
 * through openResult with the same keyword. Cancel hides the keyboard, then closes the screen
 * after a short delay.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.KeyboardUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.Logger;
import com.gallaren.common.widgets.SearchTipsGroupView;
import com.gallaren.common.widgets.SearchView;
import com.gallaren.model.bean.SearchKeyword;
import com.gallaren.model.response.SearchKeywordsResponse;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener,SearchTipsGroupView.TipClickListener,SearchView.SearchListener{
	SearchView searchView;
	TextView cancelText;
    ScrollView hotKeywordsLayout;
    SearchTipsGroupView tipsGroupView;
    
    ArrayList<SearchKeyword> hotKeywords;
    String[] keywordArray;
    
    /**
     * Holds the last keyword passed to openResult, whether it came from a tip or from the search
     * box.
     */
    String pendingKeyword="";
    
	@Override
	protected int getLayoutId() {
		return R.layout.activity_search;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		searchView=(SearchView) this.findViewById(R.id.search_view);
		hotKeywordsLayout=(ScrollView) this.findViewById(R.id.hot_keywords_layout);
		tipsGroupView=(SearchTipsGroupView) this.findViewById(R.id.hot_search_tips);
		cancelText=(TextView) this.findViewById(R.id.cancel_text);
		
		searchView.setSearchActionListener(this);
		cancelText.setOnClickListener(this);
		
		this.loadHotKeywords();
	}
	
	private void loadHotKeywords(){
		// GETs search/promoted/keywords. The array keeps the server's order, so a tip's position
		// matches its index in hotKeywords. If the response does not parse, no tips are set, and
		// request errors are ignored.
		RequestManager.getInstance().getRequest(
				new ApiRequest() {

					@Override
					public String getUrl() {
						return ApiUrls.v1Url("search")+"/promoted/keywords";
					}

					@Override
					public ResponseListener getRespListener() {
						return new ResponseListener() {

							@Override
							public void requestSuccess(String result) {
								SearchKeywordsResponse resp=JsonUtils.fromJson(result, SearchKeywordsResponse.class);
								if(resp!=null){
									hotKeywords=resp.getKeywords();
									Logger.debug("recommend keywords count:"+hotKeywords.size());
									keywordArray=new String[hotKeywords.size()];
									int i=0;
									for (SearchKeyword searchKeyword : hotKeywords) {
										keywordArray[i]=searchKeyword.getKeyword();
										i++;
									}
									tipsGroupView.setTips(keywordArray, SearchActivity.this);
								}			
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
	
	public void openResult(String keyword){
		// Starts a separate result screen carrying the keyword under keyString. This activity
		// stays on the back stack.
		Intent intent=new Intent(this,SearchResultActivity.class);
		intent.putExtra(Keys.IntentKeys.keyString, keyword);
		this.startActivity(intent);
	}

	@Override
	public void onTipClick(int position, String tip) {
		Logger.debug("search position:"+position);
		Logger.debug("search keyword:"+tip);
		pendingKeyword=tip;
		this.openResult(this.pendingKeyword);
	}

	@Override
	public void onSearch(String keyword) {
		Logger.debug("search keyword:"+keyword);
		pendingKeyword=keyword;
		this.openResult(this.pendingKeyword);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.cancel_text:
			KeyboardUtils.hideKeyboard(searchView);
			// finish runs 100 ms after hideKeyboard instead of at once.
			new Handler().postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
					
				}
			}, 100);
			break;
		default:
			break;
		}
		
	}

}
