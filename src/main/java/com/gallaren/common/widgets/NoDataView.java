/*
 * Shows an empty-state placeholder made of one image and up to two lines of text, inflated from a
 * layout into this LinearLayout. Each show method sets the image and text for one case on the same
 * three child views, and those views keep their settings across calls. No method resets what
 * another set: a second line made visible or a text color changed by an earlier call stays in
 * place unless the later method overwrites it. For example, switching from showNoCourse to
 * showNoTopic leaves the course hint showing beneath the topic text.
 */
package com.gallaren.common.widgets;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallaren.R;

public class NoDataView extends LinearLayout {
  /**
   * Kept so the show methods can read strings and colors from resources after construction.
   */
  Context context;
  LayoutInflater inflater;

  public NoDataView(Context context) {
    super(context);
    this.initView(context);
  }

  public NoDataView(Context context, AttributeSet attrs) {
    super(context, attrs);
    this.initView(context);
  }

  public NoDataView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    this.initView(context);
  }

  ImageView hintImage;
  TextView hintText;
  TextView hintText2;

  /**
   * 初始化视图
   */
  private void initView(Context context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    // With attachToRoot true the inflated layout is added under this view, and the returned view
    // is this view itself, so the lookups below search its new children.
    View resultView = inflater.inflate(R.layout.view_no_data, this, true);
    hintImage = (ImageView) resultView.findViewById(R.id.hint_img);
    hintText = (TextView) resultView.findViewById(R.id.hint_text);
    hintText2 = (TextView) resultView.findViewById(R.id.hint_text_2);
  }

  //网络异常的界面
  public void showNoConnection() {
    // Only the image and first line change here; the second line keeps its previous visibility,
    // text and color, and the first line keeps its previous color.
    hintImage.setImageResource(R.mipmap.no_connection);
    hintText.setText(context.getString(R.string.no_connection));
  }

  //精彩比赛页面没有数据
  public void showMatchListEmpty() {
    hintImage.setImageResource(R.mipmap.match_list_empty);
    // Literal text rather than a string resource, so this line is the same whatever string
    // resources the app loads.
    hintText.setText("大赛模块即将上线");
  }

  //没有课程
  public void showNoCourse() {
    hintImage.setImageResource(R.mipmap.no_course);
    hintText.setText(context.getString(R.string.no_courses));
    hintText2.setText(context.getString(R.string.enroll_more_courses));
    hintText2.setVisibility(VISIBLE);
    // The first line's color is not set here, so it keeps whatever an earlier call left on it.
    hintText2.setTextColor(context.getResources().getColor(R.color.text_gray));
  }

  //没有帖子
  public void showNoTopic() {
    hintImage.setImageResource(R.mipmap.bbs_notopic);
    hintText.setText(context.getString(R.string.no_topic));
  }

  //帖子已被删除
  public void showTopicDeleted() {
    hintImage.setImageResource(R.mipmap.topic_deleted);
    hintText.setText(context.getString(R.string.topic_deleted));
  }

  //搜索结果为空
  public void showSearchNoResult() {
    hintImage.setImageResource(R.mipmap.search_no_data);
    hintText.setText(context.getString(R.string.no_search_result));
  }

  public void showNoAttention() {
    // Uses the same image as showNoFans; the two differ only in the string resources they load.
    hintImage.setImageResource(R.mipmap.no_fans);
    hintText.setText(context.getString(R.string.no_attention));
    hintText.setTextColor(context.getResources().getColor(R.color.text_black));
    hintText2.setText(context.getString(R.string.no_attention_hint));
    hintText2.setVisibility(VISIBLE);
    hintText2.setTextColor(context.getResources().getColor(R.color.text_gray));
  }

  public void showNoFans() {
    hintImage.setImageResource(R.mipmap.no_fans);
    hintText.setText(context.getString(R.string.no_fans));
    hintText.setTextColor(context.getResources().getColor(R.color.text_black));
    hintText2.setText(context.getString(R.string.no_fans_hint));
    hintText2.setVisibility(VISIBLE);
    hintText2.setTextColor(context.getResources().getColor(R.color.text_gray));
  }

  public void showNoMessage() {
    hintImage.setImageResource(R.mipmap.no_message);
    hintText.setText(context.getString(R.string.no_message_hint1));
    hintText.setTextColor(context.getResources().getColor(R.color.text_black));
    hintText2.setText(context.getString(R.string.no_message_hint2));
    hintText2.setVisibility(VISIBLE);
    hintText2.setTextColor(context.getResources().getColor(R.color.text_gray));
  }

  public void showNoDownloadCourse() {
    hintImage.setImageResource(R.mipmap.no_download_course);
    hintText.setText(context.getString(R.string.no_download_course));
    hintText.setTextColor(context.getResources().getColor(R.color.text_black));
    hintText2.setText(context.getString(R.string.no_download_course_tip2));
    hintText2.setVisibility(VISIBLE);
    hintText2.setTextColor(context.getResources().getColor(R.color.text_gray));
  }

  public void showNoNiubiDetail() {
    hintImage.setImageResource(R.mipmap.no_niubi_detail);
    hintText.setText(context.getString(R.string.no_niubi_detail));
    hintText.setTextColor(context.getResources().getColor(R.color.text_black));
    hintText2.setText(context.getString(R.string.to_topup_niubi));
    hintText2.setVisibility(VISIBLE);
    hintText2.setTextColor(context.getResources().getColor(R.color.text_gray));
  }

  public void showNoWork() {
    hintImage.setImageResource(R.mipmap.work_empty);
    hintText.setText("暂无作品");
    // The texts and color here are literals, not resources, and the second line's color is never
    // set, so it keeps the color an earlier call gave it.
    hintText.setTextColor(Color.parseColor("#808386"));
    hintText2.setText("是时候一较高下了");
    hintText2.setVisibility(VISIBLE);
    hintText.setTextColor(Color.parseColor("#808386"));
  }

  public void showNoPractice() {
    hintImage.setImageResource(R.mipmap.work_empty);
    hintText.setText("暂无练习");
    hintText.setTextColor(Color.parseColor("#808386"));
    hintText2.setText("是时候一展歌喉了");
    hintText2.setVisibility(VISIBLE);
    hintText.setTextColor(Color.parseColor("#808386"));
  }

  /**
   * Same image and first line as showNoWork, with the second line text that showNoPractice uses.
   */
  public void showNoWorkAlt() {
    hintImage.setImageResource(R.mipmap.work_empty);
    hintText.setText("暂无作品");
    hintText.setTextColor(Color.parseColor("#808386"));
    hintText2.setText("是时候一展歌喉了");
    hintText2.setVisibility(VISIBLE);
    hintText.setTextColor(Color.parseColor("#808386"));
  }
}
