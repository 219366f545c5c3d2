/*
 * Stand-in for the KF5 customer-service SDK's chat adapter (not served by any registry): one row
 * per message, the agent's on the left and the user's on the right, with its sending state. On
 * the list it is bound to, a tap plays a recording or posts chat event 1300 (open a picture), or
 * for a failed message 600, 2000 or 2300 (resend text, picture, recording); a long press on text
 * posts 1900 (copy). Each event carries the message's index.
 */
package com.kf5chat.a;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.kf5chat.f.ChatMessage;
import com.kf5chat.f.FileEntity;
import com.kf5chat.f.MessageType;
import com.kf5chat.f.SocketEvent;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class ChatAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private final Context context;
    private final List<ChatMessage> messages;
    private ListView listView;
    private MediaPlayer player;

    public ChatAdapter(Context context, List<ChatMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public void bindListView(ListView listView) {
        this.listView = listView;
        listView.setOnItemClickListener(this);
        listView.setOnItemLongClickListener(this);
    }

    /** Stops a recording that is playing. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChatMessage message = messages.get(position);
        LinearLayout row = new LinearLayout(context);
        int padding = (int) (8 * context.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(message.getMessageType() == MessageType.SYSTEM ? Gravity.CENTER
                : message.isFromAgent() ? Gravity.LEFT : Gravity.RIGHT);
        FileEntity file = message.getFileEntity();
        if (message.getMessageType() == MessageType.IMAGE && file != null) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            row.addView(image, new LinearLayout.LayoutParams(padding * 15, padding * 15));
            String uri = !TextUtils.isEmpty(file.getLocalPath()) ? "file://" + file.getLocalPath() : file.getUrl();
            ImageLoader.getInstance().displayImage(uri, image);
        } else {
            TextView text = new TextView(context);
            text.setText(message.getMessageType() == MessageType.VOICE ? "[语音]" : message.getMessage());
            if (message.getMessageType() == MessageType.SYSTEM) {
                text.setTextColor(Color.GRAY);
            }
            row.addView(text);
        }
        if (message.getStatus() != 0 && !message.isFromAgent()) {
            TextView state = new TextView(context);
            state.setText(message.getStatus() == -1 ? "  发送失败" : "  发送中...");
            row.addView(state, 0);
        }
        return row;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        ChatMessage message = messages.get(index);
        if (message.getStatus() == -1) {
            switch (message.getMessageType()) {
            case TEXT:
                post(600, index);
                break;
            case IMAGE:
                post(2000, index);
                break;
            case VOICE:
                post(2300, index);
                break;
            default:
                break;
            }
        } else if (message.getMessageType() == MessageType.IMAGE) {
            post(1300, index);
        } else if (message.getMessageType() == MessageType.VOICE && message.getFileEntity() != null) {
            play(message.getFileEntity());
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - listView.getHeaderViewsCount();
        if (messages.get(index).getMessageType() == MessageType.TEXT) {
            post(1900, index);
        }
        return true;
    }

    private void post(int code, int index) {
        EventBus.getDefault().post(new SocketEvent(code, index));
    }

    private void play(FileEntity file) {
        release();
        String localPath = file.getLocalPath();
        player = new MediaPlayer();
        try {
            player.setDataSource(localPath != null && new File(localPath).exists() ? localPath : file.getUrl());
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            release();
        }
    }
}
