package com.gallaren.common.util;

/**
 * DensityUtils under the name the push dispatcher and forum tab use for the login state.
 */
public class LoginChecker extends DensityUtils {
}
