/*
 * Writes a byte array over a file's content, logging a failed write instead of throwing it, and
 * closes the stream whether or not the write worked.
 */
package com.ixnolix.freetvpro.util;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileController {
	private static final String TAG = FileController.class.getSimpleName();

	/**
	 * Replaces the file's content with data.
	 */
	public static void writeFile(File file, byte[] data) {
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			fos.write(data);
		} catch (IOException e) {
			Log.e(TAG, "writeFile failed : " + file, e);
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
