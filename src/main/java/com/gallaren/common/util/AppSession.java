/*
 * A lazily created, process-wide holder for a session token and a user id; only the token can be
 * set, so getUid returns the empty string it starts with.
 */
package com.gallaren.common.util;

public class AppSession
{
  static AppSession instance = null;
  String baseUrl = null;
  String token = null;
  String uid = "";

  public static AppSession getInstance()
  {
    if (instance == null)
      instance = new AppSession();
    return instance;
  }

  public String getToken()
  {
    return this.token;
  }

  public void setToken(String token)
  {
    this.token = token;
  }

  public String getUid()
  {
    return this.uid;
  }
}
