/*
 * Shows the user's wallet balances and a rate description, with buttons to go back, open the
 * wallet detail screen or start a top-up. initData binds the views, sends the wallet and rate
 * requests, and registers with the default EventBus, and onDestroy unregisters it. A posted
 * EventBusBean whose paystatus is true reloads the wallet, so a payment-status event refreshes the
 * balances. Wallet responses are stored in the wallet field and drawn by updateBalance.
 */
package com.gallaren.activity.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.BaseActivity;
import com.gallaren.activity.payment.TopupActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.EventBusBean;
import com.gallaren.model.bean.NiubiRate;
import com.gallaren.model.bean.Wallet;
import com.gallaren.model.response.MyWalletResponse;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyWalletActivity extends BaseActivity implements View.OnClickListener {
	TextView pageBackView;
	TextView walletDetailButton;
	TextView balanceView;
	TextView iosBalanceView;
	TextView niubiDescriptionView;
	Button topupButton;
	/**
	 * The wallet last parsed from the server. It is null until the first successful load, which
	 * updateBalance checks.
	 */
	Wallet wallet;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_wallet;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		pageBackView = (TextView) findViewById(R.id.page_back);
		walletDetailButton = (TextView) findViewById(R.id.wallet_detail);
		balanceView = (TextView) findViewById(R.id.balance_value);
		iosBalanceView = (TextView) findViewById(R.id.ios_balance);
        niubiDescriptionView = (TextView) findViewById(R.id.niubi_description);
		topupButton = (Button) findViewById(R.id.goto_topup);

		pageBackView.setOnClickListener(this);
		walletDetailButton.setOnClickListener(this);
		topupButton.setOnClickListener(this);
		loadWallet();
        loadRate();
		// Registration pairs with the unregister in onDestroy. Without that pairing, the bus would
		// keep a reference to the destroyed activity.
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * EventBus calls this for each posted EventBusBean; events with paystatus false are ignored.
	 */
	@Subscribe
	public void onEvent(EventBusBean eventBusBean) {
		if (eventBusBean.paystatus) {
			loadWallet();
		}
	}

	/**
	 * The nb_ios amount is formatted into the balance_tips string, and nb_android is shown as the
	 * main balance figure.
	 */
	private void updateBalance() {
		if (wallet != null) {
			String iosBalance = String.format(getString(R.string.balance_tips), String.valueOf(wallet.getNb_ios()));
			iosBalanceView.setText(iosBalance);
			balanceView.setText(String.valueOf(wallet.getNb_android()));
		}
	}

    /**
     * GET of the wallet rate settings with no wait dialog. On success, the rmb and nb values are
     * formatted into the wallet_description text; failures are ignored and the text stays as laid
     * out.
     */
    public void loadRate() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("wallet") + "/settings/rate";
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener(){
                    @Override
                    public void requestSuccess(String response) {
                        NiubiRate rate = JsonUtils.fromJson(response, NiubiRate.class);
                        String description = String.format(getString(R.string.wallet_description), String.valueOf(rate.getRmb()), String.valueOf(rate.getNb()));
                        niubiDescriptionView.setText(description);
                    }

                    @Override
                    public void requestError(VolleyError error) {
                    }

                    @Override
                    public void noConnectionError(VolleyError noConnectionError) {
                    }
                };
            }
        }, this);
    }

	/**
	 * GET of the user-type wallet with a wait dialog. A parsed response replaces the wallet field
	 * and redraws the balances; errors and unparsable replies leave the last shown values.
	 */
	public void loadWallet() {
		RequestManager.getInstance().getRequest(new ApiRequest() {
			@Override
			public String getUrl() {
				return ApiUrls.v2Url("user") + "/" + UserSession.getInstance().getUserType() + "/wallet";
			}

			@Override
			public boolean showWaitDialog() {
				return true;
			}

			@Override
			public ResponseListener getRespListener() {
				return new ResponseListener(){
					@Override
					public void requestSuccess(String response) {
						MyWalletResponse walletResponse = JsonUtils.fromJson(response, MyWalletResponse.class);
						if (walletResponse != null) {
							wallet = walletResponse.getWallet();
							updateBalance();
						}
					}

					@Override
					public void requestError(VolleyError error) {
					}

					@Override
					public void noConnectionError(VolleyError noConnectionError) {
					}
				};
			}
		}, this);
	}

	@Override
	public void onClick(View view) {
		// Dispatches on view id for the three views registered in initData; any other id does
		// nothing.
		switch (view.getId()) {
			case R.id.page_back:
				this.finish();
				break;
			case R.id.wallet_detail:
				Intent walletDetailinent = new Intent();
				walletDetailinent.setClass(this, WalletDetailActivity.class);
				startActivity(walletDetailinent);
				break;
			case R.id.goto_topup:
				Intent topup = new Intent();
				topup.setClass(this, TopupActivity.class);
				startActivity(topup);
				break;
		}
	}
}
