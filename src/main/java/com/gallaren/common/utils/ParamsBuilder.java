package com.gallaren.common.utils;

import com.gallaren.common.util.JsonBuilder;

/**
 * JsonBuilder under the name the tourist dialog uses.
 */
public class ParamsBuilder extends JsonBuilder {
}
