/*
 * Serves files from the sksaved folder in the app's internal files directory to other apps as
 * read-only file descriptors. onCreate registers one wildcard pattern under AUTHORITY. openFile
 * takes the URI's last path segment as a file name in that folder and confirms the resolved file
 * still lies inside it before opening.
 */
package com.renvazo.catalog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import com.renvazo.helper.Log;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Lets other apps read files from the app's saved files folder (sksaved/, where saveFile keeps
 * them) through content URIs, read-only. Insert, update, delete, query and getType always return
 * 0 or null.
 */
public class CachedFileProvider extends ContentProvider {
	public static final String AUTHORITY = "com.renvazo.catalog.CachedFileProvider";
	private UriMatcher uriMatcher;

	@Override
	public boolean onCreate() {
		uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		uriMatcher.addURI(AUTHORITY, "*", 1);
		return true;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode)
			throws FileNotFoundException {
		ParcelFileDescriptor pfd = null;

		try {
			switch (uriMatcher.match(uri)) {
			case 1:
				String filePath = getContext().getFilesDir() + "/sksaved/";
				Log.e("CachedFileProvider-openFile"," contentprovider in openFile. uri = " + uri);
				// getLastPathSegment returns the decoded segment, so it can still hold separators
				// or "..", which is why the canonical check below is needed.
				String path = filePath + uri.getLastPathSegment();
				Log.v("CachedFileProvider-openFile"," file location "+path);
				// Canonical paths resolve ".." and symlinks. Appending the separator to the folder
				// path stops a sibling such as sksaved2/x from passing the prefix test, and it
				// also rejects the folder itself.
				File f = new File(path);
				// only serve files that really lie inside the saved files folder
				if (!f.getCanonicalPath().startsWith(
						new File(filePath).getCanonicalPath() + File.separator)) {
					Log.e("CachedFileProvider-openFile","path outside saved files folder");
					return null;
				}
				// The file is opened read-only whatever mode the caller asked for; a missing file
				// throws here and is handled by the catch below.
				pfd = ParcelFileDescriptor.open(f,
						ParcelFileDescriptor.MODE_READ_ONLY);
				
				Log.e("CachedFileProvider-openFile","ParcelFileDescriptor pfd is:" +pfd.toString());
				break;
			default:
				Log.e("CachedFileProvider-openFile","uri not matched");
				pfd = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, including an IOException from getCanonicalPath, is rethrown as
			// FileNotFoundException, the only checked exception openFile declares.
			throw new FileNotFoundException(e.toString());
		}
		return pfd;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		return 0;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		return null;
	}

}
