/*
 * Resolves a video reference to a local File and passes it to callback.onSuccess. A reference
 * containing "http" maps to a file in the video cache directory named after its last path segment;
 * that file is reused if present and downloaded otherwise. Any other reference is treated as a
 * local path. Every success path wraps the file in a ResponseInfo with no HTTP response.
 */
package utils;

import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;

/**
 * 加载视频的统一工具类
 *
 * 先判断缓存目录是否有对应的视频
 * 是，直接使用
 * 否，下载存储到本地，再使用
 */
public class VideoLoadUtil {

    /**
     * 加载视频，本地已有则直接回调，否则下载
     */
    public static void loadVideo(String url, final RequestCallBack<File> callback){
        if(url.contains("http")) {
            // The substring keeps the leading slash, so a URL ending in "/b.mp4" maps to the cache
            // path, a separator and "/b.mp4"; two URLs ending in the same file name share one
            // cache file.
            final File videoFile = new File(Utils.getVideoCachePath() + File.separator + url.substring(url.lastIndexOf("/", url.length())));
            if(videoFile.exists()){
                L.e("读取缓存本地的视频"+videoFile.getAbsolutePath());
                callback.onSuccess(new ResponseInfo<File>(null, videoFile, false));
            }else{
                L.e("下载视频"+videoFile.getAbsolutePath());
                HttpUtils httpUtils = new HttpUtils();
                // The download goes to a ".part" file, named as the cached video only once it is
                // whole, so an interrupted download is never taken for a cached video.
                httpUtils.download(url, videoFile.getAbsolutePath() + ".part", true, true, new RequestCallBack<File>() {
                    @Override
                    public void onLoading(long total, long current, boolean isUploading) {
                        callback.onLoading(total, current, isUploading);
                    }

                    @Override
                    public void onSuccess(ResponseInfo<File> responseInfo) {
                        // The ".part" file is renamed to the cache name before success is
                        // reported, so a later call for the same URL takes the cached branch.
                        responseInfo.result.renameTo(videoFile);
                        callback.onSuccess(new ResponseInfo<File>(null, videoFile, false));
                    }

                    @Override
                    public void onFailure(HttpException error, String msg) {
                        callback.onFailure(error, msg);
                    }
                });
            }
        }else{
            File videoFile = new File(url);
            L.e("本来就是本地的视频"+videoFile.getAbsolutePath());
            if(videoFile.exists()){
                callback.onSuccess(new ResponseInfo<File>(null, videoFile, false));
            }else {
                // A missing local file calls no callback method, so the caller gets no result or
                // failure.
                L.e("VideoLoadUtil  不是网络视频 不是本地视频 未找到视频");
            }
        }
    }
}
