package com.gallaren.common.util;

/**
 * DensityUtils under the name the course screens use for the login state.
 */
public class LoginUtil extends DensityUtils {
}
