/*
 * Receives ffmpeg output lines through onProgress and the process exit code through onFinish.
 */
package utils;

public interface FFmpegCallBack {
    void onFinish(int code);
    void onProgress(String msg);
}
