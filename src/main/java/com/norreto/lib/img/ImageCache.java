package com.norreto.lib.img;

import java.io.File;

public class ImageCache {

	/**
	 * Deletes everything inside dir; dir itself stays.
	 */
	public static void deleteAll(File dir) {
		File[] files = dir.listFiles();
		if (files == null)
			return;
		for (File file : files) {
			if (file.isDirectory())
				deleteAll(file);
			file.delete();
		}
	}
}
