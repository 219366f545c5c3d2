/*
 * Drives one conversation screen after logging in as user 1, starting it with the partner's id and
 * nickname as extras. The tests cover the seeded messages, sending a new one, and a send refused
 * because the partner blacklisted the sender. They also cover reporting a message through two
 * dialogs in turn. Results are read from the adapter, the toast, and the stub server's messages
 * and reports tables.
 */
package com.gallaren.ui.activities.woniu.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;

import com.gallaren.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

/** A conversation: its messages, sending one, a blacklist's refusal, reporting a message. */
public class IMailSoleActivityTest extends MessageTestCase {

    private static IMailSoleActivity open(int userId, String nickname) throws Exception {
        final IMailSoleActivity mail = start(IMailSoleActivity.class,
                new Intent().putExtra("UserId", userId).putExtra("UserNickName", nickname));
        waitFor(() -> mail.adapter.getCount() > 0);
        return mail;
    }

    @Test
    public void aSentMessageJoinsTheConversation() throws Exception {
        logIn(1);
        final IMailSoleActivity mail = open(2, "小牛");
        ListView list = mail.listView.getRefreshableView();
        assertEquals(Arrays.asList("你的成都弹得真好，一起合奏吗？", "谢谢！周末有空一起练吧。"),
                rowTexts(list, R.id.tv_item_imailmessage_content));

        mail.inputEdit.setText("周六下午三点？");
        mail.findViewById(R.id.tv_imailsole_send).performClick();
        // A sent message is appended at the end, so after two seeded messages it sits at adapter
        // index 2. The input is cleared once it is sent.
        waitFor(() -> mail.adapter.getCount() == 3);

        assertEquals("周六下午三点？", mail.adapter.getItem(2).getContent());
        List<JsonObject> sent = records("messages", "Content", "周六下午三点？");
        assertEquals(1, sent.get(0).get("FromUserId").getAsInt());
        assertEquals(2, sent.get(0).get("ToUserId").getAsInt());
        assertEquals("", mail.inputEdit.getText().toString());
    }

    @Test
    public void aUserWhoBlacklistedTheSenderGetsNothing() throws Exception {
        // The test adds user 1 to the Blacklist of user 2's seed record before the send. For this
        // to take effect, the record that record() returns has to be the one the server reads.
        JsonArray black = new JsonArray();
        black.add(1);
        record("users", 2).add("Blacklist", black);
        logIn(1);
        IMailSoleActivity mail = open(2, "小牛");
        mail.inputEdit.setText("在吗");
        mail.findViewById(R.id.tv_imailsole_send).performClick();
        waitFor(() -> "对方已将你加入黑名单".equals(toast()));
        assertTrue(records("messages", "Content", "在吗").isEmpty());
    }

    @Test
    public void aTypedReportOfAMessageReachesTheServer() throws Exception {
        logIn(1);
        IMailSoleActivity mail = open(2, "小牛");
        // Reporting a message first asks for a reason. Picking the other-reason option opens a
        // second dialog with a text input, and the remark typed there is sent with the report.
        longPress(mail.listView.getRefreshableView(), 1).getWindow().findViewById(R.id.tv_comment_menu_jubao).performClick();
        clickIn(dialogWith("其他原因"), "其他原因");

        Dialog report = dialogWith("举报内容");
        inputOf(report).setText("骚扰信息");
        clickIn(report, "发送");
        waitFor(() -> !records("reports", "remark", "骚扰信息").isEmpty());

        JsonObject sent = records("reports", "remark", "骚扰信息").get(0);
        // The report gives the partner, 2, as toUserId and carries the reported message's text as
        // content.
        assertEquals("3", sent.get("type").getAsString());
        assertEquals("2", sent.get("toUserId").getAsString());
        assertEquals("你的成都弹得真好，一起合奏吗？", sent.get("content").getAsString());
    }
}
