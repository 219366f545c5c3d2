package com.gallaren.common.util;

/**
 * UserSession under the name the ad screen, the profile editor and the tourist dialog use: the
 * current user object, and the stored user id and api key of the session.
 */
public class UserManager extends UserSession {
}
