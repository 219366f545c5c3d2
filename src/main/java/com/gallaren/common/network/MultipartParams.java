/*
 * Supplies the named file parts and text parts that HttpClientStack packs into multipart bodies.
 */
package com.gallaren.common.network;

import java.io.File;
import java.util.Map;

public interface MultipartParams {
    public Map<String, File> getFiles();
    public Map<String, String> getTextParams();

}
