package com.gallaren.common.util;

/**
 * ToastUtils under the name the profile and current-course screens use.
 */
public class ToastUtil extends ToastUtils {
}
