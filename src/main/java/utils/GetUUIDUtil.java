/*
 * Keeps a device identifier and an install counter in plain files on external storage. getUUID
 * returns the saved identifier. On first use it picks one from the IMEI, the Android ID or a
 * random UUID, then saves it. SaveInstallCount writes 1, or adds one to the stored count, and
 * getInstallCount reads the count back. All writes go through saveCodeToSDScard, which creates the
 * folder when needed and replaces the file's content.
 */
package utils;

import android.content.Context;
import android.os.Environment;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.UUID;

public class GetUUIDUtil {
	public static String getUUID(Context context) {
		String readedStr = null;
		String path = "/sys";
		// Returns "SDCard error" when storage is not mounted, and null when the saved file cannot
		// be read.
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			String foldername = Environment.getExternalStorageDirectory()
					.getPath() + "/system_data/temp/data/system";
			File targetFile = new File(foldername + path);
			readedStr = "";
			// First call: the IMEI is preferred, then the Android ID, then a fresh random UUID.
			// The chosen value is both saved and returned.
			if (!targetFile.exists()) {
				readedStr = Settings.Secure.getString(context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
				TelephonyManager tm = (TelephonyManager) context
						.getSystemService(Context.TELEPHONY_SERVICE);
				if (tm.getDeviceId() != null) {// 获取IMEI
					saveCodeToSDScard(context, foldername, path,
							tm.getDeviceId());
					L.e("the only code",
							"tm.getDeviceId():" + tm.getDeviceId());
					readedStr = tm.getDeviceId();
				} else if (tm.getDeviceId() == null && readedStr != null) {// 获取androidid
					saveCodeToSDScard(context, foldername, path, readedStr);
					L.e("the only code", "androidId:" + readedStr);
				} else if (tm.getDeviceId() == null && readedStr == null) {// 获取UUID
					String uuid = UUID.randomUUID().toString();
					saveCodeToSDScard(context, foldername, path, uuid);
					L.e("the only code", "UUID:" + uuid);
					readedStr = uuid;
				}
			} else {
				try {
					InputStream in = new BufferedInputStream(
							new FileInputStream(targetFile));
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in, "UTF-8"));
					String tmp;
					while ((tmp = br.readLine()) != null) {
						// Lines are joined with no separator. A file rewritten as a newline plus
						// the value starts with an empty line, so "\nabc" reads back as "abc".
						readedStr += tmp;
					}
					br.close();
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
					readedStr = null;
				}
			}
		} else {
			L.i("saveUUID", "sdcard不存在！");
			readedStr = "SDCard error";
		}
		return readedStr;
	}

	public static void SaveInstallCount(Context context) {
		String path = "/drive";
		String readedStr = "";
		if (Environment.MEDIA_MOUNTED
				.equals(Environment.getExternalStorageState())) {
			String foldername = Environment.getExternalStorageDirectory()
					.getPath() + "/system_drive/temp/data/system";
			File targetFile = new File(foldername + path);
			// A missing file starts the count at 1. Otherwise the stored number is read,
			// incremented and written back, so a second install turns 1 into 2.
			if (!targetFile.exists()) {
				L.e("NOT Exist", "记录安装数量的文件不存在，正在建立...");
				saveCodeToSDScard(context, foldername, path, "1");
			} else {
				try {
					L.e("NOT Exist", "记录安装数量的文件存在，重新安装，安装文件中数量加1");
					InputStream in = new BufferedInputStream(
							new FileInputStream(targetFile));
					BufferedReader br = new BufferedReader(
							new InputStreamReader(in, "UTF-8"));
					String tmp;
					while ((tmp = br.readLine()) != null) {
						readedStr += tmp;
					}
					br.close();
					in.close();
					// Non-numeric content makes parseInt throw; the exception is only printed and
					// the file stays as it was.
					saveCodeToSDScard(context, foldername, path, ""
							+ (Integer.parseInt(readedStr) + 1));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static int getInstallCount(Context context) {
		String path = "/drive";
		String readedStr = "";
		String foldername = Environment.getExternalStorageDirectory().getPath()
				+ "/system_drive/temp/data/system";
		File folder = new File(foldername);
		// Creates the folder if it is missing; the count file itself is only read.
		if (folder == null || !folder.exists()) {
			folder.mkdirs();
		}
		File targetFile = new File(foldername + path);
		if (targetFile.exists()) {
			try {
				InputStream in = new BufferedInputStream(new FileInputStream(
						targetFile));
				BufferedReader br = new BufferedReader(new InputStreamReader(in,
						"UTF-8"));
				String tmp;
				while ((tmp = br.readLine()) != null) {
					readedStr += tmp;
				}
				br.close();
				in.close();
				return Integer.parseInt(readedStr);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// -1 means there is no count file, or its content could not be read or parsed.
		return -1;
	}

	private static void saveCodeToSDScard(Context context, String foldername,
			String fileName, String stringToWrite) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File folder = new File(foldername);
			if (folder == null || !folder.exists()) {
				folder.mkdirs();
			}
			// 新建文件
			File targetFile = new File(foldername + fileName);
			try {
				// A new file gets the value alone. An existing file is truncated (append false)
				// and rewritten with a leading newline, which the readers above drop when they
				// join lines.
				if (!targetFile.exists()) {
					targetFile.createNewFile();
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(targetFile), "utf-8");
					osw.write(stringToWrite);
					osw.close();
				} else {
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(targetFile, false), "utf-8");
					osw.write("\n" + stringToWrite);
					osw.flush();
					osw.close();
				}
			} catch (Exception e) {
				// Write failures surface only as a Toast, and Toast.makeText needs a thread with a
				// Looper.
				Toast.makeText(context, e.toString(), Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			L.i("saveUUID", "sdcard不存在！");
		}

	}

}
