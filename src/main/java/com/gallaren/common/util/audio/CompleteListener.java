package com.gallaren.common.util.audio;

/**
 * Receives the WAV path. It is called on a worker thread, even when writing failed.
 */
public interface CompleteListener {
    /**
     * 文件转换完成时回调
     *
     * @param output 输出文件路径
     */
    void onComplete(String output);
}
