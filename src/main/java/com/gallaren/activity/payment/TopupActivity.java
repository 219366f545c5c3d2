/*
 * Lets the user pick a top-up amount from a two-column grid filled from the server, then hands the
 * chosen level to PaymentUtil to start the payment. The payment result comes back through
 * getPayResult, which passes its code to PaymentUtil, and the outcome arrives through paySuccess,
 * payFail or payCancel. Success posts an EventBusBean with paystatus set and closes the screen.
 */
package com.gallaren.activity.payment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.gallaren.R;
import com.gallaren.activity.adapter.TopupLevelAdapter;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.DensityUtils;
import com.gallaren.common.util.Logger;
import com.gallaren.common.payment.PaymentUtil;
import com.gallaren.common.widgets.GridSpacingDecoration;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.TopupLevel;
import com.pingplusplus.libone.PayResultCallBack;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class TopupActivity extends TitleBarActivity implements View.OnClickListener, PaymentUtil.PayCallBack,
    PayResultCallBack {

  RecyclerView levelList;
  Button topupButton;
  TopupLevelAdapter levelAdapter;
  /**
   * The adapter shares this list, so loadLevels changes it in place rather than replacing it.
   */
  ArrayList<TopupLevel> levels = new ArrayList<TopupLevel>();
  PaymentUtil paymentUtil = null;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_topup;
  }

  @Override
  protected void initData(Bundle savedInstanceState) {
    setLeftIcon(R.mipmap.back);
    setLeftText(getString(R.string.topup));
    levelList = (RecyclerView) findViewById(R.id.topup_recycleview);
    topupButton = (Button) findViewById(R.id.goto_topup);
    paymentUtil = new PaymentUtil(this);

    GridLayoutManager lm = new GridLayoutManager(this, 2);
    levelList.setLayoutManager(lm);
    // The gap between grid cells is 15dp converted to pixels for the screen density.
    levelList.addItemDecoration(new GridSpacingDecoration(DensityUtils.dp2px(this, 15.0F)));
    levelAdapter = new TopupLevelAdapter(this, levels);
    levelList.setAdapter(levelAdapter);

    topupButton.setOnClickListener(this);
    loadLevels();
  }

  /**
   * Fetches the level list. The listener clears and refills levels, then notifies the adapter so
   * the grid redraws.
   */
  private void loadLevels() {
    RequestManager.getInstance()
        .getRequest(new ApiRequest() {

          @Override
          public String getUrl() {
            return ApiUrls.v2Url("wallet/settings/levels");
          }

          @Override
          public boolean showWaitDialog() {
            return true;
          }

          @Override
          public ResponseListener getRespListener() {
            return new ResponseListener() {
              @Override
              public void requestSuccess(String json) {
                ArrayList<TopupLevel> topuplevels = JsonUtils.fromJson(json,
                    new TypeToken<ArrayList<TopupLevel>>() {}.getType());
                if (levels != null) {
                  levels.clear();
                  levels.addAll(topuplevels);
                  levelAdapter.notifyDataSetChanged();
                }

              }

              @Override
              public void requestError(VolleyError e) {

              }

              @Override
              public void noConnectionError(VolleyError e) {

              }
            };

          }

        }, this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.goto_topup:
        int pos = levelAdapter.getSelectedPosition();
        Logger.DEBUG("select pos:" + pos);
        // Uses whichever position the adapter reports as selected, which requires loadLevels to
        // have filled the list first.
        TopupLevel level = levels.get(pos);
        paymentUtil.setTopupLevel(level);
        paymentUtil.gotoPay();
        // The callback is registered after gotoPay starts the payment, and this activity then
        // receives the outcome methods.
        paymentUtil.setCallBack(this);
        break;
    }
  }

  @Override
  public void getPayResult(Intent data) {
    if (data != null) {
      int code = data.getExtras().getInt("code");
      paymentUtil.handlePayResult(code);
    }
  }

  @Override
  public void payFail() {
    // do nothing
  }

  @Override
  public void paySuccess(String orderno) {
    EventBusBean bean = new EventBusBean();
    bean.paystatus = true;
    EventBus.getDefault().post(bean);
    finish();
  }

  @Override
  public void payCancel() {
    // do nothing
  }

}
