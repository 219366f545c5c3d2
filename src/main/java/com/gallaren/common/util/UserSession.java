package com.gallaren.common.util;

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
}
