/*
 * Shows recordings in an expandable list. Each group is one recording, with its name, date, upload
 * button, server or local section header and review status. Each group has a single child with
 * play, waveform, timer and delete controls. Playback goes through an AudioPlaybackController,
 * which calls onPlaybackChanged so all rows redraw. Uploads go through an AudioRecordManager,
 * whose success is passed on to an optional outside listener. A delete runs on a background thread
 * that removes the file, the stored record and the list entry. It then posts to a Handler, which
 * stops playback and refreshes the list.
 */
package com.gallaren.activity.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.gallaren.R;
import com.gallaren.common.audio.AudioPlaybackController;
import com.gallaren.common.audio.AudioRecordManager;
import com.gallaren.common.player.AudioPlayer;
import com.gallaren.common.util.DateUtils;
import com.gallaren.common.util.FileUtils2;
import com.gallaren.common.widgets.CountTimerTextView;
import com.gallaren.common.widgets.MusicEnergy;
import com.gallaren.model.bean.RecordingAdapterAudioInfo;

import java.util.ArrayList;

/**
 * 录音列表适配器
 */
public class RecordingListAdapter extends BaseExpandableListAdapter implements AudioRecordManager.UploadCallback, AudioPlaybackController.PlaybackListener {

    /**
     * Shared by reference with the caller; the delete thread removes entries from it.
     */
    ArrayList<RecordingAdapterAudioInfo> recordings;
    LayoutInflater inflater;
    Context context;

    /**
     * 播放器
     */
    AudioPlayer playbackListener = null;
    /**
     * 播放控制器
     */
    AudioPlaybackController player = null;
    /**
     * Created in the constructor with this adapter as its callback, so upload success comes back
     * through onUploadSuccess.
     */
    AudioRecordManager uploader = null;

    /**
     * Optional; when null, upload success is simply not passed on.
     */
    AudioRecordManager.UploadCallback uploadListener = null;

    /**
     * Passed to the uploader as the lesson id before each upload.
     */
    int uploadId;

    /**
     * Created without an explicit Looper, so messages are handled on the thread that built the
     * adapter. Only arg1 == 1, sent after a delete, triggers refresh; other values are ignored.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.arg1) {
                case 1:
                    refresh();
                    break;
                default:
                    break;
            }
        }
    };


    /**
     * Builds its own playback controller and uploader; the AudioPlayer is supplied later through
     * setPlaybackListener.
     */
    public RecordingListAdapter(Context context, ArrayList<RecordingAdapterAudioInfo> recordings, int uploadId) {
        this.context = context;
        this.recordings = recordings;
        this.inflater = LayoutInflater.from(context);
        player = new AudioPlaybackController(context);
        uploader = new AudioRecordManager(context);
        uploader.setListener(this);
        this.uploadId = uploadId;
    }

    public void setUploadListener(AudioRecordManager.UploadCallback uploadCallback) {
        this.uploadListener = uploadCallback;
    }

    @Override
    public int getGroupCount() {
        return recordings.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Always one child per group; getChild returns the group's own recording, and the child
        // row holds its controls.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return recordings.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return recordings.get(groupPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions and hasStableIds is false, so the list does not use ids to track
        // rows after a delete shifts positions.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * 设置播放器
     *
     * @param playbackListener 播放器
     */
    public void setPlaybackListener(AudioPlayer playbackListener) {
        //初始化播放器
        this.playbackListener = playbackListener;
        // The controller gets the player first, and this adapter is then registered so playback
        // changes trigger a redraw.
        player.setPlayer(playbackListener);
        //监听播放状态，UI页重绘
        player.setListener(this);
    }

    /**
     * 设置group view的主题样式
     * @param serverRecording server 录音
     * @param viewHolder group view holder
     */
    public void applyGroupTheme(boolean serverRecording, GroupViewHolder viewHolder) {
        // Server recordings get the dark theme and no upload button; local ones get the light
        // theme with the button shown.
        if (serverRecording) {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.white));
            viewHolder.divideLine.setBackgroundColor(context.getResources().getColor(R.color.divide_line_color_black));
            viewHolder.uploadStatus.setVisibility(View.GONE);
        } else {
            viewHolder.title.setTextColor(context.getResources().getColor(R.color.text_black));
            viewHolder.divideLine.setBackgroundColor(context.getResources().getColor(R.color.divide_line_color));
            viewHolder.uploadStatus.setVisibility(View.VISIBLE);
        }
    }


    private void updateGroupStatus(GroupViewHolder holder, RecordingAdapterAudioInfo audioInfo) {
        // Only these four statuses replace the text. Any other value keeps the raw status string
        // that getGroupView set just before this call.
        if(audioInfo.getStatus().equals("uploaded")) {
            holder.previewStatus.setText(context.getString(R.string.already_uploaded));
        } else if(audioInfo.getStatus().equals("reviewing")) {
            holder.previewStatus.setText(context.getString(R.string.is_verifying));
        } else if(audioInfo.getStatus().equals("accepted")) {
            holder.previewStatus.setText(context.getString(R.string.already_complete));
        } else if(audioInfo.getStatus().equals("rejected")) {
            holder.previewStatus.setText(context.getString(R.string.not_passed));
        }
    }


    /**
     * position is the group position; it is compared with the controller's playing index to find
     * the row that is playing.
     */
    public void updateChildState(boolean serverRecording, View convertView, int position) {

        ChildViewHolder holder = (ChildViewHolder) convertView.getTag();
        if (serverRecording) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.deep_background));
            holder.divideLine.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.audioTime.setTextColor(context.getResources().getColor(R.color.white));
            holder.waveView.setBackgroundColor(context.getResources().getColor(R.color.deep_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
            holder.deleteButton.setVisibility(View.VISIBLE);
            holder.audioTime.setTextColor(context.getResources().getColor(R.color.black));
            holder.waveView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Only the row whose index matches a playing controller shows the pause icon and a running
        // waveform. Every other row gets the play icon, a stopped waveform and a reset timer.
        // Because each playback change rebinds all rows, the row that was playing before is reset.
        if (player.isPlaying() && player.getPlayingIndex() == position) {
            if (serverRecording) {
                holder.playButton.setImageResource(R.mipmap.recording_list_pause_white);
            } else {
                holder.playButton.setImageResource(R.drawable.recording_list_pause_selector);
            }
            holder.waveView.start();
        } else {
            if (serverRecording) {
                holder.playButton.setImageResource(R.mipmap.recording_list_play_white);
            } else {
                holder.playButton.setImageResource(R.drawable.recording_list_play_selector);
            }
            holder.waveView.stop();
            holder.audioTime.reset();
        }
    }



    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            holder = new GroupViewHolder();
            convertView = inflater.inflate(R.layout.item_lesson_recordinglist_group, parent, false); //返回group上的xml布局！不是child布局
            holder.divideLine = convertView.findViewById(R.id.up_divide_line);
            holder.title = (TextView) convertView.findViewById(R.id.recording_title);
            holder.date = (TextView) convertView.findViewById(R.id.recording_date);
            holder.uploadStatus = (Button) convertView.findViewById(R.id.upload_status);
            holder.separateName = (TextView) convertView.findViewById(R.id.separate_name);
            holder.previewStatus = (TextView) convertView.findViewById(R.id.preview_status);
            holder.separateTitleLayout = (RelativeLayout) convertView.findViewById(R.id.separate_title_layout);
            holder.shareImg = (ImageView) convertView.findViewById(R.id.share_img);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        /**
         * 对group的ui进行设置，比较简单
         */
        RecordingAdapterAudioInfo audioInfo = recordings.get(groupPosition);

        // The group background and the theme both follow isServer, so a recycled row switches
        // cleanly between server and local styles.
        if (audioInfo.isServer()) {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.deep_background));
        } else {
            convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
        }

        applyGroupTheme(audioInfo.isServer(), holder);
        holder.title.setText(audioInfo.getAudioName());
        String recordTime = DateUtils.formatChineseDate(audioInfo.getRecordTime());
        holder.date.setText(recordTime);
        // Uploaded rows clear their click listener, so a recycled button cannot fire an upload for
        // another row. Rows not yet uploaded get a new listener bound to this group's position.
        if (audioInfo.uploadStatus()) {
            //已上传的话，显示 “已上传”
            holder.uploadStatus.setText(context.getString(R.string.already_upload));
            holder.uploadStatus.setTextColor(context.getResources().getColor(R.color.white));
            holder.uploadStatus.setBackgroundColor(context.getResources().getColor(R.color.gray));
            holder.uploadStatus.setOnClickListener(null);
        } else {
            holder.uploadStatus.setBackgroundResource(R.drawable.rectangle_greenborder_button_normal);
            holder.uploadStatus.setTextColor(context.getResources().getColor(R.color.theme_color));
            UploadClickListener uploadListener = new UploadClickListener(groupPosition);
            holder.uploadStatus.setOnClickListener(uploadListener);
        }

        if(audioInfo.isServer()) {
            holder.separateTitleLayout.setVisibility(View.VISIBLE);
            holder.previewStatus.setVisibility(View.VISIBLE);
            holder.separateName.setText(context.getString(R.string.server_recording));
            // The raw status is set first, and updateGroupStatus then replaces it with localized
            // text for the four known values.
            holder.previewStatus.setText(audioInfo.getStatus());
            updateGroupStatus(holder, audioInfo);
        } else {
            holder.previewStatus.setVisibility(View.GONE);
            // Among local recordings, only rows flagged as title items show the local section
            // header.
            if (audioInfo.isTitleItem()) {
                holder.separateTitleLayout.setVisibility(View.VISIBLE);
                holder.separateName.setText(context.getString(R.string.local_recording));
            } else {
                holder.separateTitleLayout.setVisibility(View.GONE);
            }
        }


        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, final int childPosition,
                             boolean isLastChild, View convertView, ViewGroup parent) {

        //根据录音的状态切换样式
        ChildViewHolder holder;
        if (convertView == null) {
            holder = new ChildViewHolder();
            convertView = inflater.inflate(R.layout.item_lesson_recordinglist_child, parent, false);
            holder.playButton = (ImageView) convertView.findViewById(R.id.play_button);
            holder.waveView = (MusicEnergy) convertView.findViewById(R.id.wave_view);
            holder.audioTime = (CountTimerTextView) convertView.findViewById(R.id.audio_time);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.recording_delete);
            holder.divideLine = convertView.findViewById(R.id.divide_line);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // The group position is used as the index everywhere here, since every group has exactly
        // one child.
        updateChildState(recordings.get(groupPosition).isServer(), convertView, groupPosition);
        // New listeners are made on each bind, so a recycled child view acts on the recording it
        // now shows.
        PlayClickListener playClickListener = new PlayClickListener(groupPosition, holder);
        holder.playButton.setOnClickListener(playClickListener);
        DeleteClickListener deleteClickListener = new DeleteClickListener(groupPosition);
        holder.deleteButton.setOnClickListener(deleteClickListener);
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Children are not selectable; all interaction goes through the play and delete buttons.
        return false;
    }

    /**
     * 播放状态变化，重绘
     *
     * @param currentPlayingIndex player index
     */
    @Override
    public void onPlaybackChanged(int currentPlayingIndex) {
        // Rebinding every row moves the pause icon and waveform to the row that is now playing.
        notifyDataSetChanged();
    }

    @Override
    public void onUploadSuccess() {

        // Only success is passed on; AudioRecordManager.UploadCallback is implemented here through
        // this single method.
        if (uploadListener != null) {
            uploadListener.onUploadSuccess();
        }

    }

    class GroupViewHolder {
        View divideLine;
        TextView title;
        TextView date;
        Button uploadStatus;
        TextView separateName;
        TextView previewStatus;
        RelativeLayout separateTitleLayout;
        ImageView shareImg;
    }

    class ChildViewHolder {
        ImageView playButton;
        MusicEnergy waveView;
        CountTimerTextView audioTime;
        ImageView deleteButton;

        View divideLine;
    }

    class UploadClickListener implements View.OnClickListener {

        /**
         * The position is fixed when the row is bound and read again when the user confirms.
         */
        int position;

        public UploadClickListener(int pos) {
            this.position = pos;
        }

        @Override
        public void onClick(View view) {

            // With autoDismiss off, each button callback closes the dialog itself. Because the
            // dialog is not cancelable, back or an outside tap cannot close it.
            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.upload_hint))
                    .content(context.getString(R.string.confirm_to_upload))
                    .positiveText(context.getString(R.string.upload))
                    .autoDismiss(false)
                    .cancelable(false)
                    .negativeText(context.getString(R.string.cancel))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            // The lesson id, name and path are set on the shared uploader just
                            // before uploadFile, so each upload uses this row's values.
                            RecordingAdapterAudioInfo info = recordings.get(position);

                            uploader.setLessonId(uploadId);
                            uploader.setAudioName(info.getAudioName());
                            uploader.setAudioPath(info.getAudioPath());
                            uploader.uploadFile();
                            dialog.dismiss();
                        }
                    }).build().show();
        }
    }

    class PlayClickListener implements View.OnClickListener {

        int position;
        ChildViewHolder holder;

        public PlayClickListener(int pos, ChildViewHolder holder) {
            this.position = pos;
            this.holder = holder;
        }

        @Override
        public void onClick(View view) {
            RecordingAdapterAudioInfo info = recordings.get(position);
            // The controller gets this row's timer view to drive. The refresh right after updates
            // the icons at once, without waiting for the playback callback.
            player.togglePlay(info, position, holder.audioTime);
            //更改界面状态
            notifyDataSetChanged();
        }
    }

    class DeleteClickListener implements View.OnClickListener {
        int position;

        public DeleteClickListener(int pos) {
            position = pos;
        }

        @Override
        public void onClick(View view) {

            new MaterialDialog.Builder(context)
                    .title(context.getString(R.string.upload_hint))
                    .content(context.getString(R.string.confirm_to_delete_record))
                    .positiveText(context.getString(R.string.ensure))
                    .autoDismiss(false)
                    .cancelable(false)
                    .negativeText(context.getString(R.string.cancel))
                    .onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {

                            // The file and the stored record are deleted off the UI thread. The
                            // list entry is removed on the same worker thread, before the handler
                            // is told to refresh.
                            new Thread() {
                                @Override
                                public void run() {
                                    RecordingAdapterAudioInfo info = recordings.get(position);
                                    FileUtils2.deleteFile(info.getAudioPath());

                                    AudioRecordManager.deleteRecording(context, info.getAudioId());
                                    recordings.remove(position);

                                    // arg1 = 1 is the only value the handler acts on, and it leads
                                    // to refresh.
                                    Message msg = new Message();
                                    msg.arg1 = 1;
                                    handler.sendMessage(msg);
                                }
                            }.start();

                            // The dialog closes at once; the list updates later, when the worker's
                            // message is handled.
                            dialog.dismiss();
                        }
                    }).build().show();
        }
    }

    public void refresh() {
        // Playback stops before the redraw. After a delete shifts positions, the old playing index
        // could otherwise match a different recording.
        player.stop();
        notifyDataSetChanged();
    }

    /**
     * 释放player
     */
    public void release() {
        // Frees the playback controller; the adapter should not play audio after this.
        player.release();
    }

}
