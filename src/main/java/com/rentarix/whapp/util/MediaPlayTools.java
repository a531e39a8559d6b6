/*
 * Plays one voice file at a time through a single MediaPlayer that is created for each playback
 * and released on completion, error or stop, and tells one listener when playback ends on its own.
 */
package com.rentarix.whapp.util;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * 语音消息播放：同一时间只播放一条，可选听筒播放，播完回调监听者。
 */
public class MediaPlayTools {
	private static MediaPlayTools mInstance;
	private MediaPlayer mMediaPlayer;
	private OnVoicePlayCompletionListener mListener;

	public interface OnVoicePlayCompletionListener {
		void OnVoicePlayCompletion();
	}

	public static MediaPlayTools getInstance() {
		if (mInstance == null) {
			mInstance = new MediaPlayTools();
		}
		return mInstance;
	}

	public void setOnVoicePlayCompletionListener(OnVoicePlayCompletionListener listener) {
		mListener = listener;
	}

	public boolean isPlaying() {
		return mMediaPlayer != null && mMediaPlayer.isPlaying();
	}

	/**
	 * @param isEarpiece true 时走听筒（通话音频流），否则走扬声器
	 */
	public void playVoice(String path, boolean isEarpiece) {
		// Any current playback is stopped and released first, which keeps only one voice playing.
		stop();
		try {
			mMediaPlayer = new MediaPlayer();
			// The stream type has to be set before setDataSource and prepare to take effect.
			mMediaPlayer.setAudioStreamType(isEarpiece ? AudioManager.STREAM_VOICE_CALL : AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
					// The player is released before the listener runs, so isPlaying is already
					// false inside the callback.
					stop();
					if (mListener != null) {
						mListener.OnVoicePlayCompletion();
					}
				}
			});
			mMediaPlayer.setDataSource(path);
			// prepare() loads synchronously on the calling thread.
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			LogUtil.e("MediaPlayTools", "play voice error " + e);
			// On failure the half-built player is released and the listener is not called.
			stop();
		}
	}

	public void stop() {
		if (mMediaPlayer != null) {
			try {
				// stop() throws IllegalStateException when the player never started; that is
				// ignored so release still runs.
				mMediaPlayer.stop();
			} catch (IllegalStateException e) {
			}
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
