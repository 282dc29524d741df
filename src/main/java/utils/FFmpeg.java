/*
 * Installs an ffmpeg executable, packed as a raw resource, into the app's private "bin" directory
 * and runs it as a child process to shrink videos to 320x240 H.264. The constructor installs the
 * binary and stores its path. transcode builds the argument list, run makes the file executable
 * and sets the working directory, and runCommand starts the process. Two StreamGobbler threads
 * feed stderr and stdout line by line into onProgress, while the calling thread blocks until
 * ffmpeg exits and then reports the exit code through onFinish.
 */
package utils;

import android.content.Context;
import android.util.Log;

import com.elmenia.app.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class FFmpeg {
        /**
         * Canonical path of the installed binary; null if installation threw.
         */
        private String ffmpegPath;
        private File binaryDir;
        public FFmpeg(Context context)
                throws FileNotFoundException, IOException {
                init(context, false);
        }

    // 每次都重新从raw资源安装ffmpeg可执行文件
    private static String installBinary(Context context, int rawId, String fileName, boolean overwrite) {
        // Any existing file is deleted before the copy, so each call reinstalls the binary. Any
        // exception is logged and the method returns null instead of throwing.
        String canonicalPath = null;
        try {
            File binaryFile = new File(context.getDir("bin", Context.MODE_PRIVATE), fileName);
            if (binaryFile.exists())
                binaryFile.delete();
            // Mode 0755 makes the copied file executable; copyRawResource waits for chmod to
            // finish before it returns.
            copyRawResource(context, rawId, binaryFile, "0755");
            canonicalPath = binaryFile.getCanonicalPath();
        } catch (Exception e) {
            Log.e("FFMPEG", "installBinary failed: " + e.getLocalizedMessage());
        }
        return canonicalPath;
    }

        private void grantExecPermission() throws IOException {
            Runtime runtime = Runtime.getRuntime();
            // Runs chmod 700 before every command without waiting for it, narrowing the
            // install-time mode to the owner only.
            runtime.exec("chmod 700 " + ffmpegPath);
        }

        private static void copyRawResource(Context context, int rawId, File targetFile, String mode) throws IOException, InterruptedException {
                String path = targetFile.getAbsolutePath();
                FileOutputStream out = new FileOutputStream(targetFile);
                InputStream in = context.getResources().openRawResource(rawId);
                int i = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read reports the end of the stream.
                while ((i = in.read(buffer)) > 0)
                        out.write(buffer, 0, i);
                out.close();
                in.close();
                Runtime.getRuntime().exec("chmod " + mode + " " + path).waitFor();
        }
        private void run(List<String> cmd, FFmpegCallBack callback) throws IOException, InterruptedException {
                File workingDirectory;
                // ffmpeg runs with the bin directory that holds the binary as its working
                // directory.
                workingDirectory = new File(ffmpegPath).getParentFile();
                run(cmd, callback, workingDirectory);
        }
        private void run(List<String> cmd, FFmpegCallBack callback, File workingDirectory) throws IOException,InterruptedException {
                grantExecPermission();
                runCommand(cmd, callback, workingDirectory);
        }
        //根据CPU核数来确定压缩线程数
        private int getCpuCount() {
                int cpunum;
                try {
                        // Counts the entries under /sys/devices/system/cpu that the cpuinfo filter
                        // accepts. If listFiles returns null, the resulting NullPointerException
                        // lands in the catch and 4 is used.
                        cpunum = (new File("/sys/devices/system/cpu/")).listFiles(new cpuinfo()).length;
                } catch (Exception e) {
                        e.printStackTrace();
                        cpunum = 4;
                }
                return cpunum;
        }
        private int runCommand(List<String> cmd, FFmpegCallBack ffcb, File workingDir) throws IOException, InterruptedException {
                for(String data : cmd) {
                        String.format(Locale.US, "%s",data);
                }
                ProcessBuilder processBuilder = new ProcessBuilder(cmd);
                processBuilder.directory(workingDir);
                //打印命令
                StringBuffer sb = new StringBuffer();
                for(String x:cmd){
                        sb.append(x).append(' ');
                }
                Log.i("123", "cmd :: " + sb);
                // The joined command is sent as the first progress message, so the callback must
                // be non-null here, even though the gobblers allow null.
                ffcb.onProgress(sb.toString());
                Process process = processBuilder.start();
                // Each pipe is drained on its own thread. If either filled up unread, ffmpeg would
                // block writing to it and waitFor would never return.
                StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), "ERROR", ffcb);
                StreamGobbler outputGobbler = new StreamGobbler(process.getInputStream(), "OUTPUT", ffcb);

                // kick them off
                errorGobbler.start();
                outputGobbler.start();

                // Blocks the caller until ffmpeg exits. The reader threads are not joined, so
                // onProgress lines can still arrive after onFinish, and from other threads.
                int exitCode = process.waitFor();
                ffcb.onFinish(exitCode);
                return exitCode;
        }
        public void init(Context context, boolean overwrite) {
                ffmpegPath = installBinary(context,R.raw.ffmpeg, "ffmpeg", overwrite);
        }
        //压缩主函数

        public void transcode(String src, String out, FFmpegCallBack callback) throws Exception {
                List<String> command = new ArrayList<>();
                command.add(ffmpegPath);
                command.add("-threads");
                // The thread count comes from getCpuCount, for example 8 on an eight-core device,
                // or 4 when the count cannot be read.
                command.add(getCpuCount()+"");
                command.add("-i");
                command.add(src);

                // -strict -2 lets ffmpeg use encoders it marks as experimental.
                command.add("-strict");
                command.add("-2");

                //画面大小320*240

                command.add("-vf");
                // Scaled with the aspect ratio kept until it covers 320x240, then a 320x240 crop is
                // taken from the top-left. For example, 1080x1920 becomes 320x569, then the top 240
                // rows are kept; 1920x1080 becomes 427x240, then the left 320 columns are kept.
                command.add("scale=320:240:force_original_aspect_ratio=increase,crop=320:240:0:0");
                //激进1
                command.add("-preset");
                // ultrafast and zerolatency trade output size for encoding speed with libx264.
                command.add("ultrafast");
                //激进2
                command.add("-tune");
                command.add("zerolatency");
                command.add("-vcodec");
                command.add("libx264");
                // ffmpeg takes the trailing argument as the output file, so it must come last.
                command.add(out);
                Log.d("cmd", "cmd:" + command);
                this.run(command, callback);
        }
        //C程序的流输入类 线程
        private class StreamGobbler extends Thread {
                public InputStream stream;
                public String type;
                public FFmpegCallBack callback;
                StreamGobbler(InputStream stream, String type, FFmpegCallBack callback) {
                        this.stream = stream;
                        this.type = type;
                        this.callback = callback;
                }

                public void run() {
                        String line = "";
                        try {
                                // Reads with the platform default charset and forwards each line
                                // to onProgress when a callback is set.
                                BufferedReader reader = new BufferedReader(new InputStreamReader(this.stream));
                                //主要是这里去循环读取数据，不然很容易缓存数据过大卡死
                                while ((line = reader.readLine()) != null) {
                                        if (callback != null) {
                                                callback.onProgress(line);
                                        }
                                }
                        } catch (IOException e) {
                                e.printStackTrace();
                                return;
                        }
                        // Reached only after the end of the stream, when line is null, so this
                        // logs the type followed by null.
                        Log.i("123", type + "::" + line);
                }
        }
}
