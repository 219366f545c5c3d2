/*
 * Stand-in for Ping++ One's payment picker (com.pingplusplus.libone.PingppOnePayment), which no
 * registry serves. The real picker shows the enabled channels over the host activity, charges the
 * bill through the charge URL and reports to the host, which implements PayResultCallBack. There is
 * no payment service here: every payment answers cancelled (code 0), as if the user closed the
 * picker, and nothing is charged. Only a test's own call to setPaidForTests(true) makes the next
 * payments answer paid (code 1).
 */
package com.pingplusplus.libone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

public class PingppOnePayment {

    public static boolean SHOW_CHANNEL_WECHAT = false;
    public static boolean SHOW_CHANNEL_ALIPAY = false;
    public static int CHANNEL_WECHAT_INDEX = 0;
    public static int CHANNEL_ALIPAY_INDEX = 0;

    static final int CODE_PAID = 1;
    static final int CODE_CANCELLED = 0;

    private static boolean paidForTests = false;

    /** For tests only: true makes the payments that follow answer paid, false cancelled again. */
    public static void setPaidForTests(boolean paid) {
        paidForTests = paid;
    }

    /**
     * Opens the picker over the activity that owns fragmentManager; bill is the JSON of order_no,
     * amount and display. The answer goes to that activity once the picker is attached. Like any
     * fragment commit, this throws IllegalStateException after the activity saved its state.
     */
    public static void createPayChannel(FragmentManager fragmentManager, String bill, String chargeUrl) {
        PayChannelFragment picker = new PayChannelFragment();
        Bundle args = new Bundle();
        args.putInt("code", paidForTests ? CODE_PAID : CODE_CANCELLED);
        picker.setArguments(args);
        fragmentManager.beginTransaction().add(picker, "pingpp_one_payment").commit();
    }

    /** The picker: it answers its host with the payment result and closes. */
    public static class PayChannelFragment extends Fragment {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            Activity host = getActivity();
            Intent result = new Intent();
            result.putExtra("code", getArguments().getInt("code", CODE_CANCELLED));
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (host instanceof PayResultCallBack) {
                ((PayResultCallBack) host).getPayResult(result);
            }
        }
    }
}
