package com.gallaren.common.utils;

import com.gallaren.common.util.CourseBeanConverter;
import com.gallaren.common.util.FileNameUtil;

/**
 * FileNameUtil, with the two-part lesson file name of CourseBeanConverter.
 */
public class FileNameUtils extends FileNameUtil {

    public static String getFileName(String title, String id) {
        return CourseBeanConverter.joinWithSeparator(title, id);
    }
}
