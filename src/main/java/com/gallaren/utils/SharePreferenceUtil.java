/*
 * Stores app settings and user data in one named SharedPreferences file opened in private mode,
 * with a typed getter and setter pair per key. The constructor opens the file and creates a single
 * Editor that every setter reuses; each setter puts one value and commits at once, so the write is
 * stored synchronously before returning. Getters read straight from the preferences and fall back
 * to a fixed default when the key is absent. getEditor exposes the shared editor, so values put
 * through it are stored by the next commit, including one made by any setter.
 */
package com.gallaren.utils;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.Context;
import android.content.SharedPreferences;

/** 
 * SharedPreferences的封装类
 * 调用set方法时写入数据并立即提交，调用get方法时读取数据，
 * 不存在则返回默认值
 */
public class SharePreferenceUtil {
	
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;
    
    public SharedPreferences.Editor getEditor() {
    	return editor;
    }
    
    //主构造方法，所有配置都基于该方法进行包装
    @SuppressLint("CommitPrefEdits") 
    public SharePreferenceUtil(Context context,String file){
        this.mContext = context;
        // Preferences are looked up by file name, so two instances built with the same name read
        // and write the same stored values.
        sp = context.getSharedPreferences(file, Context.MODE_PRIVATE);
        // Lint's CommitPrefEdits warning is suppressed because this editor is committed later by
        // the setters rather than here.
        editor  = sp.edit();
    }
    
    private Context mContext;
    
    /** 
     * GET and SET
     */
    
    /**
     * 获取音量
     * @param index
     * @return  float
     */
    public float getVolume(int index) {
        // Each index has its own key, e.g. index 2 reads track_2; a track never set reports full
        // volume 1.0.
        return sp.getFloat("track_" + index, 1.0F);
    }
    
    /**
     * 设置音量，小于0时按0保存
     * @param index
     * @param newVal
     */
    public void setVolume(int index,float newVal){
    	// Negative values are saved as 0, e.g. -0.5 becomes 0; values above 1.0 are saved
    	// unchanged.
    	if(newVal < 0) newVal=0;
        editor.putFloat("track_"+index,newVal);
        editor.commit();
    }

    
    /**
     * 获取混响
     * @return  short
     */
    public short getReverb(){
        // The value is kept as an int and narrowed on read; setReverb only writes shorts, so the
        // cast returns what was set.
        return (short) sp.getInt("reverb",0);
    }
    
    /**
     * 设置混响
     * @param reverb
     */
    public void setReverb(short reverb){
    	editor.putInt("reverb", reverb);
    	editor.commit();
    }

    
    /**
     * 获取音乐后缀
     * @return  String
     */
    public String getMusicSuffix(){
    	return sp.getString("musicsuffix", ".mp3");
    }

    /**
     * 设置音乐后缀
     * @param musicSuffix
     */
    public void setMusicSuffix(String musicSuffix){
    	editor.putString("musicsuffix",musicSuffix);
    	editor.commit();
    }
    

	/**
	 * 获取视频的完整路径
	 * @return String
	 */
    public String getRecordVideoFullPath() {
		return sp.getString("recordvideofullpath", "");
	}

	/**
	 * 设置视频的完整路径
	 * @param recordVideoFullPath
	 */
    public void setRecordVideoFullPath(String recordVideoFullPath) {
		editor.putString("recordvideofullpath",recordVideoFullPath);
    	editor.commit();
	}

    /**
     * 获取downloadId
     * @return long
     */
    public long getDownloadId(){
        return sp.getLong("downloadId", -1L);
    }
    
    /**
     * 设置下载器downloadId
     * @param downloadId
     */
    public void setDownloadId(long downloadId){
    	editor.putLong("downloadId",downloadId);
    	editor.commit();
    }
    
    /**
     * 获取网络信息
     * @return int
     */
    public int getDownloadAllowedNetworkType() {
        // Config 1 maps to -1, and every other value, including the unset default 2, maps to
        // DownloadManager.Request.NETWORK_WIFI.
        if (getDownloadAllowedNetworkTypeConfig() == 1) {
            return -1;
        } else {
            return DownloadManager.Request.NETWORK_WIFI;
        }
    }

    /**
     * 获取网络配置
     * @return int
     */
    public int getDownloadAllowedNetworkTypeConfig(){
        return sp.getInt("downloadallowednetworktype", 2);//从获取网络配置判断是否允许获取网络，默认2表示只有wifi被允许
    }
    
    /**
     * 设置downloadallowednetworktype值
     * @param downloadAllowedNetworkType
     */
    public void setDownloadAllowedNetworkType(int downloadAllowedNetworkType){
    	editor.putInt("downloadallowednetworktype", downloadAllowedNetworkType);
    	editor.commit();
    }

    /**
     * 获取是否第一次
     * @return boolean
     */
    public boolean getIsFirstApp() {
    	// Reads true until setIsFirstApp(false) is committed, so a fresh install counts as first
    	// start.
    	return sp.getBoolean("appstar", true);
	}
    
    /**
     * 设置SP的值，用于存储是否是第一次的变量
     * @param isFirstApp
     */
    public void setIsFirstApp(Boolean isFirstApp) {
    	// The Boolean argument is unboxed for putBoolean, so null throws NullPointerException; the
    	// same holds for setIsDeleteOpern and setLoginMode.
    	editor.putBoolean("appstar",isFirstApp);
    	editor.commit();
	}

    /**
     * 获取是否删除操作
     * @return boolean
     */
    public boolean getIsDeleteOpern(){
        return sp.getBoolean("deleteopern",true);
    }
    
    /**
     * 设置是否删除操作
     * @param isDeleteOpern
     */
    public void setIsDeleteOpern(Boolean isDeleteOpern){
    	editor.putBoolean("deleteopern", isDeleteOpern);
    	editor.commit();
    }

    /**
     * 获取userId
     * @return int
     */
    public  int getUserId(){
        // Returns 0 when no user id has been saved.
        return sp.getInt("userid",0);
    }
    
    /**
     * 设置userid的值
     * @param userId
     */
    public void setUserId(int userId){
    	editor.putInt("userid",userId);
    	editor.commit();
    }

    /**
     * 获取存放下载文件的存储根目录（默认为外部存储）
     * @return String
     */
    public String getNBRootDirectory(){
    	// The external storage path is a default computed on each read and is not written to the
    	// file, so it follows the current device path until setNBRootDirectory saves one.
    	return sp.getString("nbrootdirectory", android.os.Environment.getExternalStorageDirectory().getPath());
    }

    /**
     * 设置存放下载文件的存储根目录
     * @param path
     */
    public void setNBRootDirectory(String path){
    	editor.putString("nbrootdirectory", path);
    	editor.commit();
    }

    /**
     * 获取电话号码
     * @return String
     */
    public String getUserPhone(){
    	return sp.getString("userphone", "");
    }
    
    /**
     * 设置电话号码
     * @param userPhone
     */
    public void setUserPhone(String userPhone){
    	editor.putString("userphone",userPhone);
    	editor.commit();
    }
    
    /**
     * 获取用户名
     * @return String
     */
    public String getUserName(){
    	return sp.getString("username", "");
    }
    
    /**
     * 设置用户名
     * @param userName
     */
    public void setUserName(String userName){
    	editor.putString("username",userName);
    	editor.commit();
    }

    /**
     * 获取密码
     * @return String
     */
    public String getUserPassword(){
    	return sp.getString("userpassword", "");
    }
    
    /**
     * 设置用户密码
     * @param userPassword
     */
    public void setUserPassword(String userPassword){
    	editor.putString("userpassword",userPassword);
    	editor.commit();
    }

    /**
     * 获取图片URL
     * @return String
     */
    public String getPhotoUrl(){
        return sp.getString("photourl", "");
    }

    /**
     * 设置photourl值
     * @param photoUrl
     */
    public void setPhotoUrl(String photoUrl){
        editor.putString("photourl", photoUrl);
        editor.commit();
    }

    /**
     * 设置登入模式
     * @param isLoginMode
     */
    public void setLoginMode(Boolean isLoginMode) {
        editor.putBoolean("loginmode",isLoginMode);
        editor.commit();
    }

    /**
     * 获取登入模式
     * @return Boolean
     */
    public Boolean getLoginMode() {
        // getBoolean yields a primitive that is boxed here, so this never returns null; an unset
        // key reads false.
        return sp.getBoolean("loginmode", false);
    }

    /**
     * 设置SP的值
     * @param Token
     */
    public void setLoginToken(String Token) {
        editor.putString("logintoken",Token);
        editor.commit();
    }

    /**
     * 获取SP值
     * @return String
     */
    public String getLoginToken() {
        return sp.getString("logintoken", "");
    }

    /**
     * 设置SP密码值
     * @param password
     */
    public void setPassword(String password) {
        editor.putString("password",password);
        editor.commit();
    }

    /**
     * 获取密码
     * @return String
     */
    public String getPassword() {
        return sp.getString("password", "");
    }

    /**
     * 设置安装标识
     * @param InstallCode
     */
    public void setInstallCode(String InstallCode) {
        editor.putString("installcode",InstallCode);
        editor.commit();
    }
    /**
     * 获取安装标识，默认为"first"
     * @return String
     */
    public String getInstallCode() {
        return sp.getString("installcode", "first");
    }

    /**
     * 设置软件代码
     * @param InstallCode
     */
    public void setSoftwareCode(String InstallCode) {
        editor.putString("Openthesoftware",InstallCode);
        editor.commit();
    }
    /**
     * 获取软件代码
     * @return String
     */
    public String getSoftwareCode() {
        return sp.getString("Openthesoftware", "");
    }

    /**
     * 上次上传通讯录的日期（yyyy-MM-dd），从未上传为""
     */
    public String getLastPushContactsDate() {
        return sp.getString("lastpushcontactsdate", "");
    }

    public void setLastPushContactsDate(String date) {
        // The date string is stored as given, with no check that it follows the format noted
        // above.
        editor.putString("lastpushcontactsdate", date);
        editor.commit();
    }

    /**
     * 已邀请过的手机号码，以","分隔保存；没有时为null
     */
    public String[] getInvitedUserArray() {
        String phones = sp.getString("inviteduserphones", "");
        // An empty stored string gives null rather than an empty array; otherwise the text splits
        // on commas, e.g. 111,222 gives two entries.
        return phones.length() == 0 ? null : phones.split(",");
    }

    public void setInvitedUserArray(String[] phones) {
        StringBuilder joined = new StringBuilder();
        // Null and empty entries are dropped and a comma goes only between kept entries, e.g.
        // {111, null, "", 222} saves 111,222; a null array throws NullPointerException here.
        for (String phone : phones) {
            if (phone != null && phone.length() > 0) {
                joined.append(joined.length() > 0 ? "," : "").append(phone);
            }
        }
        // If no entry was kept the saved value is "", which getInvitedUserArray reads back as
        // null.
        editor.putString("inviteduserphones", joined.toString());
        editor.commit();
    }

    /**
     * 滤镜点歌页的引导是否已显示过
     */
    public boolean getFilterPageGuideShowStatus() {
        // An unset key reads false, so the guide counts as not yet shown.
        return sp.getBoolean("filterpageguideshowstatus", false);
    }

    public void setFilterPageGuideShowStatus(boolean shown) {
        editor.putBoolean("filterpageguideshowstatus", shown);
        editor.commit();
    }
}
