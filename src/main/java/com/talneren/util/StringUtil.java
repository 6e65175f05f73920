/*
 * Measures and deletes folder contents recursively, and formats byte counts as B, KB, MB or GB
 * with one decimal.
 */
package com.talneren.util;

import java.io.File;
import java.text.DecimalFormat;

public class StringUtil {

	// 文件夹大小
	public static long getFolderSize(File file) throws Exception {
		long size = 0;
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Subfolders recurse. A path for which listFiles gives null, such as a plain file,
				// adds nothing.
				size += f.isDirectory() ? getFolderSize(f) : f.length();
			}
		}
		return size;
	}

	// 删除文件夹下的文件，deleteThisPath为true时连同文件夹删除
	public static void deleteFolderFile(String path, boolean deleteThisPath) {
		if (path == null || path.length() == 0) {
			return;
		}
		File file = new File(path);
		File[] files = file.listFiles();
		if (files != null) {
			for (File f : files) {
				// Each child is deleted with its own path, so a folder is emptied before it is
				// removed.
				deleteFolderFile(f.getAbsolutePath(), true);
			}
		}
		if (deleteThisPath) {
			file.delete();
		}
	}

	// 格式化大小
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.0");
		// Steps are 1024. For example, 1536 gives 1.5KB and 1023 gives 1023B.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / (1024.0 * 1024)) + "MB";
		}
		return df.format(size / (1024.0 * 1024 * 1024)) + "GB";
	}
}
