/*
 * Accepts only files whose whole name is "cpu" followed by one digit, cpu0 through cpu9.
 */
package utils;

import java.io.File;
import java.io.FileFilter;
import java.util.regex.Pattern;

/**
 * @ClassName: cpuinfo
 * @Description 过滤出名为cpu0~cpu9的cpu核心文件
 */
public class cpuinfo implements FileFilter{

	@Override
	public boolean accept(File file) {
		return Pattern.matches("cpu[0-9]", file.getName());
	}

}
