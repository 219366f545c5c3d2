/*
 * Deletes one file or a whole directory tree and reports success as a boolean. deleteDirectory
 * lists the directory's entries, hands plain files to deleteFile and recurses into everything
 * else. It removes the directory itself only once all entries are gone.
 */
package com.gallaren.common.util;

import java.io.File;

public class FileDeleter {
    /**
     * Returns false without deleting when the path is missing or names a directory, and also when
     * the delete itself fails.
     */
    public boolean deleteFile(String sPath) {
        boolean flag = false;
        File file = new File(sPath);
        // 路径为文件且存在则进行删除
        if (file.isFile() && file.exists()) {
            flag = file.delete();
        }
        return flag;
    }
    
    /** 
     * 删除目录（文件夹）以及目录下的文件 
     *  
     * @param sPath 
     *            被删除目录的文件路径 
     * @return 目录删除成功返回true，否则返回false 
     */  
    public boolean deleteDirectory(String sPath) {  
        //如果sPath不以文件分隔符结尾，自动添加文件分隔符  
        if (!sPath.endsWith(File.separator)) {  
            sPath = sPath + File.separator;  
        }  
        File dirFile = new File(sPath);  
        //如果dir对应的文件不存在，或者不是一个目录，则退出  
        if (!dirFile.exists() || !dirFile.isDirectory()) {  
            return false;  
        }  
        boolean flag = true;  
            //删除文件夹下的所有文件(包括子目录)  
            File[] files = dirFile.listFiles();  
            // Stops at the first entry that cannot be removed; entries handled before it stay
            // deleted, so a failure can leave the tree partly emptied.
            for (int i = 0; i < files.length; i++) {  
                //删除子文件  
                if (files[i].isFile()) {  
                    flag = deleteFile(files[i].getAbsolutePath());  
                    if (!flag) {  
                        break;   
                    }  
                }   //删除子目录  
                else {  
                    flag = deleteDirectory(files[i].getAbsolutePath());  
                    if (!flag) {  
                        break;   
                    }   
                }   
            }   
        //删除当前目录  
        if (flag) {  
            // Reached only after the loop has finished without a failure, which matters because
            // File.delete refuses a directory that still has contents.
            if (dirFile.delete()) {
                return true;  
            } else {  
                return false;  
            }  
        } else {  
            return false;  
        }  
    }  
}
