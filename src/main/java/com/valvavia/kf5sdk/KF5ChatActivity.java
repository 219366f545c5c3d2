/*
 * Runs a support chat screen. It gets chat ids either from stored values or from a chat-user
 * request, binds MessageService with them, and then reacts to SocketEvent objects posted on
 * EventBus by updating the title, the message list and dialogs. Outgoing text, image and voice
 * messages are added to mDataArrays with status 1 first, then handed to the service or uploaded;
 * upload results return as events that find their entry by message id. A global layout listener
 * measures how much of the window is covered to track the soft keyboard, sizes the bottom panel to
 * the keyboard's height and resizes the main frame, while showWhat records which of keyboard,
 * emoji panel or other panel is active. messageService stays null until onServiceConnected runs,
 * and every path that calls it depends on that having happened.
 */
package com.valvavia.kf5sdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.kf5chat.c.EmojiconsFragment;
import com.kf5chat.f.VoiceRecorder;
import com.kf5chat.service.MessageService;
import com.kf5sdk.c.KF5SDKConfig;
import com.kf5sdk.i.Tools;
import com.kf5sdk.view.ChatListView;
import com.kf5sdk.view.EmojiconEditText;
import com.kf5sdk.view.RatingDialog;
import com.kf5sdk.view.TicketPopWindow;
import com.kf5sdk.view.RecordDialog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * The activity is its own listener for clicks, touches, list scrolling, emoji input, the
 * other-actions panel, the rating dialog and the ticket popup, so each callback below works out
 * its source by comparing the view or value it is given.
 */
@SuppressLint("NewApi")
public class KF5ChatActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        AbsListView.OnScrollListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener, EmojiconsFragment.OnEmojiconClickedListener, com.kf5sdk.e.ChatOthersFragment.OnChoiceListener, RatingDialog.OnRatingClickListener, TicketPopWindow.OnItemClickListener {

    /**
     * Log tag used for the request failure line and the resend trace in case 600.
     */
    private static final String TAG = "KF5";
    /*键盘*/
    public static final int SHOW_KEYBOARD = 0x0001;
    /**
     * 0x0010 is 16 and 0x0011 is 17, so both differ from SHOW_KEYBOARD (1) and from 0; init() maps
     * the emoji button to this value.
     */
    public static final int SHOW_EMOTION = 0x0010;
    /**
     * init() maps the other-actions button to this value through add2MappingMap.
     */
    public static final int SHOW_OTHER = 0x0011;
    /**
     * Current bottom state: 0, SHOW_KEYBOARD, SHOW_EMOTION or SHOW_OTHER; read by the layout
     * listener and by the emoji and other-actions clicks.
     */
    private int showWhat;
    /**
     * The window decor view or linearLayout, chosen in init(); detectKeyBoardState compares its
     * hit rect with the visible display frame.
     */
    private View rootView;
    /**
     * Alias of layoutContainer: the panel that holds the emoji or other-actions fragment and whose
     * height follows the measured keyboard height.
     */
    private View container;
    /**
     * Alias of textViewSend, so onClick treats a tap on the send text as the send action.
     */
    private View btnKeyBoard;
    /**
     * Alias of linearLayout; refreshFrame rewrites its layout height on every global layout pass
     * where it differs.
     */
    private View frame;
    /**
     * Starting panel height in pixels, used until detectKeyBoardState first measures a keyboard.
     */
    private int keyboardHeight = 400;
    /**
     * Set true when the covered height is above mNavigationBarHeight and false otherwise.
     */
    private boolean mIsKeyboardShow;
    private List<View> showViewList;
    /**
     * True while the send button is showing in place of the other-actions button, so the swap
     * animation runs once per change rather than on every keystroke.
     */
    private boolean isChangeText = false;
    /**
     * Keyboard height alone: the covered height while shown minus mHiddenHeight.
     */
    private int mShownHeight;
    /**
     * Covered height measured while the keyboard is hidden, such as a navigation bar strip;
     * subtracted from later shown measurements.
     */
    private int mHiddenHeight;
    /**
     * Last covered height seen, so an unchanged measurement only refreshes the frame and skips the
     * state changes.
     */
    private int mLastCoverHeight;
    /**
     * Threshold from getNavigationBarHeight: a covered height at or below it counts as keyboard
     * hidden.
     */
    private int mNavigationBarHeight;
    /**
     * viewMapping.
     */
    private Map<View, ViewHolder> viewMapping;
    /*控件*/
    private TextView tvName;                                                                   /*名字和状态栏*/
    /**
     * Found by the id root_view; used as frame and as the fallback rootView in init().
     */
    LinearLayout linearLayout;
    private TextView tvTicket;                                                   /*提交工单*/
    private ImageView backImg;
    private EmojiconEditText editText;                                                         /*输入框*/
    private ImageView imageViewEmoji;                                                          /*表情*/
    private ImageView imageViewChatByOthers;                                                   /*其他功能*/
    private ImageView imageViewChatByVoice;                                                    /*语音输入*/
    private TextView textViewSend;                                                             /*发送消息*/
    private TextView textViewVoiceHint;                                                        /*语音提示*/
    private RelativeLayout layoutVoice;                                                        /*语音输入*/
    private RelativeLayout layoutWithText;                                                     /*文字输入*/
    private FrameLayout layoutContainer;                                                       /*容器*/
    private RelativeLayout layoutTitle;                                                        /*标题栏*/

    /**
     * Chat list backed by mAdapter; its adapter is only set in initData once the service is
     * connected.
     */
    private ChatListView listview;                                                             /*列表*/
    /**
     * Output file for the camera, created in capturePicture and read or deleted in
     * onActivityResult.
     */
    private File picFile;                                                                      /*图片*/
    /*声音*/
    private VoiceRecorder recorder;
    /**
     * Adapter over mDataArrays; every list change below is followed by a notify call on it.
     */
    private com.kf5chat.a.ChatAdapter mAdapter;
    /**
     * The single message list shown on screen. Events 600, 1300, 1800, 1900, 2000 and 2300 carry
     * positions that index into it, and 500, 1400, 1600 and 2100 match entries by message id.
     */
    private List<com.kf5chat.f.ChatMessage> mDataArrays = new ArrayList<com.kf5chat.f.ChatMessage>();
    /**
     * Created on the first ACTION_DOWN on layoutVoice and reused afterwards; the recorder handler
     * draws level images into it.
     */
    private RecordDialog recordDialog;
    /*网络请求*/
    private com.android.volley.RequestQueue requestQueue;
    /**
     * Shared request helper from getInstance(), used with requestQueue for the chat-user call.
     */
    private com.kf5sdk.g.HttpRequest httpRequest;

    /*Service*/
    private MessageService messageService;

    /**
     * Request codes for startActivityForResult, switched on in onActivityResult.
     */
    private static final int CHOICE_IMG_FROM_CAMERA = 100;
    private static final int CHOICE_IMG_FROM_FILE = 200;
    private static final int CHOICE_FILE = 300;

    /**
     * Fourteen drawable ids; the recorder handler uses msg.what as the index, so what 3 selects
     * record_animate_4 and values outside 0 to 13 throw and are caught there.
     */
    private int[] micImages;

    /**
     * Created once in case 2400 and reused; its clicks come back to onRatingClick.
     */
    private RatingDialog ratingDialog;                             //评价dialog

    /**
     * Gate for sending: the send button, recording and the camera or gallery choice all show the
     * reminder dialog while it is false. Set true by event 700, false by 1000 and 2200.
     */
    private boolean isAgentOnline = false;

    /**
     * Set by event 800; events 1000 and 2200 ask the service for a new agent only when it is true.
     */
    private boolean isOtherAgentOnline = false;

    private boolean serviceTest = true;

    /**
     * Built on the first ticket click that needs a popup and reused later.
     */
    private TicketPopWindow popwindow;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Resource ids below are looked up by name through ResourceUtils, so its init runs before
        // any lookup.
        super.onCreate(savedInstanceState);
        com.kf5sdk.i.ResourceUtils.init(activity);
        int rid = com.kf5sdk.i.ResourceUtils.getLayoutId("activity_chat");
        // A layout id of 0 or less means the layout was not found; then only a toast shows and
        // every view field stays null.
        if (rid > 0) {
            setContentView(rid);
            // Progress dialog that stays up until closeDialog runs from event 1, event 5 or a
            // failed chat-user request.
            showDialog("请稍后...");
            httpRequest = com.kf5sdk.g.HttpRequest.getInstance();/* 获得网络请求的单例 */
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);/* 设置屏幕竖屏 */
            // initModel must run before bindListener, which calls mAdapter.bindListView, and
            // initView must run before bindListener and init(), which use the found views.
            initModel();                                                                            /* 初始化model */
            initView();                                                                             /* 初始化控件 */
            bindListener();                                                                         /* 初始化监听器 */
            init();                                                                                 /* 键盘 */
            setViewInitialData();
            // Runs last because it may bind the service, whose connection callback sets the list
            // adapter on the already-found listview.
            sendInternetRequest();
            micImages = new int[] { com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_1"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_2"), com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_3"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_4"), com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_5"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_6"), com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_7"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_8"), com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_9"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_10"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_11"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_12"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_13"),
                    com.kf5sdk.i.ResourceUtils.getDrawableId("record_animate_14") };
            // The recorder reports its level through this main-thread handler; a missing
            // recordDialog or an out-of-range index throws and is only printed.
            recorder = new VoiceRecorder(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    try {
                        recordDialog.setImage(micImages[msg.what]);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                };
            });
        } else {
            Toast.makeText(this, "activity_chat 布局不存在", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 初始化界面控件
     */
    private void initView() {
        // Each id comes from ResourceUtils.getId by name; a missing name leaves that field null
        // and the later listener setup would fail on it.
        tvName = (TextView) findViewById(com.kf5sdk.i.ResourceUtils.getId("textview_agent_name"));
        linearLayout = (LinearLayout) findViewById(com.kf5sdk.i.ResourceUtils.getId("root_view"));
        editText = (EmojiconEditText) findViewById(com.kf5sdk.i.ResourceUtils.getId("chat_with_text"));
        textViewSend = (TextView) findViewById(com.kf5sdk.i.ResourceUtils.getId("textview_send_message"));
        imageViewEmoji = (ImageView) findViewById(com.kf5sdk.i.ResourceUtils.getId("chat_by_emoji"));
        imageViewChatByOthers = (ImageView) findViewById(com.kf5sdk.i.ResourceUtils.getId("chat_by_others"));
        listview = (ChatListView) findViewById(com.kf5sdk.i.ResourceUtils.getId("listview"));
        layoutVoice = (RelativeLayout) findViewById(com.kf5sdk.i.ResourceUtils.getId("layout_voice"));
        textViewVoiceHint = (TextView) findViewById(com.kf5sdk.i.ResourceUtils.getId("voice_hint_textview"));
        imageViewChatByVoice = (ImageView) findViewById(com.kf5sdk.i.ResourceUtils.getId("chat_by_voice"));
        layoutWithText = (RelativeLayout) findViewById(com.kf5sdk.i.ResourceUtils.getId("layout_edittext_and_emoji"));
        layoutContainer = (FrameLayout) findViewById(com.kf5sdk.i.ResourceUtils.getId("layout_container"));
        tvTicket = (TextView) findViewById(com.kf5sdk.i.ResourceUtils.getId("textview_ticket"));
        backImg = (ImageView) findViewById(com.kf5sdk.i.ResourceUtils.getId("return_img"));
        layoutTitle = (RelativeLayout) findViewById(com.kf5sdk.i.ResourceUtils.getId("title_layout"));
    }


    /**
     * Read again in onClick for the ticket view, so a null value there means no chat UI config was
     * given.
     */
    private com.kf5sdk.c.ChatUIConfig activityUIConfig;
    /**
     * With a null config every view keeps its layout defaults; any exception while applying values
     * is printed and the remaining settings are skipped.
     */
    private void setViewInitialData(){

        try {

            activityUIConfig = KF5SDKConfig.getChatUIConfig();

            if(activityUIConfig != null){

                layoutTitle.setBackgroundColor(activityUIConfig.getTitleBackgroundColor());

                if(activityUIConfig.isNameVisible()){

                    tvName.setVisibility(View.VISIBLE);

                    tvName.setTextSize(activityUIConfig.getNameSize());

                    tvName.setTextColor(activityUIConfig.getNameColor());

                }else{

                    // INVISIBLE rather than GONE keeps the name's space in the title bar.
                    tvName.setVisibility(View.INVISIBLE);
                }

                if(activityUIConfig.isTicketVisible()){

                    tvTicket.setVisibility(View.VISIBLE);

                    tvTicket.setTextSize(activityUIConfig.getTicketSize());

                    tvTicket.setTextColor(activityUIConfig.getTicketColor());

                    // An empty ticket text keeps the text from the layout.
                    if(!TextUtils.isEmpty(activityUIConfig.getTicketText())){

                        tvTicket.setText(activityUIConfig.getTicketText());
                    }

                }else{

                    tvTicket.setVisibility(View.INVISIBLE);
                }
            }

        }catch (Exception e){

            e.printStackTrace();

        }
    }

    /**
     * 初始化控件监听器
     */
    private void bindListener() {
        // Measured before any layout pass so detectKeyBoardState has its threshold from the first
        // callback.
        mNavigationBarHeight=getNavigationBarHeight(this);
        backImg.setOnClickListener(this);
        editText.addTextChangedListener(textWatcher);

        // Touching the input scrolls the list to its end; returning false lets the EditText still
        // handle the touch for focus and cursor.
        editText.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                listview.scrollToBottom();
                return false;
            }
        });

        imageViewChatByOthers.setOnClickListener(this);
        imageViewEmoji.setOnClickListener(this);
        textViewSend.setOnClickListener(this);
        listview.setOnScrollListener(this);
        layoutVoice.setOnTouchListener(this);
        imageViewChatByVoice.setOnClickListener(this);
        tvTicket.setOnClickListener(this);

        // Links the adapter to the list view before the adapter is set on it in initData.
        mAdapter.bindListView(listview);
    }

    /*
     * 初始化model
     */
    private void initModel() {
        mAdapter = new com.kf5chat.a.ChatAdapter(this, mDataArrays);
        // Registers the @Subscribe method onEventMainThread; onDestroy unregisters it.
        org.greenrobot.eventbus.EventBus.getDefault().register(this);
        requestQueue = com.android.volley.toolbox.Volley.newRequestQueue(activity);
    }


    /**
     * Metadata is only sent when it changed since the last launch. Example: first launch with
     * metadata m, the stored md5 differs, md5(m) is saved and m is sent; next launch with the same
     * m, the md5 values match and an empty string is sent, so sendRequest leaves the parameter
     * out.
     */
    private void sendInternetRequest() {

        com.kf5sdk.c.ChatParamsConfig config = KF5SDKConfig.getChatParamsConfig();
        com.kf5sdk.h.ChatUser orginUserInfo = com.kf5sdk.i.SPUtils.getChatUser(activity);

        if (config != null) {

            String metadata = config.getMetadata();
            if (!TextUtils.isEmpty(metadata)) {

                String metadataMd5 = Tools.md5(metadata);

                if (TextUtils.equals(com.kf5sdk.i.SPUtils.getMetadataMd5(activity), metadataMd5)) {

                    sendRequestOrBindService(orginUserInfo, "");

                } else {

                    com.kf5sdk.i.SPUtils.saveMetadataMd5(activity, metadataMd5);

                    sendRequestOrBindService(orginUserInfo, metadata);
                }

            } else {

                sendRequestOrBindService(orginUserInfo, "");
            }

        } else {

            sendRequestOrBindService(orginUserInfo, "");
        }
    }

    /**
     * If any of app id, chat id or user id is empty the chat user is requested from the server;
     * otherwise the stored chat and user ids are bound directly, with the app id taken from
     * SPUtils.getUserInfo, and the metadata argument is not used.
     */
    private void sendRequestOrBindService(com.kf5sdk.h.ChatUser orginUserInfo, String metadata) {

        if (TextUtils.isEmpty(orginUserInfo.getAppId()) || TextUtils.isEmpty(orginUserInfo.getChatId()) || TextUtils.isEmpty(orginUserInfo.getUserId())) {

            sendRequest(metadata);

        } else {

            bindMessageService(orginUserInfo.getChatId(), orginUserInfo.getUserId(), com.kf5sdk.i.SPUtils.getUserInfo(activity).getAppId());
        }
    }

    private void sendRequest(String metadata){

        // The metadata parameter is added only when non-empty, so an unchanged or missing metadata
        // sends an empty map.
        Map<String, String> params = new HashMap<String, String>();

        if (!TextUtils.isEmpty(metadata)) {

            params.put("metadata", metadata);
        }

        httpRequest.requestChatUser(activity, params, requestQueue, new com.kf5sdk.g.HttpCallback() {

            @Override
            public void onSuccess(String msg) {

                try {

                    // A body with an "error" key shows its "message" as a toast; any other body is
                    // parsed, stored, and its ids start the service binding. Parse errors are
                    // swallowed without closing the progress dialog.
                    JSONObject jSONObject = new JSONObject(msg);

                    boolean isError = jSONObject.has("error");

                    if (!isError) {

                        com.kf5sdk.h.ChatUser userInfo = com.kf5sdk.h.a.JsonParser.parseChatUser(jSONObject);

                        // Stored so the next launch can skip this request through
                        // sendRequestOrBindService.
                        com.kf5sdk.i.SPUtils.saveChatUser(activity, userInfo);

                        bindMessageService(userInfo.getChatId(), userInfo.getUserId(), userInfo.getAppId());

                    } else {

                        String errorMsg = jSONObject.getString("message");

                        Toast.makeText(activity, errorMsg, Toast.LENGTH_LONG).show();
                    }


                } catch (Exception e) {

                }

            }

            @Override
            public void onFailure(String msg) {

                // The progress dialog closes only on failure here; on success it waits for event 1
                // or 5 from the service.
                closeDialog();
                com.nostra13.universalimageloader.utils.L.i(TAG, "KF5httperror" + msg);
            }
        });
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapter release, service unbind and EventBus unregister run after super.onDestroy, so
        // events stop arriving only at this point.
        mAdapter.release();
        unBindMessageService();
        org.greenrobot.eventbus.EventBus.getDefault().unregister(this);
        System.gc();
    }

    /**
     * Replaces whatever fragment layout_container holds; commit is asynchronous, so the new
     * fragment appears on a later frame.
     */
    private void changeFragment(android.support.v4.app.Fragment targetFragment) {
        getSupportFragmentManager().beginTransaction().replace(com.kf5sdk.i.ResourceUtils.getId("layout_container"), targetFragment).commit();
    }

    @Override
    public boolean bindService(Intent service, ServiceConnection conn, int flags) {
        return super.bindService(service, conn, flags);
    }

    /**
     * EventBus回调函数
     *
     * @param socketConnectMessage
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(final com.kf5chat.f.SocketEvent socketConnectMessage) {
        if (socketConnectMessage != null) {
            switch (socketConnectMessage.getCode()) {
                // Outgoing entries are created with setStatus(1). Case 500 and upload errors set -1, and
                // case 1400 sets 0.
                case 1:
                    try {
                        // Runs when the service reports its first code 1: the progress dialog
                        // closes, an agent is requested, history is synced and queued text is sent
                        // again.
                        closeDialog();
                        tvName.setText("正在分配客服...");
                        messageService.assignAgent();
                        messageService.syncMessages();

                        // Every queued outgoing text (status 1 and event name "chat.msg") is
                        // handed to the service again. Entries are not removed here.
                        for (com.kf5chat.f.ChatMessage message : mDataArrays) {
                            if(message.getStatus() == 1 && TextUtils.equals("chat.msg",message.getEventName())){
                                messageService.sendQueuedMessage(message);
                            }
                        }

                    } catch (Exception e) {

                    }
                    break;

                case 5:
                    // Data is the title text; a non-CharSequence value throws and is swallowed.
                    try {
                        closeDialog();
                        tvName.setText((CharSequence) socketConnectMessage.getData());
                    } catch (Exception e) {

                    }

                    break;

                case 11:
                    //发送队列的下一条消息
                    try {
                        for (com.kf5chat.f.ChatMessage message : mDataArrays) {
                            if(message.getStatus() == 1 && TextUtils.equals("chat.msg",message.getEventName())){
                                messageService.sendQueuedMessage(message);
                            }
                        }
                    } catch (Exception e) {

                    }
                    break;

                case 500:
                    try {
                        // Data is a message id; only the first entry with that id gets status -1,
                        // and notifyDataSetInvalidated redraws the rows.
                        String message_id = (String) socketConnectMessage.getData();
                        for (com.kf5chat.f.ChatMessage message : mDataArrays) {
                            if(TextUtils.equals(message_id,message.getMessageId())){
                                message.setStatus(-1);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetInvalidated();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 1400:

                    try {

                        // Data is a ChatMessage; the first list entry with the same id gets status
                        // 0.
                        com.kf5chat.f.ChatMessage message = (com.kf5chat.f.ChatMessage) socketConnectMessage.getData();
                        for (com.kf5chat.f.ChatMessage item_message : mDataArrays) {
                            if (TextUtils.equals(item_message.getMessageId(), message.getMessageId())) {
                                item_message.setStatus(0);
                                break;
                            }
                        }
                        mAdapter.notifyDataSetInvalidated();

                    } catch (Exception e) {

                    }
                    break;

                case 300:
                    try {
                        // A null message is skipped; any other is appended through
                        // handleMessageReceive.
                        com.kf5chat.f.ChatMessage message = (com.kf5chat.f.ChatMessage) socketConnectMessage.getData();
                        if (message != null) {
                            try {
                                handleMessageReceive(message);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {

                    }

                    break;

                case 400:
                    try {
                        // The data is passed on with no null check.
                        handleMessageReceive((com.kf5chat.f.ChatMessage) socketConnectMessage.getData());
                    } catch (Exception e) {

                    }
                    break;

                case 700:

                    try {

                        // Data is an Agent; its display name becomes the title and sending is
                        // unlocked by isAgentOnline.
                        com.kf5chat.f.Agent agent = (com.kf5chat.f.Agent) socketConnectMessage.getData();
                        tvName.setText(agent.getDisplayName());
                        isAgentOnline = true;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 800:

                    try {

                        // Data is a Boolean; when no agent is held yet an assignment is requested.
                        // A failed cast clears isAgentOnline.
                        isOtherAgentOnline = (Boolean) socketConnectMessage.getData();
                        if(!isAgentOnline){
                            messageService.assignAgent();
                        }
                    } catch (Exception e) {
                        isAgentOnline = false;
                    }
                    break;

                case 1000:

                    try {
                        // Sending is locked again; a new assignment is requested only if event 800
                        // last reported true.
                        tvName.setText("没有客服在线");
                        isAgentOnline = false;
                        if(isOtherAgentOnline){
                            messageService.assignAgent();
                        }
                    } catch (Exception e) {

                    }
                    break;

                case 1300:

                    try {

                        // Data is a list position; the image opens in ImageBrowerActivity through
                        // the "url" extra.
                        int position = (Integer) socketConnectMessage.getData();
                        com.kf5chat.f.FileEntity entity = mDataArrays.get(position).getFileEntity();
                        Intent intent = new Intent();
                        intent.setClass(activity, ImageBrowerActivity.class);
                        // A local file that still exists is preferred over the remote address from
                        // getUrl().
                        if (!TextUtils.isEmpty(entity.getLocalPath())) {
                            File file = new File(entity.getLocalPath());
                            if (file.exists()) {
                                intent.putExtra("url", file.getAbsolutePath());
                            } else {
                                intent.putExtra("url", entity.getUrl());
                            }
                        } else {
                            intent.putExtra("url", entity.getUrl());
                        }
                        startActivity(intent);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 600:

                    try {
                        // Nothing happens until the confirm button; cancel leaves the failed entry
                        // in place.
                        new com.kf5sdk.view.AlertBuilder(activity).setMessage("是否重发消息?").setLeftButton("取消", null).setRightButton("重发", new com.kf5sdk.view.AlertBuilder.OnClickListener() {

                            @Override
                            public void onClick(com.kf5sdk.view.AlertBuilder dialog) {

                                dialog.dismiss();

                                // The position is read at click time and the old entry is removed,
                                // so the retried text is appended at the end of the list with a
                                // new time while the old id goes to resendTextMessage.
                                int position = (Integer) socketConnectMessage.getData();

                                com.kf5chat.f.ChatMessage target_message = mDataArrays.get(position);
                                com.nostra13.universalimageloader.utils.L.i(TAG, "重发的消息内容" + target_message.getMessage());

                                mDataArrays.remove(target_message);

                                handleMessageRecend(target_message.getMessage(), target_message.getMessageId());

                            }

                        }).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2300:

                    try {

                        // Voice retry confirmation; the entry is removed before either resend path
                        // runs.
                        new com.kf5sdk.view.AlertBuilder(activity).setMessage("是否重发消息?").setLeftButton("取消", null).setRightButton("重发", new com.kf5sdk.view.AlertBuilder.OnClickListener() {

                            @Override
                            public void onClick(com.kf5sdk.view.AlertBuilder dialog) {

                                dialog.dismiss();
                                int position = (Integer) socketConnectMessage.getData();
                                com.kf5chat.f.ChatMessage message = mDataArrays.get(position);
                                mDataArrays.remove(message);
                                String content = message.getMessage();
                                com.kf5chat.f.FileEntity entity = message.getFileEntity();
                                // A non-empty content is the uploaded token saved by case 2100, so
                                // the voice is resent without upload; otherwise the local file is
                                // uploaded again if it still exists, else a toast reports the
                                // missing file.
                                if (!TextUtils.isEmpty(content) && entity != null) {
                                    handleVoiceMessageRecend(content, entity.getLocalPath(), message.getMessageId());
                                } else {
                                    if (entity != null) {
                                        File targetFile = new File(entity.getLocalPath());
                                        if (targetFile.exists()) {
                                            handleVoiceSendWithPath(targetFile.getAbsolutePath(), message.getMessageId());
                                        } else {
                                            Toast.makeText(activity, "音频文件不存在", Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }

                            }

                        }).show();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;

                case 2400:
                    // The dialog is built once and reused, and isShowing stops a second show while
                    // it is open.
                    if (ratingDialog == null) {

                        ratingDialog = new RatingDialog(activity);
                        ratingDialog.setOnRatingClickListener(KF5ChatActivity.this);
                    }

                    if (!ratingDialog.isShowing()) {

                        ratingDialog.show();
                    }
                    break;
                case 2500:
                    // Appends a system entry with fixed thanks text; it has no id, status or time
                    // set here.
                    com.kf5chat.f.ChatMessage messageEntity = new com.kf5chat.f.ChatMessage();
                    messageEntity.setMessageType(com.kf5chat.f.MessageType.SYSTEM);
                    messageEntity.setMessage("感谢您的评价");
                    mDataArrays.add(messageEntity);
                    mAdapter.notifyDataSetChanged();
                    break;

                case 1700:

                    try {

                        // Data is a JSONObject whose "value" holds the agent and the messages; the
                        // agent name becomes the title and each parsed message is appended in
                        // order through handleMessageReceive.
                        JSONObject jSONObject = (JSONObject) socketConnectMessage.getData();

                        JSONObject agent_info = jSONObject.getJSONObject("value").getJSONObject("agent");

                        com.kf5chat.f.Agent entity = com.kf5sdk.h.a.JsonParser.parseAgent(agent_info);
                        tvName.setText(entity.getDisplayName());

                        List<com.kf5chat.f.ChatMessage> messages = com.kf5sdk.h.a.JsonParser.parseMessages(jSONObject.getJSONObject("value"));

                        int length = messages.size();
                        // An empty list adds nothing; the loop alone would already handle a size
                        // of 0.
                        if (length >= 1) {
                            for (int index = 0; index < length; index++) {
                                handleMessageReceive(messages.get(index));
                            }
                        }


                    } catch (Exception e) {

                    }

                    break;

                case 1800:
                    try {

                        // Save-file confirmation; the file is located only after the user taps
                        // save.
                        new com.kf5sdk.view.AlertBuilder(activity).setTitle("温馨提示").setMessage("是否保存文件?").setLeftButton("取消", null).setRightButton("保存", new com.kf5sdk.view.AlertBuilder.OnClickListener() {

                            @Override
                            public void onClick(com.kf5sdk.view.AlertBuilder dialog) {

                                dialog.dismiss();

                                int position = (Integer) socketConnectMessage.getData();
                                // Position from the event, read at click time; a missing file
                                // entity ends the action without feedback.
                                com.kf5chat.f.ChatMessage entity = mDataArrays.get(position);
                                if (entity != null) {
                                    com.kf5chat.f.FileEntity messagefileEntity = entity.getFileEntity();
                                    if (messagefileEntity != null) {
                                        String local_path = messagefileEntity.getLocalPath();
                                        File targetFile = new File(local_path);
                                        // A local copy is copied into the save folder. Otherwise
                                        // the file is downloaded from getUrl().
                                        if (!TextUtils.isEmpty(local_path) && targetFile.exists()) {
                                            try {
                                                File saveFile = new File(com.kf5chat.f.FilePath.SAVE_FILE_PATH + targetFile.getName());
                                                if (!saveFile.exists()) {

                                                    // Parent folders are created and an empty file is
                                                    // made before copyFile fills it; the toast is shown
                                                    // from the copy callback.
                                                    saveFile.getParentFile().mkdirs();
                                                    saveFile.createNewFile();

                                                    com.kf5sdk.i.Tools.copyFile(targetFile.getAbsolutePath(), saveFile.getAbsolutePath(),
                                                            new com.kf5sdk.b.OnResultListener() {
                                                                @Override
                                                                public void onResult() {
                                                                    Toast.makeText(activity, "文件保存在:\n" + com.kf5chat.f.FilePath.SAVE_FILE_PATH, Toast.LENGTH_SHORT).show();
                                                                }
                                                            });

                                                } else {
                                                    Toast.makeText(activity, "文件已保存在:\n" + com.kf5chat.f.FilePath.SAVE_FILE_PATH, Toast.LENGTH_SHORT).show();
                                                }
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            //下载
                                            String filePath = messagefileEntity.getUrl();
                                            // The name is the text after the last "=" of the url.
                                            // Example: a url ending in "?name=report.pdf" gives
                                            // "report.pdf"; with no "=" the index is -1 and the
                                            // whole url is used, and getName keeps only its last
                                            // path segment.
                                            int index = filePath.lastIndexOf("=");
                                            String saveFileName = new File(filePath.substring(index + 1, filePath.length())).getName();
                                            // An empty name or "." or ".." ends the action without
                                            // saving or a message.
                                            if (TextUtils.isEmpty(saveFileName) || ".".equals(saveFileName) || "..".equals(saveFileName)) {
                                                return;
                                            }

                                            File saveFile = new File(com.kf5chat.f.FilePath.SAVE_FILE_PATH + saveFileName);
                                            // An existing file with the same name counts as
                                            // already saved, so no download starts.
                                            if (saveFile.exists()) {
                                                Toast.makeText(activity, "文件已保存在:\n" + com.kf5chat.f.FilePath.SAVE_FILE_PATH, Toast.LENGTH_SHORT).show();
                                            } else {
                                                com.kf5chat.e.FileDownloader.INSTANCE.download(activity, messagefileEntity.getUrl(), saveFileName);
                                            }
                                        }
                                    }

                                }
                            }

                        }).show();

                    } catch (Exception e) {

                    }

                    break;

                case 1900:

                    try {

                        // Copy confirmation; the text of the entry at the event's position goes to
                        // the clipboard through Tools.copyText.
                        new com.kf5sdk.view.AlertBuilder(activity).setMessage("是否复制文本?").setLeftButton("取消", null).setRightButton("复制", new com.kf5sdk.view.AlertBuilder.OnClickListener() {

                            @Override
                            public void onClick(com.kf5sdk.view.AlertBuilder dialog) {

                                dialog.dismiss();
                                int position = (Integer) socketConnectMessage.getData();
                                String textMessage = mDataArrays.get(position).getMessage();
                                com.kf5sdk.i.Tools.copyText(textMessage, activity);
                                Toast.makeText(activity, "已复制", Toast.LENGTH_SHORT).show();

                            }

                        }).show();

                    } catch (Exception e) {

                    }
                    break;

                case 2000:

                    try {

                        // Image retry confirmation; the position is read only after the resend
                        // button is tapped.
                        new com.kf5sdk.view.AlertBuilder(activity).setMessage("是否重发图片?").setLeftButton("取消", null).setRightButton("重发", new com.kf5sdk.view.AlertBuilder.OnClickListener() {

                            @Override
                            public void onClick(com.kf5sdk.view.AlertBuilder dialog) {
                                dialog.dismiss();
                                int position = (Integer) socketConnectMessage.getData();
                                com.kf5chat.f.ChatMessage entity = mDataArrays.get(position);

                                if(entity != null){

                                    String content = entity.getMessage();
                                    String message_id = entity.getMessageId();
                                    // Content and id both set means the image was already
                                    // uploaded, and only a new send with the current time in
                                    // seconds is needed. Otherwise the local file goes through a
                                    // fresh upload after messageService.deleteMessage is called with the old
                                    // id.
                                    if(!TextUtils.isEmpty(content) && !TextUtils.isEmpty(message_id)){

                                        mDataArrays.remove(entity);
                                        messageService.resendImageMessage(content,message_id, System.currentTimeMillis() / 1000 + "");

                                    }else{

                                        com.kf5chat.f.FileEntity imageEntity = entity.getFileEntity();
                                        if(imageEntity != null){

                                            String localPath = imageEntity.getLocalPath();
                                            File localFile = new File(localPath);
                                            if(localFile.exists()){

                                                mDataArrays.remove(entity);
                                                messageService.deleteMessage(message_id);

                                                // This appends a new entry and starts a new upload
                                                // under a fresh message, the old one having been
                                                // removed from both list and service.
                                                handleImageMessageSend(localFile.getAbsolutePath());

                                            }else{

                                                // The failed entry stays in the list when its local
                                                // image is gone.
                                                Toast.makeText(activity, "图片不存在", Toast.LENGTH_LONG).show();
                                            }

                                        }
                                    }
                                }

                            }

                        }).show();

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                    break;

                case 2100:
                    try {
                        // Data is the upload task's JSON response as a string.
                        String jsonString = (String) socketConnectMessage.getData();
                        JSONObject jSONObject = new JSONObject(jsonString);

                        // upload_tag carries the message id handed to the upload task, and it is
                        // how the result finds its list entry.
                        String message_id = jSONObject.getString("upload_tag");

                        boolean isError = jSONObject.has("error");
                        if (!isError) {

                            // The token from "data" is sent as the voice content and also stored
                            // as the entry's message text, which case 2300 later uses to resend
                            // without uploading.
                            String audioUrl = jSONObject.getJSONObject("data").getString("token");

                            messageService.sendVoiceMessage(audioUrl,message_id);
                            for (com.kf5chat.f.ChatMessage message_entity : mDataArrays) {
                                if (!TextUtils.isEmpty(message_id) && TextUtils.equals(message_id, message_entity.getMessageId())) {
                                    message_entity.setMessage(audioUrl);
                                }
                            }

                        } else {

                            // Every entry with this id gets status -1, and the service is told as
                            // well. An empty tag matches nothing.
                            for (com.kf5chat.f.ChatMessage message_entity : mDataArrays) {
                                if (!TextUtils.isEmpty(message_id) && TextUtils.equals(message_id, message_entity.getMessageId())) {
                                    message_entity.setStatus(-1);
                                    messageService.updateMessageStatus(message_id, -1);
                                }
                            }

                            // Only the error branch redraws the list; the success branch changes
                            // message text without a notify call.
                            mAdapter.notifyDataSetInvalidated();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    break;


                // Image upload result: same layout as case 2100, but on success the entry's text
                // is not updated here.
                case 1600:
                    try {
                        String jsonString = (String) socketConnectMessage.getData();
                        JSONObject jSONObject = new JSONObject(jsonString);

                        String message_id = jSONObject.getString("upload_tag");

                        boolean isError = jSONObject.has("error");
                        if (!isError) {

                            // The "token" inside "data" is what sendImageMessage receives in place
                            // of an image address.
                            String imageUrl = jSONObject.getJSONObject("data").getString("token");

                            messageService.sendImageMessage(imageUrl,message_id);

                        } else {

                            for (com.kf5chat.f.ChatMessage message_entity : mDataArrays) {

                                if (!TextUtils.isEmpty(message_id) && TextUtils.equals(message_id, message_entity.getMessageId())) {

                                    message_entity.setStatus(-1);
                                    messageService.updateMessageStatus(message_id, -1);
                                }
                            }

                            mAdapter.notifyDataSetInvalidated();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;

                case 2200:
                    try {
                        // Ended conversation: sending is locked and, as in case 1000, a new agent
                        // is requested only if another agent was reported online.
                        tvName.setText("会话已结束");
                        isAgentOnline = false;
                        if(isOtherAgentOnline){
                            messageService.assignAgent();
                        }
                    } catch (Exception e) {

                    }
                    break;
            }
        }
    }


    /**
     * EventBus回调函数
     *
     * @param socketConnectException
     */
    public void onEventAsync(Object socketConnectException) {
    }

    /**
     * EventBus回调函数
     *
     * @param socketConnectException
     */
    public void onEventBackgroundThread(Object socketConnectException) {

    }

    /**
     * EventBus回调函数
     *
     * @param socketConnectException
     */
    public void onEvent(Object socketConnectException) {

    }

    public void onBtnClick(View view) {

    }


    /**
     * unbindService throws IllegalArgumentException when nothing was bound, for example when
     * onDestroy runs before binding; that is swallowed here.
     */
    private void unBindMessageService(){
        try {
            unbindService(mServiceConnection);
        } catch (Exception e) {

        }
    }

    /**
     * The extra is a query-like string. Example: chat id c1, user id u2 and app id a3 give
     * "kchatid=c1&kf5_user_id=u2&appid=a3"; values are concatenated as they are, without encoding.
     */
    private void bindMessageService(String chatId,String userId,String appid){

        Intent intent = new Intent(KF5ChatActivity.this, MessageService.class);
        try {
            intent.putExtra("url", "kchatid=" + chatId + "&kf5_user_id=" + userId + "&appid=" + appid);
            // BIND_AUTO_CREATE starts the service if needed; the connection callback below
            // delivers the service object.
            bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Holds the service reference for every messageService call in this activity; a disconnect
     * sets it back to null.
     */
    ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            messageService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            com.nostra13.universalimageloader.utils.L.i("KF5", "绑定成功");
            /* 获取服务的操作对象 */
            messageService = ((MessageService.MessageBinder) service).getService();
            // History and the list adapter are set only once the service exists, since both depend
            // on it.
            initData();
        }
    };


    private void initData() {
        // The first batch is added in the order loadHistoryMessages returns it, while older pages
        // from scrolling are reversed before insertion.
        mDataArrays.addAll(messageService.loadHistoryMessages());
        listview.setAdapter(mAdapter);
        listview.scrollToBottom();
    }


    /**
     * HIDE_NOT_ALWAYS lets the keyboard stay when it was opened explicitly by the user.
     */
    @SuppressLint("NewApi")
    private void hideSoftInput() {
        if (editText != null) {
            InputMethodManager imm = ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE));
            imm.hideSoftInputFromWindow(editText.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Focus is requested first because the input method shows for the focused view.
     */
    private void showSoftInput() {
        if (editText != null) {
            editText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(editText, 0);
        }
    }

    private void init() {
        tvName.setText("正在连接...");
        viewMapping = new HashMap<View, ViewHolder>();
        showViewList = new ArrayList<View>();

        // An Activity base context uses the window's decor view for measurement; otherwise the
        // root layout is measured.
        if(getBaseContext() instanceof Activity){

            rootView = this.getWindow().getDecorView();
        }else{

            rootView = linearLayout;
        }
        container = layoutContainer;
        frame = linearLayout;
        btnKeyBoard = textViewSend;


        // Runs after every layout pass, including those caused by the keyboard and by refreshFrame
        // and container height changes.
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        detectKeyBoardState();
                        // While the keyboard is up the container stays visible under it, because
                        // refreshFrame extends the frame by the keyboard height; switching to a
                        // panel then reuses the same space without the list jumping.
                        if (mIsKeyboardShow) {
                            if (showWhat == SHOW_KEYBOARD) {
                                hideAllViewExceptKeyBoard();
                                listview.selectLast();
                            }
                            showView(container);
                        } else if(showWhat == 0)
                        {
                            hideView(container);
                        }else {
                            showView(container);
                        }
                    }
                });

        // Both buttons target the same container, and the fragment placed in it by changeFragment
        // decides whether emoji or other actions appear.
        add2ShowViewList(layoutContainer);
        add2MappingMap(imageViewChatByOthers, SHOW_OTHER,layoutContainer);
        add2ShowViewList(layoutContainer);
        add2MappingMap(imageViewEmoji, SHOW_EMOTION,layoutContainer);


    }


    private void hideView(View view) {

        // Visibility is changed only when it differs, so repeated calls from the layout listener
        // do not request extra layouts.
        if (view != null && view.getVisibility() != View.GONE) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides every registered panel view; the soft keyboard itself is left as it is.
     */
    private void hideAllViewExceptKeyBoard() {

        for (int index = 0; index < showViewList.size(); index++) {
            hideView(showViewList.get(index));
        }
    }



    /**
     * Used for scrolling, back and voice mode: resets showWhat to 0 before hiding, so the next
     * layout pass hides the container instead of showing it.
     */
    public void hideKeyBoardView() {

        showWhat = 0;

        hideSoftInput();

        hideView(container);

    }
    private void showView(View view) {

        if (view != null && view.getVisibility() != View.VISIBLE) {

            view.setVisibility(View.VISIBLE);

        }
    }

    /**
     * Covered height is the root's hit-rect bottom minus the visible frame bottom. Example:
     * navigation threshold 126, hidden cover 0, then a frame bottom of 1100 on a 1920 hit rect
     * gives cover 820, so keyboardHeight and the container become 820 and the frame bottom is set
     * to 1100 + 820 = 1920.
     */
    @SuppressLint("NewApi")
    private void detectKeyBoardState() {

        /** the value of rect may has a few difference from the value in the different devices.*/

        Rect windowRect = new Rect();

        rootView.getWindowVisibleDisplayFrame(windowRect);

        Rect hitRect = new Rect();
        rootView.getHitRect(hitRect);

        int coverHeight = hitRect.bottom - windowRect.bottom;

        // An unchanged cover means no keyboard change, so only the frame size is applied again
        // from the current state.
        if (mLastCoverHeight == coverHeight) {

            refreshFrame(mIsKeyboardShow? (windowRect.bottom + mShownHeight) : windowRect.bottom);

        } else {

            mLastCoverHeight = coverHeight;

            if (coverHeight > mNavigationBarHeight) {

                // Example: with mHiddenHeight 126 from a navigation bar, a shown cover of 946
                // gives a keyboard height of 820.
                mShownHeight = coverHeight - mHiddenHeight;

                // The container is resized only when the keyboard height changes, which also
                // limits layout requests.
                if(keyboardHeight != mShownHeight){
                    keyboardHeight = mShownHeight;
                    android.view.ViewGroup.LayoutParams params = container.getLayoutParams();
                    params.height = keyboardHeight;
                    container.requestLayout();
                }


                mIsKeyboardShow = true;

                showWhat = SHOW_KEYBOARD;

                refreshFrame(windowRect.bottom + mShownHeight);

            } else {

                // Any cover at or below the threshold becomes the new hidden baseline for later
                // shown measurements.
                if(coverHeight != mHiddenHeight){
                    mHiddenHeight = coverHeight;
                }

                refreshFrame(windowRect.bottom);

                mIsKeyboardShow = false;

                // Only the keyboard state is cleared; a chosen emoji or other panel stays in
                // showWhat when the keyboard goes away.
                if (showWhat == SHOW_KEYBOARD)
                    showWhat = 0;
            }

        }

    }

    /**
     * A second call with the same button replaces its earlier mapping.
     */
    protected void add2MappingMap(View targetView, int SHOW_TYPE,View targetShowView) {
        viewMapping.put(targetView, new ViewHolder(SHOW_TYPE,targetShowView));
    }

    protected void add2ShowViewList(View targetShowView) {

        showViewList.add(targetShowView);
    }

    /**
     * Sets the frame height so its bottom lands on the given window coordinate: height = bottom -
     * frame top in its parent - frame top in the window. Example: bottom 1920, top 0, window
     * offset 75 gives a height of 1845.
     */
    public void refreshFrame(int bottom) {
        // Adjust the window
        Rect frameRect = new Rect();
        frame.getHitRect(frameRect);

        int[] location = new int[2];
        frame.getLocationOnScreen(location);

        // This overwrites the values from getLocationOnScreen, so location[1] is the offset within
        // the window.
        frame.getLocationInWindow(location);
        int distance =bottom - frameRect.top -location[1];
        // Only a changed height requests layout, which stops the global layout listener from
        // looping on its own resize.
        if(distance!=frame.getLayoutParams().height)
        {
            frame.getLayoutParams().height = distance;
            frame.requestLayout();
        }

    }


    /**
     * Reads the platform dimen navigation_bar_height; a missing resource or any error gives 0, so
     * then any positive cover counts as a keyboard.
     */
    private static int getNavigationBarHeight(Context context) {
        int result = 0;
        try {
            Resources res = context.getResources();
            int resourceId = res
                    .getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = res.getDimensionPixelSize(resourceId);
            }
        } catch (Exception e) {

        }

        return result;
    }

    @Override
    public void onClick(final View v) {

        // Text goes out only when an agent is online; otherwise the reminder dialog offers a
        // feedback form.
        if (v == btnKeyBoard) {

            if(isAgentOnline){
                handleMessageSend();
            }else{
                showReminderDialog();
            }

        } else if (v == imageViewChatByVoice) {
            // Switching into voice mode: the icon turns 0 to 90 degrees around its centre (pivot
            // type 1 is RELATIVE_TO_SELF) and keeps the end pose through setFillAfter.
            if (layoutVoice.getVisibility() == View.GONE) {

                RotateAnimation rotateAnimation = new RotateAnimation(0, 90, 1, 0.5f, 1, 0.5F);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(true);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                        // Keyboard, panels and showWhat are all reset as the animation starts, so
                        // voice mode shows with no bottom panel.
                        hideSoftInput();
                        hideAllViewExceptKeyBoard();
                        hideKeyBoardView();
                        imageViewChatByVoice.setImageDrawable(getResources().getDrawable(com.kf5sdk.i.ResourceUtils.getDrawableId("chat_by_text")));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }
                });
                imageViewChatByVoice.setAnimation(rotateAnimation);
                rotateAnimation.start();
                layoutVoice.setVisibility(View.VISIBLE);
                layoutWithText.setVisibility(View.GONE);
            } else {
                // Back to text mode: the icon turns back without keeping the end pose and the
                // keyboard opens once the 200 ms animation ends.
                RotateAnimation rotateAnimation = new RotateAnimation(90, 0, 1, 0.5f, 1, 0.5F);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(false);
                imageViewChatByVoice.setAnimation(rotateAnimation);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        imageViewChatByVoice.setImageDrawable(getResources().getDrawable(com.kf5sdk.i.ResourceUtils.getDrawableId("chat_by_voice")));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        showSoftInput();
                    }
                });
                rotateAnimation.start();
                layoutVoice.setVisibility(View.GONE);
                layoutWithText.setVisibility(View.VISIBLE);
            }
        } else if (v == backImg){

            finish();
        } else if (v == tvTicket){

            // With a config whose isShowTicketPopup() is true, or with no config at all, the popup opens. A config
            // with it false picks type 1 or 2 directly, and other types do nothing.
            if(activityUIConfig !=null && activityUIConfig.isShowTicketPopup()){
               if(popwindow == null){
                    popwindow = new TicketPopWindow(activity, tvTicket, KF5ChatActivity.this);
                }
                popwindow.show();
            }else if(activityUIConfig !=null && !activityUIConfig.isShowTicketPopup()){
                int takeTicketType = activityUIConfig.getTakeTicketType();
                if(takeTicketType > 0){
                    if(takeTicketType == 1){
                        com.kf5sdk.f.ActivityLauncher.INSTANCE.startFeedBackActivity(activity);
                    }else if(takeTicketType == 2){
                        com.kf5sdk.f.ActivityLauncher.INSTANCE.startLookFeedBackActivity(activity);
                    }
                }
            }else{
                if(popwindow == null){
                    popwindow = new TicketPopWindow(activity, tvTicket, KF5ChatActivity.this);
                }
                popwindow.show();
            }

        }
        else if (v == imageViewEmoji) {

            // Same toggle as the other-actions button: tapping an open panel switches to the
            // keyboard while leaving the container visible for it, tapping from the keyboard hides
            // it and shows the panel, and from any other state the other panels are hidden first.
            ViewHolder holder = viewMapping.get(v);
            if (holder != null) {

                int SHOW_TYPE = holder.getSHOW_TYPE();
                View targetView = holder.getShowView();

                if (showWhat == SHOW_TYPE) {
                    showWhat = 0;
                    showView(container);
                    showSoftInput();
                } else if (showWhat == SHOW_KEYBOARD) {
                    showWhat = SHOW_TYPE;
                    hideSoftInput();
                    showView(targetView);
                    showView(container);
                } else {
                    showWhat = SHOW_TYPE;
                    hideAllViewExceptKeyBoard();
                    showView(targetView);
                    showView(container);
                }

            }

            // The emoji fragment is placed on every tap, including the tap that switches back to
            // the keyboard.
            changeFragment(EmojiconsFragment.newInstance(false));

        } else if (v == imageViewChatByOthers) {


            // Voice mode is left first so the panel opens beneath the text input, with the voice
            // icon turned back.
            if (layoutVoice.isShown()) {
                layoutVoice.setVisibility(View.GONE);
                layoutWithText.setVisibility(View.VISIBLE);
                layoutWithText.setFocusable(false);

                RotateAnimation rotateAnimation = new RotateAnimation(90, 0, 1, 0.5f, 1, 0.5F);
                rotateAnimation.setDuration(200);
                rotateAnimation.setFillAfter(false);
                imageViewChatByVoice.setAnimation(rotateAnimation);
                rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                        imageViewChatByVoice.setImageDrawable(getResources().getDrawable(com.kf5sdk.i.ResourceUtils.getDrawableId("chat_by_voice")));

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                    }
                });
                rotateAnimation.start();
            }


            ViewHolder holder = viewMapping.get(v);
            if (holder != null) {
                int SHOW_TYPE = holder.getSHOW_TYPE();
                View targetView = holder.getShowView();

                if (showWhat == SHOW_TYPE) {
                    showWhat = 0;
                    showView(container);
                    showSoftInput();
                } else if (showWhat == SHOW_KEYBOARD) {
                    showWhat = SHOW_TYPE;
                    hideSoftInput();
                    showView(targetView);
                    showView(container);
                } else {
                    showWhat = SHOW_TYPE;
                    hideAllViewExceptKeyBoard();
                    showView(targetView);
                    showView(container);
                }
            }

            // A new other-actions fragment replaces the container's content on each tap.
            changeFragment(com.kf5sdk.e.ChatOthersFragment.newInstance());
        }

    }

    @Override
    public void onRatingClick(RatingDialog targetDialog, int rating) {
        // The dialog is dismissed before the rating is forwarded.
        targetDialog.dismiss();
        // Only ratings 0 and 1 are forwarded. Any other value ends after targetDialog.dismiss().
        switch (rating) {
            case 0:
                messageService.rate(0);
                break;
            case 1:
                messageService.rate(1);
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(resultCode == RESULT_OK){
            switch (requestCode) {
                // picFile was set by capturePicture before the camera started.
                case CHOICE_IMG_FROM_CAMERA:
                    File  realFile;
                    // Below 30*1024 (30720) bytes, as FileUtils.getFileSize gives with type 1, the
                    // photo is sent as taken. Otherwise the file from FileUtils.compressImage is sent.
                    double imageSize = com.kf5sdk.i.FileUtils.getFileSize(picFile.getAbsolutePath(), 1);//计算图片大小
                    if(imageSize < 30*1024){
                        realFile = picFile;
                    }else{
                        realFile = com.kf5sdk.i.FileUtils.compressImage(picFile.getAbsolutePath());
                    }
                    handleImageMessageSend(realFile.getAbsolutePath());
                    break;
                // The chosen image is resolved to a file path by FileUtils.getPath before the
                // normal image send and upload.
                case CHOICE_IMG_FROM_FILE:
                    if(data != null){
                        Uri uri = data.getData();
                        handleImageMessageSend(com.kf5sdk.i.FileUtils.getPath(this,uri));
                    }
                    break;
                case CHOICE_FILE:
                    if(data != null){
                        Uri uri = data.getData();
                        String path = com.kf5sdk.i.FileUtils.getPath(this,uri);
                        File file = new File(path);
                        String fileName = file.getName();
                        // Extension is the text after the last dot. Example: "photo.PNG" gives
                        // "PNG"; a name without a dot gives the whole name because lastIndexOf
                        // returns -1.
                        String filePost = fileName.substring(fileName.lastIndexOf(".") + 1, fileName.length());
                        if(!com.kf5sdk.i.Tools.isEmptyFileType(filePost)){
                            // Only image types go on to sendImage; other files are not sent.
                            if(com.kf5sdk.i.Tools.isImageFileType(filePost)){
                                sendImage(file);
                            }
                        }
                    }
                     break;
            }
        }else{
            switch (requestCode) {
                case CHOICE_IMG_FROM_CAMERA:
                    // A cancelled capture deletes the empty file capturePicture created.
                    if (picFile != null) {
                        picFile.delete();
                    }
                    break;
            }
        }
    }


    /**
     * Returning true consumes every touch, which is what keeps the MOVE and UP events of the press
     * coming to layoutVoice.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {

        if (v == layoutVoice) {

            if(isAgentOnline){

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:

                        try {

                            if (recordDialog == null) {

                                // RecordDialog is given the list view, probably as its anchor; it
                                // is built once and reused.
                                recordDialog = new RecordDialog(activity, listview);
                            }

                            recordDialog.show();

                            textViewVoiceHint.setText(com.kf5sdk.i.ResourceUtils.getStringId("release_and_finish"));

                            // If showing the dialog or starting fails, the recorder is cancelled
                            // and nothing else happens for this press.
                            recorder.start();

                        } catch (Exception e) {
                            if (recorder != null) {
                                recorder.cancel();
                            }
                        }

                        break;
                    case MotionEvent.ACTION_MOVE:

                        // A negative y means the finger moved above the top edge of layoutVoice;
                        // the dialog switches to its cancel view and releasing there discards the
                        // recording.
                        if (event.getY() < 0) {
                            recordDialog.showCancel();
                        } else {
                            recordDialog.showRecording();
                        }
                        break;

                    case MotionEvent.ACTION_UP:

                        try {
                            textViewVoiceHint.setText(com.kf5sdk.i.ResourceUtils.getStringId("hold_on_and_say_something"));
                            if (event.getY() < 0) {
                                recorder.cancel();
                            } else {
                                // A level above 1 sends the file, -100 reports missing record
                                // permission, and any other result, 1 included, counts as too
                                // short.
                                float voiceValue = recorder.stop();
                                if (voiceValue > 1) {
                                    handleVoiceSend(recorder.getFilePath());
                                } else if (voiceValue == -100) {
                                    Toast.makeText(activity, "无录音权限", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getApplicationContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
                                }
                            }
                            recordDialog.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        break;
                    // Other actions, for example ACTION_CANCEL, end the recording through
                    // recorder.cancel().
                    default:
                        if (recorder != null) {
                            recorder.cancel();
                        }
                        break;
                }

            }else{
                showReminderDialog();
            }
        }
        return true;
    }


    /**
     * Builds an outgoing image entry with an empty url and status 1 and adds it to the list; it
     * has no local path and nothing is handed to messageService or an upload task here.
     */
    private void sendImage(File targetFile){

        com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
        entity.setFromAgent(false);
        entity.setMessageType(com.kf5chat.f.MessageType.IMAGE);
        entity.setEventName("chat.upload");
        com.kf5chat.f.FileEntity messagefileEntity = new com.kf5chat.f.FileEntity();
        messagefileEntity.setUrl("");
        entity.setFileEntity(messagefileEntity);

        entity.setCreated(String.valueOf(System.currentTimeMillis() / 1000));
        entity.setLocal(true);
        entity.setStatus(1);

        mDataArrays.add(entity);
        listview.scrollToBottom();
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Offline path for every send action: confirm opens the feedback form, cancel only closes the
     * dialog.
     */
    private void showReminderDialog(){
        new com.kf5sdk.view.AlertBuilder(activity).setMessage("当前没有客服在线,请提交留言。").setLeftButton("取消", null).setRightButton("确定", new com.kf5sdk.view.AlertBuilder.OnClickListener() {

            @Override
            public void onClick(com.kf5sdk.view.AlertBuilder dialog) {

                dialog.dismiss();

                com.kf5sdk.f.ActivityLauncher.INSTANCE.startFeedBackActivity(activity);

            }

        }).show();
    }

    /*
        * 处理发送图片的消息
        */
    private void handleImageMessageSend(final String imageFilePath) {

        // The entry is shown and saved with status 1 and upload status 1 before the upload starts;
        // its id is read only after saveImageMessage, so the upload carries whatever id the entry
        // holds after that call.
        final com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
        entity.setFromAgent(false);
        entity.setMessage("");
        long messageTime = System.currentTimeMillis() / 1000;
        entity.setCreated(String.valueOf(messageTime));
        entity.setStatus(1);
        entity.setLocal(true);
        entity.setMessageType(com.kf5chat.f.MessageType.IMAGE);
        entity.setTimeStamp(messageTime);
        entity.setEventName("chat.upload");
        entity.setUploadStatus(1);

        final com.kf5chat.f.FileEntity messagefileEntity = new com.kf5chat.f.FileEntity();
        messagefileEntity.setLocalPath(imageFilePath);
        File sourceFile = new File(messagefileEntity.getLocalPath());
        // The file type comes from the file name through Tools.getFileType.
        messagefileEntity.setFileType(com.kf5sdk.i.Tools.getFileType(sourceFile.getName()));

        entity.setFileEntity(messagefileEntity);

        mDataArrays.add(entity);
        listview.scrollToBottom();
        mAdapter.notifyDataSetChanged();

        // The service stores the entry before the upload task starts.
        messageService.saveImageMessage(entity);
        //上传文件到upload_tag
        com.kf5chat.e.ImageUploadTask parse = new com.kf5chat.e.ImageUploadTask(activity, sourceFile, entity.getMessageId());
        // Cases 1600 and 2100 find this entry by comparing upload_tag with its message id.
        parse.execute(new String[]{com.kf5sdk.g.HttpRequest.getChatUploadUrl(activity)});

    }


    /**
     * Any image picker handles ACTION_GET_CONTENT; the result comes back as CHOICE_IMG_FROM_FILE.
     */
    public void chooseImage(){
        Intent sintent = new Intent();
        sintent.setType("image/*");
        sintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(sintent, CHOICE_IMG_FROM_FILE);
    }

    public void capturePicture(){
        // A random UUID file name under the external storage root; the empty file is created first
        // and passed as EXTRA_OUTPUT so the camera writes into it.
        String sdCardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        // 指定照片保存路径（SD卡）
        picFile = new File(sdCardPath + "/" + UUID.randomUUID() + ".jpg");
        try {
            if (!picFile.exists())
                picFile.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
        }
        Intent camIntent = new Intent();
        camIntent.setAction("android.media.action.IMAGE_CAPTURE");
        camIntent.putExtra(
                MediaStore.EXTRA_OUTPUT,
                Uri.fromFile(picFile));
        startActivityForResult(camIntent, CHOICE_IMG_FROM_CAMERA);
    }

    /**
     * Picker for any type; in onActivityResult only image types are sent.
     */
    public void chooseFile() {
        Intent sintent = new Intent();
        sintent.setType("*/*");// 设置类型，任意类型
        sintent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(sintent, CHOICE_FILE);

    }

    //处理收到的消息
    private void handleMessageReceive(final com.kf5chat.f.ChatMessage message){
        // Appends at the end with no check for an entry already in the list, then scrolls to the
        // last row.
        mDataArrays.add(message);
        listview.scrollToBottom();
        mAdapter.notifyDataSetInvalidated();
    }

    /**
     * 处理发送文本的消息
     */
    private void handleMessageSend() {

        // Only empty text is skipped here; text of only spaces has length above 0 and is sent,
        // though afterTextChanged hides the send button for such text.
        String content = editText.getText().toString();
        if (content.length() > 0) {

            // 显示发送消息
            try {
                com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
                entity.setFromAgent(false);
                entity.setMessage(content);
                long messageTime = System.currentTimeMillis() / 1000;
                entity.setCreated(String.valueOf(messageTime));
                entity.setStatus(1);
                entity.setLocal(true);
                entity.setMessageType(com.kf5chat.f.MessageType.TEXT);
                entity.setTimeStamp(messageTime);
                entity.setEventName("chat.msg");

                mDataArrays.add(entity);
                listview.scrollToBottom();
                mAdapter.notifyDataSetChanged();
                // Clearing the input triggers afterTextChanged, which swaps the send button back
                // to the other-actions button.
                editText.setText("");

                // The entry is in the list before the service sends it, so a later status event
                // can find it by id.
                messageService.sendTextMessage(entity);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 处理语音消息的重发
     */
    private void handleVoiceMessageRecend(String voiceId, String savePath, final String messageId) {
        // voiceId is the token from an earlier upload, so no file is uploaded again; the new entry
        // goes to resendVoiceMessage together with the old message id.
        try {
            if(isAgentOnline){

                com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
                entity.setFromAgent(false);
                entity.setStatus(1);
                entity.setMessageType(com.kf5chat.f.MessageType.VOICE);
                long messageTime = System.currentTimeMillis() / 1000;
                entity.setCreated(String.valueOf(messageTime));
                entity.setLocal(true);
                entity.setUploadStatus(1);
                entity.setEventName("chat.upload");

                com.kf5chat.f.FileEntity messagefileEntity = new com.kf5chat.f.FileEntity();
                File voiceFile = new File(savePath);
                messagefileEntity.setLocalPath(savePath);
                messagefileEntity.setFileType(com.kf5sdk.i.Tools.getFileType(voiceFile.getName()));

                entity.setFileEntity(messagefileEntity);

                mDataArrays.add(entity);
                listview.scrollToBottom();
                mAdapter.notifyDataSetChanged();

                messageService.resendVoiceMessage(entity,voiceId,messageId);

            }else{
                showReminderDialog();
            }

        } catch (Exception e) {

        }
    }

    /**
     * Same steps as the image send: list entry, saveVoiceMessage, then a VoiceUploadTask whose
     * result returns as event 2100 with the entry's id as upload_tag.
     */
    private void handleVoiceSend(String fileSavePath) {
        if(isAgentOnline){

            com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
            entity.setFromAgent(false);
            entity.setStatus(1);
            entity.setMessageType(com.kf5chat.f.MessageType.VOICE);
            long messageTime = System.currentTimeMillis() / 1000;
            entity.setCreated(String.valueOf(messageTime));
            entity.setLocal(true);
            entity.setUploadStatus(1);
            entity.setEventName("chat.upload");

            com.kf5chat.f.FileEntity messagefileEntity = new com.kf5chat.f.FileEntity();
            File voiceFile = new File(fileSavePath);
            messagefileEntity.setLocalPath(fileSavePath);
            messagefileEntity.setFileType(com.kf5sdk.i.Tools.getFileType(voiceFile.getName()));

            entity.setFileEntity(messagefileEntity);

            mDataArrays.add(entity);
            listview.scrollToBottom();
            mAdapter.notifyDataSetChanged();

            messageService.saveVoiceMessage(entity);

            //上传文件到upload_tag
            com.kf5chat.e.VoiceUploadTask parse = new com.kf5chat.e.VoiceUploadTask(activity, voiceFile, entity.getMessageId());
            parse.execute(new String[]{com.kf5sdk.g.HttpRequest.getChatUploadUrl(activity)});

        }else{
            showReminderDialog();
        }

    }

    /**
     * Re-upload of a voice file under a new entry; messageId is the old entry's id.
     */
    private void handleVoiceSendWithPath(String fileSavePath, final String messageId) {
        if(isAgentOnline){

            com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
            entity.setFromAgent(false);
            entity.setStatus(1);
            entity.setMessageType(com.kf5chat.f.MessageType.VOICE);
            long messageTime = System.currentTimeMillis() / 1000;
            entity.setCreated(String.valueOf(messageTime));
            entity.setLocal(true);
            entity.setUploadStatus(1);
            entity.setEventName("chat.upload");

            com.kf5chat.f.FileEntity messagefileEntity = new com.kf5chat.f.FileEntity();
            File voiceFile = new File(fileSavePath);
            messagefileEntity.setLocalPath(fileSavePath);
            messagefileEntity.setFileType(com.kf5sdk.i.Tools.getFileType(voiceFile.getName()));

            entity.setFileEntity(messagefileEntity);

            mDataArrays.add(entity);
            listview.scrollToBottom();
            mAdapter.notifyDataSetChanged();

            // Same order as the image re-upload in case 2000: the old id goes to deleteMessage
            // before the new entry is handed over.
            messageService.deleteMessage(messageId);
            messageService.saveVoiceMessage(entity);
            //上传文件到upload_tag
            com.kf5chat.e.VoiceUploadTask parse = new com.kf5chat.e.VoiceUploadTask(activity, voiceFile, entity.getMessageId());
            parse.execute(new String[]{com.kf5sdk.g.HttpRequest.getChatUploadUrl(activity)});

        }else{
            showReminderDialog();
        }
    }


    /**
     * 处理消息重发的发送文本的消息
     */
    private void handleMessageRecend(String content,final String messageId) {

        try {

            // A null content throws here and is only printed; an empty one does nothing.
            if (content.length() > 0) {
                // 显示发送消息
                com.kf5chat.f.ChatMessage entity = new com.kf5chat.f.ChatMessage();
                entity.setFromAgent(false);
                entity.setMessage(content);
                long messageTime = System.currentTimeMillis() / 1000;
                entity.setCreated(String.valueOf(messageTime));
                entity.setStatus(1);
                entity.setLocal(true);
                entity.setMessageType(com.kf5chat.f.MessageType.TEXT);
                entity.setTimeStamp(messageTime);
                entity.setEventName("chat.msg");

                mDataArrays.add(entity);
                listview.scrollToBottom();
                mAdapter.notifyDataSetChanged();
                // The new entry and the old id both go to resendTextMessage, so the service can
                // retire the old one.
                messageService.resendTextMessage(entity,messageId);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private TextWatcher textWatcher =  new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Blank text, spaces included, shows the other-actions button; the first non-blank
            // change animates the send button in and isChangeText blocks the animation on later
            // keystrokes.
            if(s != null && !TextUtils.equals(s.toString().trim(),"")){
                if (!isChangeText) {
                    isChangeText = true;
                    ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                    textViewSend.setAnimation(scaleAnimation);
                    scaleAnimation.setDuration(200);
                    scaleAnimation.setFillAfter(false);
                    scaleAnimation.start();
                    imageViewChatByOthers.setVisibility(View.GONE);
                    textViewSend.setVisibility(View.VISIBLE);
                }
            }else{
                // This branch runs on every blank change, so the button animation repeats each
                // time the text is blank.
                isChangeText = false;
                ScaleAnimation scaleAnimation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                imageViewChatByOthers.setAnimation(scaleAnimation);
                scaleAnimation.setDuration(200);
                scaleAnimation.setFillAfter(false);
                scaleAnimation.start();
                textViewSend.setVisibility(View.GONE);
                imageViewChatByOthers.setVisibility(View.VISIBLE);
            }
        }
    };

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any change of scroll state closes the keyboard and panels.
        hideKeyBoardView();
        switch (scrollState) {

            case SCROLL_STATE_IDLE:

                // Reaching the top while idle loads one older page from the service; an empty page
                // shows the no-more state.
                if (listview.getFirstVisiblePosition() == 0) {

                    listview.showLoading();
                    List<com.kf5chat.f.ChatMessage> messages = messageService.loadHistoryMessages();

                    if (messages != null) {
                        int length = messages.size();
                        if (length < 1) {
                            listview.showNoMore();
                        } else {
                            listview.hideLoading();
                            List<com.kf5chat.f.ChatMessage> getMessages = new ArrayList<com.kf5chat.f.ChatMessage>();
                            // The batch from loadHistoryMessages() is reversed before being put at
                            // the top of the list.
                            for (int index = length - 1; index >= 0; index--) {
                                getMessages.add(messages.get(index));
                            }
                            mDataArrays.addAll(0, getMessages);
                            mAdapter.notifyDataSetChanged();
                            listview.setSelection(length);
                        }
                    }
                }
                break;
        }

    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {

        // Back with an open panel closes the panel and keyboard; otherwise the activity finishes.
        // Returning false leaves the event to other handlers.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (container.getVisibility() == View.VISIBLE) {
                hideAllViewExceptKeyBoard();
                hideKeyBoardView();
            }else {
                finish();
            }
        }
        return false;
    }


    @Override
    public void onEmojiconBackspaceClicked(View v) {

    }

    @Override
    public void onEmojiconClicked(com.kf5chat.d.a.Emojicon emojicon) {
        // The chosen emoji is inserted into the input field by EmojiconsFragment.input.
        EmojiconsFragment.input(editText, emojicon);
    }

    @Override
    public void onChoice(int target) {
        // Target 1 starts the camera and 2 the gallery; other values do nothing, and when offline
        // the reminder dialog shows instead.
        if(isAgentOnline) {
            if(target==1){
                capturePicture();
            }else if(target==2){
                chooseImage();
            }
        }else{
            showReminderDialog();
        }

    }


    @Override
    public void clickIndex(int targetIndex) {

        // Popup choices use the same numbers as getTakeTicketType: 1 opens the feedback form and 2
        // the feedback list.
        if(targetIndex==1) {
            com.kf5sdk.f.ActivityLauncher.INSTANCE.startFeedBackActivity(activity);
        }else if(targetIndex==2) {
            com.kf5sdk.f.ActivityLauncher.INSTANCE.startLookFeedBackActivity(activity);
        }
    }


    /**
     * Pairs a show type with the panel view it opens; values are fixed at construction and only
     * read afterwards.
     */
    public static class ViewHolder {

        /**
         * the type of showing and hiding.
         */
        private int SHOW_TYPE;

        /**
         * the target view.
         */
        private View targetView;

        /**
         * the constructor.
         *
         * @param SHOW_TYPE
         * @param targetView
         */
        public ViewHolder(int SHOW_TYPE, View targetView) {
            this.SHOW_TYPE = SHOW_TYPE;
            this.targetView = targetView;
        }

        public int getSHOW_TYPE() {
            return SHOW_TYPE;
        }


        public View getShowView() {
            return targetView;
        }
    }

}
