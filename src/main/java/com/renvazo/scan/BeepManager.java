/*
 * buildMediaPlayer loads the raw beep resource into a new MediaPlayer at low volume and prepares
 * it synchronously; the caller owns the returned player and must release it.
 */
package com.renvazo.scan;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.renvazo.catalog.R;
import com.renvazo.helper.Log;

/**
 * The beep a scanner plays when it reads a barcode.
 */
public final class BeepManager {

	private static final float BEEP_VOLUME = 0.1f;

	/** A prepared player of the beep, or null when it cannot be played. */
	public static MediaPlayer buildMediaPlayer(Context context) {
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			// The stream type must be set before prepare to take effect.
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			AssetFileDescriptor file = context.getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
			} finally {
				// The player no longer needs the descriptor once setDataSource has returned, so it
				// is closed even when that call fails.
				file.close();
			}
			mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
			mediaPlayer.prepare();
			return mediaPlayer;
		} catch (Exception e) {
			Log.w("BeepManager", e);
			// A player that failed to set up is released here rather than handed back half-built.
			mediaPlayer.release();
			return null;
		}
	}
}
