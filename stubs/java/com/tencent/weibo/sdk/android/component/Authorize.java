/*
 * Stand-in for the Tencent Weibo SDK's sign-in screen (com.tencent.weibo.sdk.android.component.
 * Authorize), which no registry serves. The real screen loads Tencent's OAuth page and hands the
 * page's redirect result to jumpResultParser. There is no Tencent server here: the screen shows
 * nothing and no result arrives unless a subclass or caller passes one in.
 */
package com.tencent.weibo.sdk.android.component;

import android.app.Activity;
import android.os.Bundle;

public class Authorize extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** Takes the sign-in result of the OAuth page; with no Tencent account behind it, nothing is kept. */
    public void jumpResultParser(String result) {
    }
}
