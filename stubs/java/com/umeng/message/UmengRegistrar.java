/* Stand-in for Umeng push (not served by any registry): no push server, so no registration id. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {

    public static String getRegistrationId(Context context) {
        return "";
    }
}
