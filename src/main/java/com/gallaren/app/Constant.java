/*
 * Collects app-wide constants in one place: SharedPreferences file and key names, handler message
 * codes, network failure codes, paging defaults, track indices, and file or resource names for
 * per-instrument audio, config and picture assets. Every field is public static final. Only
 * ANDROID_ID is computed, by calling GetDeviceInfo.getAndroidId() once when the class is first
 * initialized, so it is not a compile-time constant.
 */
package com.gallaren.app;

import com.gallaren.utils.GetDeviceInfo;

public class Constant {

    public static final String TOKEN = "token";

    /**
     * SharePreference的fileKey
     */
    public static final String SP_FILE_NAME = "common_sp_nb";
    /*********************************************************************************************/

    /**
     * 逻辑跳转常量
     */
    public static final int GOTO_RECORD = 3001;
    /**
     * msg
     */
    public static final int DIALOG_SHOW = 5000;
    public static final int DIALOG_DISMISS = 5001;
    /*********************************************************************************************/

    /**
     * 网络访问失败状态码
     */
    public static final int NETWORK_REQUEST_IOEXCEPTION_CODE = 0;
    /**
     * Each failure code is one more than the one before it: the IOException code is 0, a null
     * response is 1 and a parse error is 2. Inserting a new code in the middle of the chain shifts
     * every later value.
     */
    public static final int NETWORK_REQUEST_RETUN_NULL = NETWORK_REQUEST_IOEXCEPTION_CODE + 1;
    public static final int NETWORK_REQUEST_RESULT_PARSE_ERROR = NETWORK_REQUEST_RETUN_NULL
            + 1;
    /*********************************************************************************************/

    /**
     * 分页信息常量
     */
    public static final int PAGE_SIZE = 10;
    /**
     * PAGE_INDEX is 1, so page numbering starts at 1, not 0, with PAGE_SIZE (10) items per page.
     */
    public static final int PAGE_INDEX = 1;
    /*********************************************************************************************/

    /**
     * SharePreference的KEY
     */
    public static final String SKEY_NAME_DOWNLOAD_ID = "downloadId";

    public static final String SKEY_MUSIC_SUFFIX = "musicsuffix";
    /*********************************************************************************************/

    /**
     * SharePreference的KEY
     */
    public static final String SKEY_DOWNLOAD_ALLOWED_NETWORK_TYPE = "downloadallowednetworktype";
    /*********************************************************************************************/

    /**
     * msg
     */
    public static final int TIME = 2002;
    /**
     * The playback codes are listed out of numeric order. READY is 2000, TIME is 2002, START is
     * 2007, RESET is 2008 and SET_VOLUME is 2010. Check the whole block for a free value before
     * adding a new code.
     */
    public static final int STOP = 2003;
    public static final int CANCEL = 2004;
    public static final int FAIL = 2005;
    public static final int READY = 2000;
    public static final int RESET = 2008;
    public static final int START = 2007;
    public static final int PAUSE = 2009;
    public static final int SET_VOLUME = 2010;

    /**
     * TRACK_UNKNOWN (-1) is the only negative value and sits outside the 0..7 range of real
     * tracks. REVERB is 9, which skips 8.
     */
    public static final int TRACK_UNKNOWN = -1;
    public static final int TRACK_RECORD = 0;
    public static final int TRACK_VOCAL = 1;
    public static final int TRACK_PIANO = 2;
    public static final int TRACK_AGT = 3;
    public static final int TRACK_BASS = 4;
    public static final int TRACK_DRUM = 5;
    public static final int TRACK_PGM = 6;
    public static final int TRACK_CKICK = 7;

    public static final int REVERB = 9;

    /**
     * This value is read once, when Constant is first loaded, and stays fixed for the rest of the
     * process.
     */
    public static final String ANDROID_ID = GetDeviceInfo.getAndroidId();
    public static final String USERNICKNAME = "UserNickName";
    public static final String USERID = "UserId";
    public static final String AUDIO_VOCAL = "VocalAudio";
    public static final String AUDIO_PIANO = "PianoAudio";
    public static final String AUDIO_AGT = "GuitarAudio";
    public static final String AUDIO_BASS = "BassAudio";
    public static final String AUDIO_DRUM = "DrumAudio";
    public static final String AUDIO_PGM = "SpecialAudio";
    public static final String AUDIO_CKICK = "BeatAudio";
    public static final String VIDEO_TYPE = "VideoType";
    public static final String VIDEO_ID = "VideoId";
    /**
     * LRC and the CONFIG_* names include file extensions, while the AUDIO_* and PIC_* names do
     * not.
     */
    public static final String LRC = "Lyric.lrc";
    public static final String CONFIG_PIANO = "PianoConfig.ini";
    public static final String CONFIG_GUITAR = "GuitarConfig.ini";
    public static final String CONFIG_BASS = "BassConfig.ini";
    public static final String CONFIG_DRUM = "DrumConfig.ini";
    public static final String PIC_PIANO = "PianoPic";
    public static final String PIC_GUITAR = "GuitarPic";
    public static final String PIC_BASS = "BassPic";
    public static final String PIC_DRUM = "DrumPic";
}
