/*
 * Shown after a recording, this screen mixes the recorded voice with the song's stem tracks into
 * one AAC file on a background thread, stores the result as a training exercise in the local
 * database, and lets the user publish it or go back to the list. initialized runs getExtras and
 * then init. init opens every track in the NbAudio player, applies the stored volumes and reverb,
 * and queues a dialog message followed by a start message. UpdateHandler drives every later stage:
 * merge starts the mix thread, and that thread posts progress, finish or failure messages back to
 * the handler. The shared player, the mixRunning flag and mExercise link these steps.
 */
package com.gallaren.ui.activities.training;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.gallaren.R;
import com.gallaren.app.NBApplication;
import com.gallaren.common.util.UserSession;
import com.gallaren.db.TrainingDBHelper;
import com.gallaren.logic.upload.UploadTask2;
import com.gallaren.media.audio.NbAudio;
import com.gallaren.models.bean.TrExercise;
import com.gallaren.models.bean.TrStudioSongListItem;
import com.gallaren.ui.activities.woniu.LoginActivity;
import com.gallaren.ui.base.BaseActivity;
import com.gallaren.ui.widgets.IosAlertDialog;
import com.gallaren.utils.FileUtils;
import com.gallaren.utils.ImageUtils;
import com.gallaren.utils.LogUtil;
import com.gallaren.utils.StringUtil;
import com.gallaren.common.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Describe : 录制发布页面
 */
public class RecordPublishActivity extends BaseActivity {
	/**
	 * Message codes dispatched by UpdateHandler; each value must stay distinct from the others.
	 */
	private static final int START_MERGE = 4000;
	private static final int UPDATE_MERGE = 4001;
	private static final int FINISH_MERGE = 4002;
	private static final int FAIL_MERGE = 4003;
	private static final int SHOW_DLG = 2009;
	private static final int GOTO_LIST = 3002;
	private ImageView record_save_img_cover;
	private String mCurrentSongPath;// 歌曲伴奏文件所在的目录路径
	private String recordAudioPath;// 录制好后人声所在的文件路径
	private TrStudioSongListItem songListItem;// 录制所用的歌曲
	private int mInstrument;// 录制此条数据为什么乐器
	private String photoUri;//封面图片路径
	private String photoUrl = "";//封面图片URL
	private String videoSavePath;//生成视频所在路径

	private String audioUrl = "";

	/**
	 * Filled in by saveDB after a successful mix; this same instance is handed to UploadTask2 when
	 * the user publishes.
	 */
	TrExercise mExercise = new TrExercise();

	private ProgressDialog pd;
	UpdateHandler mHandler;
	NbAudio player = new NbAudio();

	/**
	 * Despite its name, this holds the total length in milliseconds, copied from arg2 of a
	 * progress message.
	 */
	int totalSecs = 0;
	String outputfile;
	/**
	 * Stays true while DoMix runs, which keeps the once-a-second progress poll reposting itself.
	 */
	boolean mixRunning;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_tr_save_record;
	}

	@Override
	protected void setupViews() {
		mContext = this;
		record_save_img_cover = (ImageView) findViewById(R.id.record_save_img_cover);
		View.OnClickListener clickListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.record_save_btn_publish:
					// Publishing requires a logged-in user; otherwise the dialog only offers the
					// login screen and no upload starts.
					if (!UserSession.isLoggedIn()) {
						new IosAlertDialog(mContext).builder()
								.setTitle(getResources().getString(R.string.common_login_right_now))
								.setMsg(getResources().getString(R.string.common_login_to_do))
								.setNegativeButton(getResources().getString(R.string.common_cancel), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								})
								.setPositiveButton(getResources().getString(R.string.common_login), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// 启动到登录界面
										Intent intent = new Intent(mContext, LoginActivity.class);
										startActivity(intent);
									}
								}).show();
					} else {
						// The notice and the upload start together; the upload does not wait for
						// the user to close the dialog.
						new IosAlertDialog(mContext).builder()
								.setTitle(getResources().getString(R.string.lyp_save_sign_up_successed_title))
								.setMsg(getResources().getString(R.string.lyp_save_sign_up_successed_msg))
								.setPositiveButton(getResources().getString(R.string.common_i_know), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
									}
								}).show();
						new UploadTask2(RecordPublishActivity.this).execute((Object[]) new TrExercise[]{mExercise});
					}
					break;

				case R.id.record_save_btn_over:
					// Leaving goes through the handler so that GOTO_LIST frees the player before
					// the activity finishes.
					mHandler.sendMessage(mHandler.obtainMessage(GOTO_LIST));
					break;

				default:
					break;
				}
			}
		};

		// button listeners
		findViewById(R.id.record_save_btn_publish).setOnClickListener(clickListener);
		findViewById(R.id.record_save_btn_over).setOnClickListener(clickListener);
	}

	@Override
	protected void initialized() {
		// 拿上一个页面传过来的值
		getExtras();
		// 初始化数据
		init();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		record_save_img_cover.setImageBitmap(null);
		record_save_img_cover = null;
		System.gc();
	}

	/**
	 * Describe : 获取上一个页面传递过来的值
	 */
	private void getExtras() {
		// The bundle must be present and its keys must match the caller's; songListItem in
		// particular is dereferenced in init and saveDB.
		Bundle bundle = getIntent().getExtras();
		mCurrentSongPath = bundle.getString("resFolderName");
		recordAudioPath = bundle.getString("recordAudioPath");
		songListItem = bundle.getParcelable("song");
		mInstrument = bundle.getInt("instrument");
		photoUri = bundle.getString("photoUri");
		photoUrl = bundle.getString("photoUrl");
		videoSavePath = bundle.getString("videoSavePath");
	}

	/**
	 * Describe : 初始化数据
	 */
	private void init() {
		// Cover precedence: a local URI first, then a remote URL, then the bundled default image.
		if (!StringUtil.isNullOrEmpty(photoUri)) {
			record_save_img_cover.setImageBitmap(ImageUtils.decodeUriAsBitmap(mContext, Uri.parse(photoUri)));
		} else if (!StringUtil.isNullOrEmpty(photoUrl)) {
			ImageLoader.getInstance().displayImage(photoUrl, record_save_img_cover, NBApplication.options);
		} else {
			record_save_img_cover.setImageResource(R.drawable.record_ex_default_cover);
		}

		mHandler = new UpdateHandler();
		pd = new ProgressDialog(mContext);
		pd.setMessage("正在合成，请稍候...");
		pd.setCancelable(false);

		// Queued rather than shown directly; because START_MERGE is queued later, the dialog is
		// handled before merge starts.
		mHandler.sendMessage(mHandler.obtainMessage(SHOW_DLG));

		// The player is initialised before files are opened, and it stays open until GOTO_LIST
		// frees it.
		player.Init();

		// 合成输出文件的保存路径
		outputfile = FileUtils.getRecordAudioPath() + File.separator + songListItem.getId() + "_" + FileUtils.getTimeStamp()
				+ "_output.aac";

		// Key 0 is the recorded voice and keys 1 to 5 are the song's stems; the same keys select
		// each track's stored volume.
		HashMap<Integer, String> inputfiles = new HashMap<Integer, String>();
		String musicSuffix = NBApplication.getInstance().getSpUtil().getMusicSuffix();
		inputfiles.put(0, recordAudioPath);
		inputfiles.put(1, mCurrentSongPath + "VocalAudio" + musicSuffix);
		inputfiles.put(2, mCurrentSongPath + "PianoAudio" + musicSuffix);
		inputfiles.put(3, mCurrentSongPath + "GuitarAudio" + musicSuffix);
		inputfiles.put(4, mCurrentSongPath + "BassAudio" + musicSuffix);
		inputfiles.put(5, mCurrentSongPath + "DrumAudio" + musicSuffix);

		// Only the special track is checked for existence; the other five paths are added whether
		// or not the files exist.
		if (new File(mCurrentSongPath + "SpecialAudio" + musicSuffix).exists())
			inputfiles.put(6, mCurrentSongPath + "SpecialAudio" + musicSuffix);
		
		player.OpenFiles(inputfiles);

		// set volumes
		HashMap<Integer, Float> volumes = new HashMap<Integer, Float>();
		// Building the volume map from the input map guarantees that both maps share the same
		// keys, including key 6 when it is present.
		for (Map.Entry<Integer, String> kv : inputfiles.entrySet()) {
			volumes.put(kv.getKey(), NBApplication.getInstance().getSpUtil().getVolume(kv.getKey()));
		}
		player.SetVolumes(volumes);

		player.SetReverb(NBApplication.getInstance().getSpUtil().getReverb());
		mHandler.sendEmptyMessage(START_MERGE);
	}

	private void merge() {
		// The flag is set before the thread starts, so the first UPDATE_MERGE handled already sees
		// true.
		synchronized (this) {
			mixRunning = true;
		}
		new Thread(new Runnable() {
			public void run() {
				long start = System.currentTimeMillis();
				LogUtil.d("start merge time: " + start);
				mixRunning = true;
				// The first progress report seeds the polling loop. Here the seconds are truncated
				// before multiplying, so 2.7 s becomes 2000 ms, while the handler's reposts round
				// 2.7 s to 2700 ms.
				mHandler.sendMessage(mHandler.obtainMessage(UPDATE_MERGE, (int) player.GetCurSec() * 1000, (int) (player
						.GetTotalSec()) * 1000));
				// DoMix blocks until the whole output file is written; only NB_AUDIO_OK counts as
				// success.
				if(player.DoMix(outputfile) == NbAudio.NbAudioError.NB_AUDIO_OK)
				{
					mixRunning = false;
					long end = System.currentTimeMillis();
					LogUtil.d("stop merge time: " + end);
					// The elapsed time is reported in seconds, so 4500 ms becomes "4.5 s".
					mHandler.sendMessage(mHandler.obtainMessage(FINISH_MERGE, "Mix finished, total cast: " + (end - start) / 1000.0f + " s"));
				}
				else
					mHandler.sendEmptyMessage(FAIL_MERGE);
				// Drops any progress poll still queued once the mix has ended either way.
				mHandler.removeMessages(UPDATE_MERGE);
			}
		}).start();
	}

	/**
	 * @Description : 返回随机 Tip
	 * @return 随机Tip
	 */
	public static String getRandomTip() {
		// 如果你想多加几条Tip 在后面添加就可以了
		String[] randomTipStr = { "努力练习唱歌的同时记得保护好嗓子哦！", "正确的气息练习法：胸腹式联合呼吸，想想你闻花时的感觉",
				"唱歌前哼哼曲调，可以帮助放松声带", "歌唱的时候，可以借助肢体的动作来协调律动", "颤音是利用气息与喉头的配合，而不是只用喉头。",
				"真假声结合的演唱形式，是一种情绪推进的好方法", "假音的练习可以参考京剧“青衣”的发音方式", "会吸气的人，气口都是吸在节奏里，吸在律动中，试试吧！",
				"气沉丹田的练习方法：试试搬重物，寻找丹田的位置", "40、50年代的爵士乐，多采用真声和边缘振动的唱法",
				"yi音等韵母的演唱，要运用咽壁的力量", "最早的键盘乐器是管风琴，曾用于演奏旋律性的宗教素歌",
				"Hammer On又叫做“锤音”，吉他演奏中圆滑连接两个音的技巧", "吉他泛音演奏方法：左手轻按品丝正上方，右手勾弦后左手迅速松开",
				"鼓手在乐队里，起到指挥和驾驭情绪的重要作用", "吉他演奏中，个别音的持续和保留，能使伴奏织体具有明显的记忆点",
				"和弦是由三个或三个以上的音，按照三度关系叠置起来的", "在主音上构成的三和弦，即135（C大调为例）称为主和弦，记为C",
				"在上主音上构成的三和弦，即246（C大调为例），称为上主和弦，记为Dm",
				"在中音上构成的三和弦，即357（C大调为例），称为中和弦，记为Em",
				"在下属音上构成的三和弦，即461（C大调为例），称为下属和弦，记为F",
				"在属音上构成的三和弦，即572（C大调为例），称为属和弦，记为G",
				"在下中音上构成的三和弦，即613（C大调为例），称为下中和弦，记为Am", "大三度上面重叠一个小三度，叫做大三和弦",
				"小三度上面重叠一个大三度，叫做小三和弦", "世界上最早的钢琴出现于1709年意大利佛罗伦萨",
				"钢琴有共鸣系统、击弦机、键盘、踏板、外壳五大部分组成", "摇滚乐基本上就是由节奏与布鲁斯和乡村和西部两类乐种融合而成",
				"吉他、钢琴、小提琴被誉为并列的世界三大乐器。", "最早的钢琴是意大利人克利斯托福里（1655-1731年）发明的。",
				"电贝斯是倍低音提琴（DOUBLE BASS）四根弦与电吉他外形的结合体",
				"止音也叫着消音，在音乐表现上音可以分为圆滑的，和跳跃的。", "止音也叫着消音，加入“止音效果”增加节奏感和律动。",
				"轻轻点击Ride帮助歌手找准节奏", "在演奏时如果你听不到click的声音时说明打得准确",
				"100%的力量在歌曲的最高潮段用90%另外10%在加花或渐强时是加入", "鼓手要把你的想法通过演奏很明确的交代给其它乐手及歌手",
				"简单的柱式和弦要靠演奏时力度的强弱来弹出音乐的起伏和情感", "真声假声的合理设计让歌曲有代入感",
				"贝斯演奏时闷音没有音高 只是做一点点节奏上的填充", "贝斯是为音乐服务的不要脱离音乐过分的表现贝斯的技巧",
				"演唱时每次重复的乐句要做小的调整细微的处理让听众有新鲜感", "演唱中处理好气口 能增加歌曲的律动",
				"快吸慢吐大法：在最快的时间吸气 然后慢慢释放出来", "试试用假声来诠释：含蓄、忐忑、不知的、矛盾的心里情绪",
				"掌握好切分音的演唱是推进副歌的重要部分", "贝斯弹长线条音时 注意音的时值得保持，做一些很和缓的柔弦",
				"吉他扫弦时只要有空弦出现就要进行止音", "钢琴演奏时简单重低音为歌曲瞬间营造沉重的氛围" };
		// nextInt gives an index from 0 to length minus 1, so new tips appended to the array are
		// picked up with no other change.
		int s = new Random().nextInt(randomTipStr.length);
		LogUtil.d(s + "");
		return randomTipStr[s];
	}

	/**
	 * Describe : 正式保存到本地数据库
	 */
	private void saveDB() {
		// Runs on the handler only after a successful mix; the player must still be open because
		// GetTotalSec supplies the duration.
		mExercise.setSongId(songListItem.getId());
		mExercise.setSongName(songListItem.getSongName());
		mExercise.setCoverUri(photoUri);
		mExercise.setCoverUrl(photoUrl);
		mExercise.setAudioUrl(audioUrl);
		mExercise.setType("练习");
		mExercise.setInstrument(mInstrument);
		mExercise.setStatus(-1);
		// The total seconds are rounded before formatting, for example 183.6 becomes 184.
		mExercise.setDuration(StringUtil.toTimeStr((int) Math.round(player.GetTotalSec())));
		mExercise.setFormatedTime(StringUtil.toDateTimeStr(new Date()));
		mExercise.setAudioSavePath(outputfile);
		mExercise.setVideoSavepath(videoSavePath);

		// create inserts a new row on each call, so every finished mix adds one exercise.
		TrainingDBHelper.getInstance(mContext).getExerciseSongRuntimeDao().create(mExercise);
	}

	class UpdateHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case FINISH_MERGE:
				// Clears pending polls in case one was queued after the thread's own removal.
				mHandler.removeMessages(UPDATE_MERGE);
				LogUtil.d(msg.obj.toString());
				saveDB();
				// The raw voice file is deleted only after the row is saved; when the mix fails it
				// stays on disk.
				FileUtils.deleteFile(recordAudioPath);
				ToastUtil.showShort(mContext, "合成完成");
				pd.dismiss();
				break;
			case START_MERGE:
				merge();
				break;
			case FAIL_MERGE:
				ToastUtil.showShort(mContext, "抱歉！合成失败");
				pd.dismiss();
				break;
			case UPDATE_MERGE:
				int percent = msg.arg1;
				// The handler logs only when both values are positive, for example 30000 of 120000
				// ms logs 25%.
				if (percent > 0 && msg.arg2 > 0) {
					totalSecs = msg.arg2;
					LogUtil.d("percentage = " + Math.round(percent * 100.0f / totalSecs) + "% " + percent + "ms / " + totalSecs + "ms");
				}
				// The handler reposts itself one second later with fresh, rounded millisecond
				// values for as long as mixing continues.
				if (mixRunning) {
					mHandler.sendMessageDelayed(mHandler.obtainMessage(UPDATE_MERGE, (int) Math.round(player.GetCurSec() * 1000),
							(int) Math.round(player.GetTotalSec() * 1000)), 1000);
				}
				break;
			case SHOW_DLG:
				pd.show();
				break;
			case GOTO_LIST:
				// The player is freed only on this path, and two static tab flags are set before
				// the activity finishes.
				player.Free();
				TabTrainingFragment.isMyExercisesFragment = true;
				com.gallaren.ui.fregments.TabTrainingFragment.pendingExerciseTab = true;
				// No break follows, so control falls into default, which only breaks.
				finish();
			default:
				break;
			}
		}
	}
}
