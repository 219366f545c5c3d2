/*
 * Stand-in for Ping++ One's result callback (com.pingplusplus.libone), which no registry serves.
 * The activity that opens the payment picker implements it; the result intent carries the int
 * extra "code": 1 paid, 0 cancelled, -1 failed, -2 error.
 */
package com.pingplusplus.libone;

import android.content.Intent;

public interface PayResultCallBack {
    void getPayResult(Intent data);
}
