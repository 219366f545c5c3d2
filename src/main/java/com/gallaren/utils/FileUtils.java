/*
 * Builds and creates the app's storage folders and offers helpers to read, write, move, size and
 * delete files. Most folder getters start from getBaseFilePath. That base is a folder under
 * external storage when storage is mounted, and the app cache folder otherwise. Each getter
 * creates any missing folder on every call, so callers can write into the result at once. A second
 * set of getters returns paths relative to the external storage root for download requests, paired
 * with getters that give the same folder as an absolute path. The other static helpers stand
 * alone, checking storage state through Environment and building size text with DecimalFormat.
 */
package com.gallaren.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.storage.StorageManager;
import android.util.Base64;

import com.gallaren.app.NBApplication;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Locale;

public class FileUtils {

    private static final String TAG = "FileUtils";

    /**
     * Folder name, under the external storage root, of the base folder; it is also the first part
     * of every relative download path below.
     */
    private static final String NB = ".mxyyjs";

    /**
     * Folder name of a second root under external storage, used only by getBaseNiubanPath and
     * getStarVideoPath.
     */
    private static final String Niuban = "Niuban";

    /**
     * Returns the external storage root plus NB when storage is mounted, creating that folder (one
     * level only) if it is missing. Otherwise it returns the app's cache folder, so every path
     * derived from it then lands inside the cache folder.
     */
    public static String getBaseFilePath() {
        String sdPath = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + NB;
        if (isSdCardExist()) {
            File rootFile = new File(
                    Environment.getExternalStorageDirectory().getPath()
                            + File.separator + NB);
            if (!rootFile.exists())
                rootFile.mkdir();
        } else {
            sdPath = NBApplication.getInstance().getCacheDir().getAbsolutePath();
        }
        return sdPath;
    }

    /**
     * Same scheme as getBaseFilePath but rooted at the Niuban folder, with the same fallback to
     * the cache folder.
     */
    private static String getBaseNiubanPath(){
        String nbPath = Environment.getExternalStorageDirectory()
                .getPath()
                + File.separator
                + Niuban;
        if (isSdCardExist()) {
            File rootFile = new File(
                    Environment.getExternalStorageDirectory().getPath()
                            + File.separator + Niuban);
            if (!rootFile.exists())
                rootFile.mkdir();
        } else {
            nbPath = NBApplication.getInstance().getCacheDir().getAbsolutePath();
        }
        return nbPath;
    }

    public static String getCachePath() {
        return getBaseFilePath() + File.separator + "cache";
    }

    /**
     * Creates cache/download under the base folder and returns its absolute path; mkdir makes only
     * the last level, so the cache folder must already exist.
     */
    public static String getDownloadPath() {
        File file = new File(getCachePath() + File.separator + "download");
        if (!file.exists()) {
            file.mkdir();
        }
        return getCachePath() + File.separator + "download";
    }

    /**
     * Makes the same folder as getDownloadPath but returns it relative to the storage root, as
     * NB/cache/download. That relative form names the same folder only when the base folder is on
     * external storage.
     */
    public static String getDownloadShortPath() {
        File file = new File(getCachePath() + File.separator + "download");
        if (!file.exists()) {
            file.mkdir();
        }
        return NB + File.separator + "cache" + File.separator + "download";
    }

    /** 滤镜的环境音效存放路径 */
    public static String getEnvironmentPath() {
        // Built on getResPath so the res folder exists first; mkdirs then creates any other
        // missing parents.
        return mkdirs(getResPath() + File.separator + "environment");
    }

    /** 滤镜音频存放路径 */
    public static String getFilterPath() {
        return mkdirs(getResPath() + File.separator + "filter");
    }

    /** 环境音效的下载目录（相对外部存储，交给下载请求）: the folder of getEnvironmentPath() */
    public static String getEnvironmentDownloadPath() {
        // Has no leading separator; getEnvironmentDownloadTransforPath joins it to the storage
        // root to form the absolute folder.
        return NB + File.separator + "res" + File.separator + "environment";
    }

    /** 滤镜音频的下载目录（相对外部存储，交给下载请求）: the folder of getFilterPath() */
    public static String getFilterDownloadPath() {
        return NB + File.separator + "res" + File.separator + "filter";
    }

    /** 环境音效下载完成后所在的目录 */
    public static String getEnvironmentDownloadTransforPath() {
        // Joins the storage root and the relative download path and creates that folder, so a
        // finished download has a place to land.
        return mkdirs(Environment.getExternalStorageDirectory().getPath() + File.separator + getEnvironmentDownloadPath());
    }

    /** 滤镜音频下载完成后所在的目录 */
    public static String getFilterDownloadTransforPath() {
        return mkdirs(Environment.getExternalStorageDirectory().getPath() + File.separator + getFilterDownloadPath());
    }

    /**
     * Creates the folder and all missing parents without checking whether that worked, and returns
     * the input unchanged so calls can be chained.
     */
    private static String mkdirs(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }

    /**
     * 移动文件：先尝试重命名，不行则复制后删除源文件
     * @return 是否移动成功
     */
    public static boolean moveFile(File src, File dst) throws IOException {
        if (!src.exists()) {
            return false;
        }
        // Parent folders come first because both renameTo and FileOutputStream fail when the
        // target folder is missing.
        if (dst.getParentFile() != null && !dst.getParentFile().exists()) {
            dst.getParentFile().mkdirs();
        }
        // renameTo fails across mount points, for example from the app cache to external storage;
        // in that case the bytes are copied instead.
        if (src.renameTo(dst)) {
            return true;
        }
        // The nested finally blocks close the output before the input even when a read or write
        // throws. The exception then propagates and the source is left in place.
        InputStream in = new FileInputStream(src);
        try {
            FileOutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        // After a full copy, the result is just whether the source could be deleted. If that
        // delete fails, the data sits in both places and false is returned.
        return src.delete();
    }

    /**
     * Creates res under the base folder on demand; getBaseFilePath runs twice and re-checks the
     * base folder each time.
     */
    public static String getResPath() {
        File file = new File(getBaseFilePath() + File.separator + "res");
        if (!file.exists()) {
            file.mkdir();
        }
        return getBaseFilePath() + File.separator + "res";
    }

    //录音存放路径
    public static String geRecordPath() {
        // Parent of the audio, temp, video and cover folders. Each of their getters calls this
        // first, so this folder exists before their own single-level mkdir.
        File file = new File(getBaseFilePath() + File.separator + "record");
        if (!file.exists()) {
            file.mkdir();
        }
        return getBaseFilePath() + File.separator + "record";
    }

    public static String getRecordAudioPath(){
        File file = new File(geRecordPath() + File.separator + "audio");
        if (!file.exists()) {
            file.mkdir();
        }
        return geRecordPath() + File.separator + "audio";
    }

    public static String getRecordAudioTempPath(){
        File file = new File(geRecordPath() + File.separator + "temp");
        if (!file.exists()) {
            file.mkdir();
        }
        return geRecordPath() + File.separator + "temp";
    }

    public static String getRecordVideoPath(){
        File file = new File(geRecordPath() + File.separator + "video");
        if (!file.exists()) {
            file.mkdir();
        }
        return geRecordPath() + File.separator + "video";
    }

    public static String geCoverPath(){
        File file = new File(geRecordPath() + File.separator + "cover");
        if (!file.exists()) {
            file.mkdir();
        }
        return geRecordPath() + File.separator + "cover";
    }

    public static String getMusicPath() {
        File file = new File(getBaseFilePath() + File.separator + "music");
        if (!file.exists()) {
            file.mkdir();
        }
        return getBaseFilePath() + File.separator + "music";
    }

    public static String getTempPath() {
        File file = new File(getBaseFilePath() + File.separator + "temp");
        if (!file.exists()) {
            file.mkdir();
        }
        return getBaseFilePath() + File.separator + "temp";
    }

    public static String getStarVideoPath(){
        // Creates the videos folder under the Niuban root but returns it relative to the storage
        // root, as Niuban/videos, unlike the record getters, which return absolute paths.
        File file = new File(getBaseNiubanPath() + File.separator + "videos");
        if (!file.exists()) {
            file.mkdir();
        }
        return Niuban + File.separator + "videos";

    }

    /**
     * 写数据，写在/data/data/${package}/files/目录下
     */
    public static void write(Context context, String fileName, String content) {
        try {
            // A null content produces an empty file rather than skipping the write.
            if (content == null) content = "";

            // MODE_PRIVATE replaces any earlier content of the file; the bytes use the platform
            // default charset.
            FileOutputStream fos = context.openFileOutput(fileName,
                    Context.MODE_PRIVATE);
            fos.write(content.getBytes());

            fos.close();
        } catch (Exception e) {
            // Failures are printed and swallowed, so callers get no signal that the write did not
            // happen.
            e.printStackTrace();
        }
    }

    /**
     * 读取数据
     */
    public static String read(Context context, String fileName) {
        try {
            FileInputStream in = context.openFileInput(fileName);
            // A missing file throws FileNotFoundException, which is caught so the caller gets "".
            // A read failure inside readInStream yields null instead.
            return readInStream(in);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Copies the stream into memory in 512-byte chunks and decodes it with the platform default
     * charset; the input is closed only when reading succeeds.
     */
    private static String readInStream(FileInputStream inStream) {
        try {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[512];
            int length = -1;
            while ((length = inStream.read(buffer)) != -1) {
                outStream.write(buffer, 0, length);
            }
            outStream.close();
            inStream.close();
            return outStream.toString();
        } catch (IOException e) {
            LogUtil.i(TAG, e.getMessage());
        }
        return null;
    }

    /**
     * 创建文件
     *
     * @param filePath 文件路径
     * @param fileName 文件名称
     */
    public static File createFile(String filePath, String fileName) {
        File targetFile;
        File folder = new File(filePath);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        // Only the folder is created; the returned File does not yet exist on disk.
        targetFile = new File(filePath, fileName);
        return targetFile;
    }

    /**
     * @MethodName : writeFile
     * @Description: sd卡写资源
     * @Param : byte[] data 写入的字节
     * @Return : boolean 写入成功或失败
     */
    public static boolean writeFile(byte[] data, String relativePath,
                                    String fileFullName) {
        boolean b = false;
        String state = Environment.getExternalStorageState();
        String path = "";
        // When storage is not mounted, path stays "". The folder step then does nothing, and
        // fileFullName alone is used as a relative path.
        if (state.equals(Environment.MEDIA_MOUNTED)) {// 判断SD卡是否可用
            // The trailing separator lets fileFullName be appended directly; relativePath is taken
            // from the storage root.
            path = Environment.getExternalStorageDirectory() + File.separator
                    + relativePath + File.separator;
        }
        File filePath = new File(path);
        if (!filePath.exists()) {
            filePath.mkdirs();
        }
        File file = new File(path + fileFullName);
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates an existing file; b becomes true only after the whole
            // array is written.
            fos = new FileOutputStream(file);
            fos.write(data);
            b = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return b;
    }

    // 路径相关操作

    /**
     * 取得文件名例如：/pic/user.jpg 得到user.jpg
     */
    public static String getFileName(String path) {
        // For "/pic/user.jpg" the last separator is at index 4, so substring(5) gives "user.jpg".
        // With no separator the index is -1 + 1 = 0, which returns the whole string.
        return StringUtil.isNullOrEmpty(path) ? "" : path.substring(path
                .lastIndexOf(File.separator) + 1);
    }

    /**
     * 取得文件名
     * <p/>
     * 例如：/pic/user.jpg 得到user
     */
    public static String getFileNameNoFormat(String path) {
        // Takes the text between the last separator and the last dot: for "/pic/user.jpg" that is
        // indexes 5 to 9, giving "user".
        return StringUtil.isNullOrEmpty(path) ? "" : path.substring(
                path.lastIndexOf(File.separator) + 1,
                path.lastIndexOf('.'));
    }

    /**
     * 取得文件后缀名
     * <p/>
     * 例如：/pic/user.jpg 得到jpg
     */
    public static String getFileFormat(String path) {
        // With no dot, lastIndexOf gives -1, so substring(0) returns the whole path.
        return StringUtil.isNullOrEmpty(path) ? "" : path.substring(path
                .lastIndexOf(".") + 1);
    }

    public static long getFileSize(String path) {
        File f = new File(path);
        long size = 0;
        if (f != null && f.exists()) {
            size = f.length();
        }
        return size;
    }

    /**
     * Gives K below 1024 KB and M from there on, with up to two decimals. For example, 1536 bytes
     * becomes 1.5, shown as "1.5K", and 3145728 bytes becomes 3072 K, shown as "3M". Zero or
     * negative sizes give "0" with no unit.
     */
    public static String getFileSize(long size) {

        if (size <= 0) {
            return "0";
        }
        DecimalFormat df = new DecimalFormat("##.##");
        float temp = (float) size / 1024;
        if (temp >= 1024) {
            return df.format(temp / 1024) + "M";
        } else {
            return df.format(temp) + "K";
        }
    }

    /**
     * 转换文件大小
     */
    public static String formatFileSize(long fileS) {// 转换文件大小
        // "#.00" always prints two decimals but makes the integer part optional, so 0 gives ".00B"
        // and 1536 gives "1.50KB". The limits are 1024, 1024² and 1024³, and the top unit is
        // written "G".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = df.format((double) fileS) + "B";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "KB";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "MB";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 递归遍历文件及文件夹获取大小
     */
    public static long getDirSize(File dir) {
        if (dir == null) {
            return 0;
        }
        // A plain file also gives 0 here, not its own length; only folders are measured.
        if (!dir.isDirectory()) {
            return 0;
        }
        long dirSize = 0;
        File[] files = dir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                dirSize += file.length();
            } else if (file.isDirectory()) {
                // A subfolder adds its own File.length plus, through recursion, everything inside
                // it.
                dirSize += file.length();
                dirSize += getDirSize(file); // 递归调用继续统计
            }
        }
        return dirSize;
    }

    /**
     * Counts entries at every depth, leaving out the folders themselves: each folder counted at
     * its own level is subtracted once its contents are added. For a folder holding file a and
     * subfolder b with two files, the count is 2 + 2 - 1 = 3.
     */
    public long getFileList(File dir) {

        long count = 0;
        File[] files = dir.listFiles();
        count = files.length;

        for (File file : files) {
            if (file.isDirectory()) {
                count = count + getFileList(file);// 递归
                count--;
            }
        }
        return count;
    }

    /**
     * 将输入流转换成byte数组
     */
    public static byte[] toBytes(InputStream in) throws IOException {
        // Reads one byte per call until -1. The input stream is not closed here, so it stays owned
        // by the caller.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int ch;
        while ((ch = in.read()) != -1) {
            out.write(ch);
        }
        byte buffer[] = out.toByteArray();
        out.close();
        return buffer;
    }

    /**
     * 判断文件(指定路径)是否存在
     */
    public static boolean isFileExists(String path) {
        boolean result = false;
        // Null or empty paths give false without touching the file system; an exception is logged
        // and also yields false.
        if (!StringUtil.isNullOrEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * 判断sdcard上的文件夹是否存在
     */
    public static boolean isFileInSDExists(String path) {
        boolean result = false;
        // Same test as isFileExists; the path is used as given and is not joined to the storage
        // root.
        if (!StringUtil.isNullOrEmpty(path)) {
            try {
                File file = new File(path);
                if (file.exists()) {
                    result = true;
                }
            } catch (Exception e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    /**
     * 当前SDcard是否存在
     */
    public static boolean isSdCardExist() {
        // True only in the MEDIA_MOUNTED state, so a read-only mount counts as absent.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * 获取扩展SD卡存储目录 如果有外接的SD卡（非USB），则返回这个外置SD卡目录 否则：返回null
     */
    public static String getExtenalStorageDirectory(Context mContext) {
        ArrayList<String> storges = getStorageCase(mContext);
        ArrayList<String> sdas = new ArrayList<String>();
        // Treats the second volume from getStorageCase as the removable card unless its path
        // contains "USB" in any letter case. One volume, no volume, or a USB path gives null.
        if (storges.size() > 1 && !storges.get(1).toUpperCase().contains("USB")) {
            return storges.get(1);
        }
        return null;
    }

    /**
     * @return 返回值为一个包括内置和外置SD卡目录的List 或者是一个内置SD卡目录
     */
    public static ArrayList<String> getStorageCase(Context mContext) {
        ArrayList<String> storges = new ArrayList<String>();
        StorageManager storageManager = (StorageManager) mContext.getSystemService(Context.STORAGE_SERVICE);
        try {
            // getVolumePaths is reached by reflection and is not part of the public StorageManager
            // API. If lookup or invocation fails, the exception is printed and the list comes back
            // empty. Volume order follows the returned array, which getExtenalStorageDirectory
            // depends on.
            Method getVolumeList = StorageManager.class
                    .getMethod("getVolumePaths");
            getVolumeList.setAccessible(true);
            Object getVolumeListObject = getVolumeList.invoke(storageManager);
            for (int i = 0; i < ((String[]) getVolumeListObject).length; i++) {
                storges.add(((String[]) getVolumeListObject)[i]);
            }
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return storges;
    }

    /**
     * 获取SD卡剩余容量
     * * @return 单位（KB）
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
    public static long getFreeDiskSpace() {
        // Returns free space in KB, -1 when storage is not mounted, and 0 if StatFs throws.
        String status = Environment.getExternalStorageState();
        long freeSpace = 0;
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            File file;
            try {
                file = Environment.getExternalStorageDirectory();
                StatFs statFs = new StatFs(file.getPath());
                // The long getters exist only from API 18; older devices use the int getters,
                // whose values are widened to long here before multiplying. For example, 1,000,000
                // blocks of 4096 bytes is 4,096,000,000 bytes, and dividing by 1024 gives
                // 4,000,000 KB.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = statFs.getBlockSizeLong();
                    long availableBlocks = statFs.getAvailableBlocksLong();
                    freeSpace = (availableBlocks * blockSize) / 1024;
                } else {
                    long blockSize = statFs.getBlockSize();
                    long availableBlocks = statFs.getAvailableBlocks();
                    freeSpace = (availableBlocks * blockSize) / 1024;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            freeSpace = -1;
        }
        return freeSpace;
    }

    /**
     * 获取指定文件路径的SD卡剩余容量
     * * @param file 存储地址
     *
     * @return 单位（KB）
     */
    public static long getFreeDiskSpace(File file) {
        String status = Environment.getExternalStorageState();
        long freeSpace = 0;
        // The mounted check is on external storage, while StatFs measures whatever volume holds
        // the given file.
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            try {
                StatFs statFs = new StatFs(file.getPath());
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                    long blockSize = statFs.getBlockSizeLong();
                    long availableBlocks = statFs.getAvailableBlocksLong();
                    freeSpace = (availableBlocks * blockSize) / 1024;
                } else {
                    long blockSize = statFs.getBlockSize();
                    long availableBlocks = statFs.getAvailableBlocks();
                    freeSpace = (availableBlocks * blockSize) / 1024;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            freeSpace = -1;
        }
        return freeSpace;
    }

    /**
     * 从提供的路径创建一个目录
     */
    public static boolean createDirectory(String path) {
        boolean rv = false;
        // path is appended directly to the storage root, so it needs a leading separator. Only one
        // level is made, and true is returned whenever path is non-empty.
        if (!path.equals("")) {
            File sdDir = Environment.getExternalStorageDirectory();
            File newPath = new File(sdDir.toString() + path);
            newPath.mkdir();
            rv = true;
        }

        return rv;
    }

    /**
     * 检查存储位置是否存在
     */
    public static boolean checkSaveLocationExists() {
        String sDCardStatus = Environment.getExternalStorageState();
        boolean status = sDCardStatus.equals(Environment.MEDIA_MOUNTED);

        return status;
    }

    /**
     * 提供的目录删除sdcard 一个目录
     */
    public static boolean deleteDirectoryInSDCard(String path) {

        SecurityManager checker = new SecurityManager();
        boolean rv = false;
        if (!path.equals("")) {
            File sdDir = Environment.getExternalStorageDirectory();
            File removePath = new File(sdDir.toString() + path);

            // checkDelete runs before anything is removed; a SecurityException from it leaves the
            // method at once.
            checker.checkDelete(removePath.toString());

            // Deletes only the direct children and then the folder. rv reports that these steps
            // ran, not each delete's result; RecursionDeleteFile handles nested folders.
            if (removePath.isDirectory()) {
                String[] fileList = removePath.list();
                try {
                    for (int i = 0; i < fileList.length; i++) {
                        File rmFile = new File(removePath.toString() + "/"
                                + fileList[i].toString());
                        rmFile.delete();
                    }
                    removePath.delete();
                    LogUtil.i("DirectoryManager deleteDirectory", path);
                    rv = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rv;
    }

    /**
     * 提供的目录删除 一个目录
     */
    public static boolean deleteDirectory(String path) {

        SecurityManager checker = new SecurityManager();
        boolean rv = false;
        if (!path.equals("")) {
            // Same steps as deleteDirectoryInSDCard, but path is used as given instead of being
            // joined to the storage root.
            File removePath = new File(path);

            checker.checkDelete(removePath.toString());

            if (removePath.isDirectory()) {
                String[] fileList = removePath.list();
                try {
                    for (int i = 0; i < fileList.length; i++) {
                        File rmFile = new File(removePath.toString() + "/"
                                + fileList[i].toString());
                        rmFile.delete();
                    }
                    removePath.delete();
                    LogUtil.i("DirectoryManager deleteDirectory", path);
                    rv = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return rv;
    }

    /**
     * 删除提供的sdcard文件
     */
    public static boolean deleteFileInSDCard(String path) {
        SecurityManager checker = new SecurityManager();
        boolean rv = false;

        if (!path.equals("")) {

            File sdDir = Environment.getExternalStorageDirectory();
            File removeFile = new File(sdDir.toString() + path);

            checker.checkDelete(removeFile.toString());

            // Only regular files are deleted; a folder or a missing path gives false.
            if (removeFile.isFile()) {

                try {
                    LogUtil.i("DirectoryManager deleteFile", path);
                    removeFile.delete();
                    rv = true;

                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        return rv;
    }

    /**
     * 删除提供的文件
     */
    public static boolean deleteFile(String path) {
        LogUtil.d("delete file: " + path);
        SecurityManager checker = new SecurityManager();
        boolean rv = false;

        if (!path.equals("")) {

            // Same as deleteFileInSDCard, but path is used as given instead of being joined to the
            // storage root.
            File removeFile = new File(path);

            checker.checkDelete(removeFile.toString());

            if (removeFile.isFile()) {

                try {
                    LogUtil.i("DirectoryManager deleteFile", path);
                    removeFile.delete();
                    rv = true;

                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
        }

        return rv;
    }

    public static String fileToBase64String(String path) {
        String result = "";
        // Loads the whole file into memory and Base64-encodes it with DEFAULT flags, which add
        // line breaks to the text. A missing file or a read error gives "".
        if (FileUtils.isFileExists(path)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bos);
            try {
                InputStream in = new FileInputStream(path);
                int temp = 0;
                byte[] buffer = new byte[1024];
                while ((temp = in.read(buffer)) != -1) {
                    out.write(buffer, 0, temp);
                }
                in.close();

                out.flush();
                byte[] b = bos.toByteArray();

                result = new String(Base64.encode(b, Base64.DEFAULT));
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static String getTimeStamp() {
        // Milliseconds since the epoch, as decimal text.
        return String.valueOf(System.currentTimeMillis());
    }

    public static File[] getFileListOfPrefixOrSubfix(File dir,
                                                     final String fix, final boolean isPrefix) {

        // Returns null for a null or missing folder, so callers must check before iterating.
        if (dir == null || !dir.exists()) {
            return null;
        }
        return dir.listFiles(new FilenameFilter() {

            @Override
            public boolean accept(File dir, String filename) {
                // Matching ignores case using the default locale, and an empty fix matches
                // nothing. For example, fix ".MP3" with isPrefix false accepts "song.mp3".
                if (isPrefix) {
                    return !fix.equals("")
                            && filename.toLowerCase(Locale.getDefault())
                            .startsWith(
                                    fix.toLowerCase(Locale.getDefault()));
                } else {
                    return !fix.equals("")
                            && filename.toLowerCase(Locale.getDefault())
                            .endsWith(
                                    fix.toLowerCase(Locale.getDefault()));
                }
            }
        });
    }

    /**
     * 递归删除文件夹下所有文件（可含文件夹）
     */
    public static void RecursionDeleteFile(File file) {
        // Files are deleted at once. Folders are emptied depth first before deleting themselves,
        // because File.delete removes only empty folders. A null listing is treated like an empty
        // folder.
        if (file.isFile()) {
            file.delete();
            return;
        }
        if (file.isDirectory()) {
            File[] childFile = file.listFiles();
            if (childFile == null || childFile.length == 0) {
                file.delete();
                return;
            }
            for (File f : childFile) {
                RecursionDeleteFile(f);
            }
            file.delete();
        }
    }

    /**
     * Size in bytes of a file, 0 when it does not exist.
     */
    public static long getFileSize(File file) {
        return file != null && file.exists() ? file.length() : 0;
    }

    /**
     * Total size of a folder's files at every depth, as text such as "1.50MB".
     */
    public static String getFolderSizeText(String path) {
        return formatFileSize(getDirSize(new File(path)));
    }

    public static String formatSize(long size) {
        // Same text as formatFileSize.
        return formatFileSize(size);
    }

    /**
     * Free space on external storage in MB; 0 when it is not mounted.
     */
    public static long getFreeSpaceMb() {
        long freeKb = getFreeDiskSpace();
        // Both -1 (not mounted) and 0 become 0. For example, 4,000,000 KB / 1024 gives 3906 MB,
        // using integer division.
        return freeKb > 0 ? freeKb / 1024 : 0;
    }

    public static long getAvailableSpace() {
        // Same value as getFreeSpaceMb.
        return getFreeSpaceMb();
    }

    public static long getAvailableSize() {
        // Same value as getFreeSpaceMb.
        return getFreeSpaceMb();
    }

}
