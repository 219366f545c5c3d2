/*
 * Shows the user's coupons from the v2 "coupon/list" endpoint. When an item is tapped, it returns
 * that coupon's id and face value to the caller as the activity result. Intent extras supply a
 * preselected coupon id, a price string and a selectMode flag that is given to the adapter. Taps
 * produce a result only while selectMode is false. The adapter holds the selection state, and
 * returnSelectedCoupon reads it back after toggling.
 */
package com.gallaren.activity.course;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.activity.adapter.CouponAdapter;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.model.bean.CouponInfo;
import com.gallaren.model.response.CouponInfoResponse;

import java.util.ArrayList;

public class CouponActivity extends TitleBarActivity{
    PullToRefreshListView listView;
    CouponAdapter adapter;
    RelativeLayout emptyLayout;
    ArrayList<CouponInfo> coupons = new ArrayList<>();
    /**
     * Passed to adapter.selectCouponById after each load; -1 when the intent has no value.
     */
    int selectedIndex = -1;//从Intent中得到的选择项
    String extraText;
    boolean selectMode = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_coupon;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {

        selectedIndex = getIntent().getIntExtra(Keys.IntentKeys.keyId, -1);
        extraText = getIntent().getStringExtra(Keys.IntentKeys.coursePrice);
        selectMode = getIntent().getBooleanExtra(Keys.IntentKeys.keyBoolean, false);
        listView = (PullToRefreshListView) findViewById(R.id.refreshableListView);
        emptyLayout = (RelativeLayout) findViewById(R.id.no_coupon_layout);
        adapter = new CouponAdapter(this, coupons, selectMode);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                if(!selectMode) {
                    // The PullToRefreshListView's inner list counts its header row, so tapped row
                    // i maps to coupon index i - 1; the first coupon arrives as i = 1.
                    returnSelectedCoupon(i - 1);
                }
            }
        });
        setLeftText(getString(R.string.coupon));
        loadCoupons();
    }

    /**
     * Sends a GET with a wait dialog. On success the coupon list is cleared and refilled in place,
     * the preselection is reapplied and the empty layout is toggled. A null parse result changes
     * nothing. On error the empty layout shows only when no coupons are held, and a missing
     * connection does nothing.
     */
    public void loadCoupons(){
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("coupon/list");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String result) {
                        CouponInfoResponse couponResponse = JsonUtils.fromJson(result, CouponInfoResponse.class);
                        if(couponResponse != null){
                            coupons.clear();
                            coupons.addAll(couponResponse.getCoupons());
                            // Runs after the new items are in the list, so the id can be matched
                            // against the fresh coupons.
                            adapter.selectCouponById(selectedIndex);
                            adapter.notifyDataSetChanged();
                            if (coupons.size() > 0) {
                                emptyLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    }

                    @Override
                    public void requestError(VolleyError error) {
                        if (coupons.size() > 0) {
                            emptyLayout.setVisibility(View.GONE);
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void noConnectionError(VolleyError error) {

                    }
                };
            }
        }, this);
    }

    /**
     * 把所选优惠券的id和面额作为结果返回
     * @param position 所选位置，-1代表不使用优惠券
     */
    public void returnSelectedCoupon(int position){
        // The selection is toggled first and then read back. If it ends up cleared, or position is
        // -1, the result is id -1 with price 0. Otherwise it carries the coupon's id and getNb()
        // converted with intValue().
        adapter.toggleSelection(position);
        int couponId = -1;
        int couponPrice = 0;
        if(adapter.getSelectedPosition() != -1 && position != -1) {
            couponId = coupons.get(position).getId();
            couponPrice = coupons.get(position).getNb().intValue();
        }
        Intent intent = new Intent();
        intent.putExtra(Keys.IntentKeys.keyId, couponId);
        intent.putExtra(Keys.IntentKeys.couponPrice, couponPrice);
        // The result is always RESULT_OK, even when no coupon is chosen, and the screen closes
        // right away.
        setResult(RESULT_OK, intent);
        finish();
    }
}
