/*
 * Lets the user write a comment on a work, or a reply to another comment when a Fellow is passed
 * in, and posts it. initData reads the work and the optional reply target from the intent and
 * pre-fills a colored "@username " prefix. A TextWatcher then keeps canSend and the send button
 * color in step with the text. The right title-bar action checks canSend before sendComment posts
 * the text. On success the activity finishes with RESULT_OK, which WorkDetailActivity uses to
 * reload its comment list.
 */
package com.gallaren.activity.works;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.widget.EditText;

import com.android.volley.VolleyError;
import com.gallaren.R;
import com.gallaren.activity.TitleBarActivity;
import com.gallaren.common.network.ApiRequest;
import com.gallaren.common.network.RequestManager;
import com.gallaren.common.network.ResponseListener;
import com.gallaren.common.util.ApiUrls;
import com.gallaren.common.util.JsonBuilder;
import com.gallaren.common.util.KeyboardUtils;
import com.gallaren.common.util.Keys;
import com.gallaren.common.util.UserSession;
import com.gallaren.model.bean.Fellow;
import com.gallaren.model.bean.Works;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

public class WorkCommentActivity extends TitleBarActivity{
    EditText editText;
    Works works;
    /**
     * Reply target; null means a top-level comment. The watcher clears it once the user edits away
     * the prefix, and nothing sets it again.
     */
    Fellow replyTo = null;
    /**
     * Gate read by onRightClick; only the TextWatcher changes it, so it stays false until the user
     * types.
     */
    boolean canSend = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_workcomment;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setLeftIcon(R.mipmap.back);
        setTitle2("评论");
        setRightText("发送");
        works = (Works) getIntent().getParcelableExtra(Keys.IntentKeys.keyWorks);
        replyTo = (Fellow) getIntent().getParcelableExtra(Keys.IntentKeys.object1);
        editText = (EditText) findViewById(R.id.edit_text);
        // Shows the keyboard once, 500 ms after setup, from a java.util.Timer task.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                KeyboardUtils.showKeyboard(editText);
            }
        }, 500);
        // Runs before the watcher is attached, so the pre-filled prefix triggers no callback and
        // canSend keeps its default of false.
        fillReplyPrefix();
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole field rather than the changed range, so each edit re-checks the
                // full text.
                String text = editText.getText().toString();
                if (replyTo != null) {
                    String prefix = "@" + replyTo.getUsername() + " ";
                    // Deleting any part of the prefix drops the reply: replyTo becomes null and
                    // the field is cleared. setText re-enters this method with replyTo null and
                    // empty text, which takes the else branch below and grays the button.
                    if (!text.startsWith(prefix)) {
                        replyTo = null;
                        editText.setText("");
                        canSend = false;
                    } else {
                        // The prefix alone is not sendable; for example "@abc " (5 chars) with
                        // nothing after it keeps the button gray and canSend false.
                        if (text.length() == prefix.length()) {
                            setRightTextColor(getResources().getColor(R.color.text_gray));
                            canSend = false;
                        } else {
                            setRightTextColor(Color.parseColor("#4990E2"));
                            canSend = true;
                        }
                    }
                } else {
                    if (text.length() > 0) {
                        setRightTextColor(Color.parseColor("#4990E2"));
                        canSend = true;
                    } else {
                        setRightTextColor(getResources().getColor(R.color.text_gray));
                        canSend = false;
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    @Override
    protected void onLeftClick() {
        // The keyboard is hidden first, and finish runs 100 ms later on a Handler.
        KeyboardUtils.hideKeyboard(editText);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 100);
    }

    private void fillReplyPrefix() {
        if (replyTo != null) {
            String prefix = "@" + replyTo.getUsername() + " ";
            SpannableString ss = new SpannableString(prefix);
            ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_color)), 0, prefix.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setText(ss);
            editText.setSelection(editText.getText().length());
        }
    }

    /**
     * Posts the field's text as a comment on the work's send id, built through ApiRequest
     * callbacks. parentFellowId is "0" in both branches; only parentUser and content differ.
     */
    private void sendComment() {
        final String content = editText.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            RequestManager.getInstance().postRequest(new ApiRequest() {
                @Override
                public String getUrl() {
                    return ApiUrls.v2Url("sendfellowins");
                }

                @Override
                public JSONObject getParams() {
                    HashMap<String, String> params = new HashMap<>();
                    params.put("send", String.valueOf(works.getSend_id()));
                    if (replyTo != null) {
                        params.put("parentFellowId", "0");
                        params.put("parentUser", replyTo.getUserid());
                        // Strip the "@username " reply prefix from the text
                        String prefix = "@" + replyTo.getUsername() + " ";
                        // For example, "@abc hi" minus the 5-char prefix "@abc " sends "hi". The
                        // watcher keeps the text starting with the prefix for as long as replyTo
                        // is set.
                        params.put("content", content.substring(prefix.length()));
                    } else {
                        params.put("parentFellowId", "0");
                        // A top-level comment sends the session's getUserType value as parentUser.
                        params.put("parentUser", String.valueOf(UserSession.getInstance().getUserType()));
                        params.put("content", content);
                    }
                    return JsonBuilder.getInstance().buildJson("fellow", params);
                }

                @Override
                public boolean showWaitDialog() {
                    return true;
                }

                @Override
                public ResponseListener getRespListener() {
                    return new ResponseListener() {
                        @Override
                        public void requestSuccess(String json) {
                            // RESULT_OK tells the opening screen that a comment was saved, so it
                            // can reload its list.
                            setResult(RESULT_OK);
                            finish();
                        }

                        // The failure callbacks do nothing here, so the screen stays open and the
                        // typed text is kept.
                        @Override
                        public void requestError(VolleyError error) {
                        }

                        @Override
                        public void noConnectionError(VolleyError error) {
                        }
                    };
                }
            }, this);
        }
    }

    @Override
    protected void onRightClick() {
        // Taps do nothing while canSend is false; sendComment also skips empty text.
        if (canSend) {
            KeyboardUtils.hideKeyboard(editText);
            sendComment();
        }
    }
}
