/*
 * Extends the SDK's Authorize activity. After the parent has handled an authorization result
 * string, an authorize_success broadcast goes to any receiver registered for that action.
 */
package com.gallaren.ui.activities;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.weibo.sdk.android.component.Authorize;

public class NBTecentAuthorize extends Authorize {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void jumpResultParser(String iResult) {
        super.jumpResultParser(iResult);

        Intent authorizeSuccess=new Intent("authorize_success");
        sendBroadcast(authorizeSuccess);
    }
}
