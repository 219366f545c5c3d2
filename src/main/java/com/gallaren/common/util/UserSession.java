package com.gallaren.common.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.gallaren.app.Constant;
import com.gallaren.app.NBApplication;
import com.gallaren.model.bean.User;

public class UserSession
{
  static UserSession instance = null;
  User user;
  private int userType;
  private String userToken;

  /**
   * Created on first call; user stays null and userType 0 until their setters run.
   */
  public static UserSession getInstance()
  {
    if (instance == null)
      instance = new UserSession();
    return instance;
  }

  public User getUser()
  {
    return this.user;
  }

  public void setUser(User user)
  {
    this.user = user;
  }

  public int getUserType()
  {
    return this.userType;
  }

  public void setUserType(int userType)
  {
    this.userType = userType;
  }

  public void setUserToken(String userToken)
  {
    this.userToken = userToken;
  }

  /*
   * The logged-in user of the main screens. Login state, user id and token are kept in the app's
   * preference file under the keys SharePreferenceUtil reads (loginmode, userid, logintoken), so
   * they survive a restart; the change flags below live only in memory.
   */
  private static final String KEY_LOGIN_MODE = "loginmode";
  private static final String KEY_USER_ID = "userid";
  private static final String KEY_TOKEN = "logintoken";

  private static boolean needsRefresh = false;
  private static boolean needsReload = false;
  private static boolean collectionChanged = false;
  private static boolean loginChanged = false;
  private static boolean starInfoChanged = false;
  private static boolean unreadFlag = false;

  private static SharedPreferences prefs()
  {
    return NBApplication.getAppContext().getSharedPreferences(Constant.SP_FILE_NAME, Context.MODE_PRIVATE);
  }

  public static boolean isLoggedIn()
  {
    return prefs().getBoolean(KEY_LOGIN_MODE, false);
  }

  public static boolean isLogin()
  {
    return isLoggedIn();
  }

  /**
   * A change of the login state is remembered, so screens opened before it reload once.
   */
  public static void setLoggedIn(boolean loggedIn)
  {
    if (loggedIn != isLoggedIn())
      loginChanged = true;
    prefs().edit().putBoolean(KEY_LOGIN_MODE, loggedIn).commit();
  }

  public static int getUserId()
  {
    return prefs().getInt(KEY_USER_ID, 0);
  }

  public static int getUserIdInt()
  {
    return getUserId();
  }

  public static void setUserId(int userId)
  {
    prefs().edit().putInt(KEY_USER_ID, userId).commit();
  }

  public static String getToken()
  {
    return prefs().getString(KEY_TOKEN, "");
  }

  public static void setToken(String token)
  {
    prefs().edit().putString(KEY_TOKEN, token).commit();
  }

  public static void setApiKey(String apiKey)
  {
    setToken(apiKey);
  }

  public static String getUserKey()
  {
    return getToken();
  }

  public static String getSessionKey()
  {
    return getToken();
  }

  /**
   * Differs whenever the user logs in, logs out or changes: the user id while logged in, else 0.
   */
  public static int getSessionState()
  {
    return isLoggedIn() ? getUserId() : 0;
  }

  public static boolean needsRefresh()
  {
    return needsRefresh;
  }

  public static boolean needRefresh()
  {
    return needsRefresh;
  }

  public static void setNeedsRefresh(boolean value)
  {
    needsRefresh = value;
  }

  public static boolean needsReload()
  {
    return needsReload;
  }

  public static void setNeedsReload(boolean value)
  {
    needsReload = value;
  }

  public static boolean isCollectionChanged()
  {
    return collectionChanged;
  }

  public static void setCollectionChanged(boolean value)
  {
    collectionChanged = value;
  }

  public static boolean isLoginChanged()
  {
    return loginChanged;
  }

  public static void setLoginChanged(boolean value)
  {
    loginChanged = value;
  }

  public static boolean isStarInfoChanged()
  {
    return starInfoChanged;
  }

  public static void setStarInfoChanged(boolean value)
  {
    starInfoChanged = value;
  }

  public static void setUnreadFlag(boolean value)
  {
    unreadFlag = value;
  }
}
