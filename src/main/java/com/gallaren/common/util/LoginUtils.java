package com.gallaren.common.util;

/**
 * DensityUtils under the name the basic course screen uses for the login state.
 */
public class LoginUtils extends DensityUtils {
}
