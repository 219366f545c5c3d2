/*
 * Stand-in for com.qiniu.rs.PutExtra of the old Qiniu Android SDK (6.x), which no registry serves.
 * params are the custom variables of an upload ("x:..." keys); IO.putFile passes them on as the
 * 7.x SDK's upload parameters.
 */
package com.qiniu.rs;

import java.util.HashMap;

public class PutExtra {

    public HashMap<String, String> params;
}
