/*
 * unzip reads the archive one entry at a time and writes each entry under destDirPath, creating
 * directories as it goes. The first exception stops extraction at that entry, so files already
 * written stay in place, and the error is logged. The stream is always closed, and then observers
 * are notified exactly once with the result. The archive path is zipDirPath and zipFileName joined
 * with no separator, so zipDirPath must end with one.
 */
package com.renvazo.catalogupdator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Observable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.IOUtils;

import com.renvazo.helper.Log;

/**
 * Unzips zipDirPath + zipFileName into destDirPath, then tells its observers, with Boolean.TRUE
 * or, when the zip could not be read or written out, Boolean.FALSE.
 */
public class UnZipper extends Observable {

	private final String zipFileName;
	private final String zipDirPath;
	private final String destDirPath;

	public UnZipper(String zipFileName, String zipDirPath, String destDirPath) {
		this.zipFileName = zipFileName;
		this.zipDirPath = zipDirPath;
		this.destDirPath = destDirPath;
	}

	public void unzip() {
		boolean success = true;
		ZipInputStream zin = null;
		try {
			File destDir = new File(destDirPath);
			zin = new ZipInputStream(new FileInputStream(zipDirPath + zipFileName));
			ZipEntry entry;
			while ((entry = zin.getNextEntry()) != null) {
				File target = new File(destDir, entry.getName());
				if (entry.isDirectory()) {
					target.mkdirs();
				} else {
					// Parent directories are created here as well, because a file entry can come
					// before its directory entry or without one.
					target.getParentFile().mkdirs();
					OutputStream out = new FileOutputStream(target);
					try {
						// Copies only up to the end of the current entry, and zin stays open for
						// getNextEntry.
						IOUtils.copy((InputStream) zin, out);
					} finally {
						out.close();
					}
				}
			}
		} catch (Exception e) {
			Log.e("UnZipper", "unzip " + zipDirPath + zipFileName, e);
			success = false;
		} finally {
			IOUtils.closeQuietly(zin);
		}
		// Without setChanged, notifyObservers would tell no one.
		setChanged();
		notifyObservers(Boolean.valueOf(success));
	}
}
