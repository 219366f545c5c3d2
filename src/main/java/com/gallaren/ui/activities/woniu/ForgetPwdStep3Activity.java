/*
 * Declares an empty Activity that adds no layout, views or behaviour.
 */
package com.gallaren.ui.activities.woniu;

import android.app.Activity;

public class ForgetPwdStep3Activity extends Activity {
}
