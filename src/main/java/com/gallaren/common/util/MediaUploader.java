/*
 * A FileUploader variant that tags each upload with a media category and picks a MIME type from
 * the upload type. The category is sent as the "x:type" parameter, and the response reaches the
 * listener unparsed.
 */
package com.gallaren.common.util;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

public class MediaUploader extends FileUploader
{
  public static String SONG_TYPE = "song";
  public static String SONG_COVER_TYPE = "song_cover";
  public static String WORK_TYPE = "work";
  public static String WORK_COVER_TYPE = "work_cover";
  public static String IMAGE_MIME = "img/mpg";
  public static String VIDEO_MIME = "video/mp4";
  public static String AUDIO_MIME = "audio/acc";
  /**
   * Holds song_cover until validateFile sets another value.
   */
  public String mediaType = SONG_COVER_TYPE;

  public MediaUploader(Context context, FileUploader.UploadListener uploadListener)
  {
    super(context, uploadListener);
  }

  @Override
  public HashMap<String, String> getCustomParams()
  {
    HashMap<String, String> params = new HashMap<String, String>();
    params.put("x:type", this.mediaType);
    return params;
  }

  @Override
  public boolean isProgressEnabled()
  {
    return false;
  }

  public void validateFile(String mediaType)
  {
    this.mediaType = mediaType;
  }

  @Override
  public String getMimeType()
  {
    String str = "";
    // Any upload type other than the three listed yields an empty string.
    if (this.uploadType == TYPE_IMAGE)
      str = IMAGE_MIME;
    else if (this.uploadType == TYPE_VIDEO)
      str = VIDEO_MIME;
    else if (this.uploadType == TYPE_AUDIO)
      str = AUDIO_MIME;
    return str;
  }

  @Override
  public boolean handleCustomResponse(JSONObject response)
  {
    // A null response calls onFailure, and anything else is passed whole to onResult with the
    // upload type; true is returned in both cases, and nothing is reported when no listener is
    // set.
    if (response == null)
    {
      if (this.listener != null)
        this.listener.onFailure();
    }
    else if (this.listener != null)
      this.listener.onResult(response, this.uploadType);
    return true;
  }
}
