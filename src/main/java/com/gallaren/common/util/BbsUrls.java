/*
 * Builds web URLs for forum pages under baseUrl and either opens them in BBSPublishActivity or
 * returns them. The access token is read from SharedPrefs on each call, so a login or logout takes
 * effect on the next URL; when it is null or empty the token parameter is left out. The five open
 * methods pass the finished URL as the Keys.IntentKeys.keyString extra and start the activity from
 * the given context, while the two URL methods only return the string.
 */
package com.gallaren.common.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.gallaren.activity.bbs.BBSPublishActivity;

public class BbsUrls
{
  /**
   * Public and mutable; every URL built after a change uses the new value, because it is read at
   * each call.
   */
  public static String baseUrl = "https://forum.example";

  public static void openLikes(Context context)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    // With token "abc" this gives baseUrl + "/forum_bbs_likes.html?token=abc"; with no token, the
    // bare page.
    String url = TextUtils.isEmpty(token) ? baseUrl + "/forum_bbs_likes.html" : baseUrl + "/forum_bbs_likes.html?token=" + token;
    Intent intent = new Intent();
    intent.setClass(context, BBSPublishActivity.class);
    intent.putExtra(Keys.IntentKeys.keyString, url);
    context.startActivity(intent);
  }

  public static void openReleaseNotes(Context context)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    String url = TextUtils.isEmpty(token) ? baseUrl + "/forum_bbs_releaseNote.html" : baseUrl + "/forum_bbs_releaseNote.html?token=" + token;
    Intent intent = new Intent();
    intent.setClass(context, BBSPublishActivity.class);
    intent.putExtra(Keys.IntentKeys.keyString, url);
    context.startActivity(intent);
  }

  public static void openDetail(Context context, String sendId)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    // When present, the token comes first, so the id joins with "&":
    // "...detail.html?token=abc&sendid=42", or "...detail.html?sendid=42" without a token.
    String url = TextUtils.isEmpty(token) ? baseUrl + "/forum_bbs_detail.html?sendid=" + sendId : baseUrl + "/forum_bbs_detail.html?token=" + token + "&sendid=" + sendId;
    Intent intent = new Intent();
    intent.setClass(context, BBSPublishActivity.class);
    intent.putExtra(Keys.IntentKeys.keyString, url);
    context.startActivity(intent);
  }

  public static void openUserLikes(Context context, String userId)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    String url = TextUtils.isEmpty(token) ? baseUrl + "/forum_bbs_otlikes.html?userid=" + userId : baseUrl + "/forum_bbs_otlikes.html?token=" + token + "&userid=" + userId;
    Intent intent = new Intent();
    intent.setClass(context, BBSPublishActivity.class);
    intent.putExtra(Keys.IntentKeys.keyString, url);
    context.startActivity(intent);
  }

  public static void openUserReleaseNotes(Context context, String userId)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    String url = TextUtils.isEmpty(token) ? baseUrl + "/forum_bbs_otreleaseNote.html?userid=" + userId : baseUrl + "/forum_bbs_otreleaseNote.html?token=" + token + "&userid=" + userId;
    Intent intent = new Intent();
    intent.setClass(context, BBSPublishActivity.class);
    intent.putExtra(Keys.IntentKeys.keyString, url);
    context.startActivity(intent);
  }

  public static String hotTopicUrl(String topicId)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    String url;
    // topicId is not part of this URL; with no token the URL ends in a bare "?".
    if (TextUtils.isEmpty(token))
      url = baseUrl + "/forum_bbs_hot_list.html?";
    else
      url = baseUrl + "/forum_bbs_hot_list.html?token=" + token;
    // the token is masked so it never reaches the log
    Logger.debug("hottopic load url:" + url.replace("token=" + token, "token=***"));
    return url;
  }

  public static String topicDetailUrl(String topicId)
  {
    String token = SharedPrefs.getString(Keys.PrefKeys.accessToken, null);
    String url;
    // Unlike the forum pages, the token goes after the id here:
    // "/topic/detail.html?id=7&token=abc".
    if (TextUtils.isEmpty(token))
      url = baseUrl + "/topic/detail.html?id=" + topicId;
    else
      url = baseUrl + "/topic/detail.html?id=" + topicId + "&token=" + token;
    Logger.debug("hottopic load url:" + url.replace("token=" + token, "token=***"));
    return url;
  }
}
