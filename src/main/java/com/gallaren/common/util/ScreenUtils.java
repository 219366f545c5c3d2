package com.gallaren.common.util;

/**
 * DensityUtils under the name the guides and course lists use.
 */
public class ScreenUtils extends DensityUtils {
}
