package com.gallaren.common.util;

/**
 * SessionState under the name the course screens, the ad screen and the tourist dialog use.
 */
public class SettingsManager extends SessionState {
}
