/*
 * Stand-in for the KF5 customer-service SDK's JSON helper (not served by any registry): reads
 * fields of the help desk's answers and builds the SDK's models from them.
 */
package com.kf5sdk.h.a;

import com.kf5chat.f.Agent;
import com.kf5chat.f.ChatMessage;
import com.kf5chat.f.FileEntity;
import com.kf5chat.f.MessageType;
import com.kf5sdk.h.Attachment;
import com.kf5sdk.h.ChatUser;
import com.kf5sdk.h.Comment;
import com.kf5sdk.h.FeedBackItem;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonParser {

    /**
     * What getInt answers for a number that is missing or null; the screens read it as "no next
     * page".
     */
    public static final int NO_NUMBER = -100;

    /** The text of a field; "" when it is missing or null. */
    public static String getString(JSONObject object, String key) {
        return object.isNull(key) ? "" : object.optString(key);
    }

    /** The number of a field; NO_NUMBER when it is missing or null. */
    public static Integer getInt(JSONObject object, String key) {
        return object.isNull(key) ? NO_NUMBER : object.optInt(key, NO_NUMBER);
    }

    public static JSONObject getObject(JSONObject object, String key) {
        return object.optJSONObject(key);
    }

    public static JSONArray getArray(JSONObject object, String key) {
        return object.optJSONArray(key);
    }

    public static Attachment parseAttachment(JSONObject object) {
        Attachment attachment = new Attachment();
        attachment.setName(getString(object, "name"));
        attachment.setToken(getString(object, "token"));
        attachment.setUrl(getString(object, "content_url"));
        return attachment;
    }

    public static Comment parseComment(JSONObject object) {
        Comment comment = new Comment();
        comment.setContent(getString(object, "content"));
        comment.setCreatedAt(getString(object, "created_at"));
        comment.setAuthorName(getString(object, "author_name"));
        JSONArray array = getArray(object, "attachments");
        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                comment.getAttachments().add(parseAttachment(array.optJSONObject(i)));
            }
        }
        return comment;
    }

    public static FeedBackItem parseFeedBack(JSONObject object) {
        FeedBackItem item = new FeedBackItem();
        item.setId(getString(object, "id"));
        item.setTitle(getString(object, "title"));
        item.setStatus(getString(object, "status"));
        item.setUpdatedAt(getString(object, "updated_at"));
        return item;
    }

    public static ChatUser parseChatUser(JSONObject object) {
        ChatUser user = new ChatUser();
        user.setChatId(getString(object, "kchatid"));
        user.setUserId(getString(object, "kf5_user_id"));
        user.setAppId(getString(object, "appid"));
        return user;
    }

    public static Agent parseAgent(JSONObject object) {
        Agent agent = new Agent();
        agent.setDisplayName(getString(object, "display_name"));
        return agent;
    }

    /** The agent's messages in a chat answer: its "messages" array, oldest first. */
    public static List<ChatMessage> parseMessages(JSONObject object) {
        List<ChatMessage> messages = new ArrayList<ChatMessage>();
        JSONArray array = getArray(object, "messages");
        if (array == null) {
            return messages;
        }
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            ChatMessage message = new ChatMessage();
            message.setFromAgent(true);
            message.setMessageId(getString(item, "id"));
            message.setMessage(getString(item, "content"));
            message.setCreated(getString(item, "created"));
            message.setStatus(0);
            String type = getString(item, "type").toUpperCase(Locale.US);
            message.setMessageType(type.length() == 0 ? MessageType.TEXT : MessageType.valueOf(type));
            if (!item.isNull("url")) {
                FileEntity file = new FileEntity();
                file.setUrl(getString(item, "url"));
                message.setFileEntity(file);
            }
            messages.add(message);
        }
        return messages;
    }
}
