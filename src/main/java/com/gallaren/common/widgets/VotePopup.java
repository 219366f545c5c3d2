/*
 * Bottom popup for casting paid votes on a Works item. The vote count starts at 1 and is changed
 * by the minus, plus and preset ticket buttons, each of which redraws the quantity label. The vote
 * button posts the work id and count. A "walletNotEnough" message opens a top-up prompt; any other
 * reply toasts, notifies the VoteListener and closes the popup. The balance label is fetched at
 * construction and by refreshBalance, and tapping it or the description opens TopupActivity.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.payment.TopupActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonUtils;
import com.gallaren.common.util.ToastUtils;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.VoteResult;
import com.gallaren.model.bean.Wallet;
import com.gallaren.model.bean.Works;
import com.gallaren.model.response.MyWalletResponse;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class VotePopup implements View.OnClickListener{
    Context context;

    ImageView minusButton;
    TextView quantityView;
    ImageView addButton;
    ImageView ticket10Icon;
    ImageView ticket99Icon;
    ImageView ticket188Icon;
    ImageView ticket520Icon;
    ImageView ticket666Icon;
    ImageView ticket1314Icon;
    TextView balanceView;
    Button voteButton;
    TextView niubiDesView;

    LayoutInflater inflater = null;

    PopupWindow popupWindow;
    private View anchorView;
    /**
     * Number of votes to submit. The minus button never takes it below 1, plus has no upper limit,
     * and presets overwrite it, so 10 then plus gives 11.
     */
    int voteCount = 1;

    /**
     * Package-visible and null unless assigned from outside; when null, onVoteSuccess is skipped.
     */
    VoteListener listener = null;
    Works works;

    public VotePopup(Context context, View anchorView, Works works) {
        this.context = context;
        this.works = works;
        this.anchorView = anchorView;
        initViews();
    }

    private void initViews() {
        inflater = LayoutInflater.from(context);
        // With a null root, the PopupWindow constructor below decides the size.
        View popupView = LayoutInflater.from(context).inflate(R.layout.view_vote_popwin, null);

        minusButton = (ImageView) popupView.findViewById(R.id.vote_minus);
        quantityView = (TextView) popupView.findViewById(R.id.vote_quantity);
        niubiDesView = (TextView) popupView.findViewById(R.id.niubi_des);
        addButton = (ImageView) popupView.findViewById(R.id.vote_add);
        ticket10Icon = (ImageView) popupView.findViewById(R.id.ticket_10);
        ticket99Icon = (ImageView) popupView.findViewById(R.id.ticket_99);
        ticket188Icon = (ImageView) popupView.findViewById(R.id.ticket_188);
        ticket520Icon = (ImageView) popupView.findViewById(R.id.ticket_520);
        ticket666Icon = (ImageView) popupView.findViewById(R.id.ticket_666);
        ticket1314Icon = (ImageView) popupView.findViewById(R.id.ticket_1314);
        balanceView = (TextView) popupView.findViewById(R.id.left_niubi);
        voteButton = (Button) popupView.findViewById(R.id.vote_button);


        popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        voteButton.setOnClickListener(this);
        minusButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        ticket10Icon.setOnClickListener(this);
        ticket99Icon.setOnClickListener(this);
        ticket188Icon.setOnClickListener(this);
        ticket520Icon.setOnClickListener(this);
        ticket666Icon.setOnClickListener(this);
        ticket1314Icon.setOnClickListener(this);
        balanceView.setOnClickListener(this);
        niubiDesView.setOnClickListener(this);

        // The label shows 1 at once, while the balance request fills its label later, when the
        // response arrives.
        updateQuantityText();
        refreshBalance();
    }

    /**
     * Shows the popup at the bottom of the anchor's window; does nothing if it is already showing.
     */
    public void show2() {
        if(!popupWindow.isShowing()) {
            popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
        }
    }

    public void dismiss() {
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    private void updateQuantityText() {
        // Shows the count followed by a fixed unit character, for example 10 for a count of 10.
        quantityView.setText(String.valueOf(voteCount)+"票");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.vote_button:
                submitVote();
                break;
            case R.id.vote_minus:
                // Keeps the count at 1 or more.
                if(voteCount>1) {
                    voteCount--;
                    updateQuantityText();
                }
                break;
            case R.id.vote_add:
                voteCount++;
                updateQuantityText();
                break;
            case R.id.ticket_10:
                voteCount=10;
                updateQuantityText();
                break;
            case R.id.ticket_99:
                voteCount=99;
                updateQuantityText();
                break;
            case R.id.ticket_188:
                voteCount=188;
                updateQuantityText();
                break;
            case R.id.ticket_520:
                voteCount=520;
                updateQuantityText();
                break;
            case R.id.ticket_666:
                voteCount=666;
                updateQuantityText();
                break;
            case R.id.ticket_1314:
                voteCount=1314;
                updateQuantityText();
                break;
            // Both the balance label and the description open the top-up screen; the popup stays
            // open.
            case R.id.left_niubi:
            case R.id.niubi_des:
                Intent intent = new Intent();
                intent.setClass(context, TopupActivity.class);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * The work id and count are read inside getParams, so they reflect the values at the moment
     * the request manager calls it. On a request or connection error nothing happens and the popup
     * stays open.
     */
    private void submitVote() {
        RequestManager.getInstance().postRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.rootUrl("api/music/agree/work");
            }

            @Override
            public boolean showWaitDialog() {
                return true;
            }

            @Override
            public String getApiVersion() {
                // Marks this request with API version 4.0.
                return "4.0";
            }

            @Override
            public JSONObject getParams() {
                // Both values go as strings: id 42 with 10 votes gives
                // {"work_id":"42","vote_num":"10"}.
                Map map = new HashMap();
                map.put("work_id", String.valueOf(works.getId()));
                map.put("vote_num", String.valueOf(voteCount));
                return new JSONObject(map);
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        VoteResult voteResult = (VoteResult) JsonUtils.fromJson(response, VoteResult.class);
                        // Only the exact message "walletNotEnough" leads to the top-up prompt; an
                        // empty or any other message is treated as success.
                        if(!TextUtils.isEmpty(voteResult.getMessage()) && voteResult.getMessage().equals("walletNotEnough")) {
                            showTopupDialog();
                        }else {
                            ToastUtils.showToast(context, "投票成功");
                            if(listener != null) {
                                listener.onVoteSuccess();
                            }
                            dismiss();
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
        }, context);
    }

    /**
     * The positive button opens TopupActivity. The vote popup is not dismissed by either choice.
     */
    private void showTopupDialog() {
        new MaterialDialog.Builder(context).title("提示")
                .content("牛币不足,是否前往充值?")
                .positiveText("确定").negativeText("取消")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        Intent intent = new Intent();
                        intent.setClass(context, TopupActivity.class);
                        context.startActivity(intent);
                    }
                })
                .build().show();
    }

    public interface VoteListener{
        void onVoteSuccess();
    }

    /**
     * The URL is the v2 "user" path, then the session's user type, then "/wallet", fetched without
     * a wait dialog. Each call sends a new request.
     */
    public void refreshBalance() {
        RequestManager.getInstance().getRequest(new ApiRequest() {
            @Override
            public String getUrl() {
                return ApiUrls.v2Url("user")+"/"+UserSession.getInstance().getUserType()+"/wallet";
            }

            @Override
            public boolean showWaitDialog() {
                return false;
            }

            @Override
            public ResponseListener getRespListener() {
                return new ResponseListener() {
                    @Override
                    public void requestSuccess(String response) {
                        MyWalletResponse myWalletResponse = (MyWalletResponse) JsonUtils.fromJson(response, MyWalletResponse.class);

                        // A response that parses to null leaves the label as it was; otherwise it
                        // shows the wallet's nb_android value between fixed text.
                        if(myWalletResponse != null) {
                            Wallet wallet = myWalletResponse.getWallet();
                            balanceView.setText("剩余"+wallet.getNb_android()+"牛币");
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
        }, context);
    }
}
