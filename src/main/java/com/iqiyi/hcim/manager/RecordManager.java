/*
 * Records microphone audio to AMR-NB files and plays audio files back, keeping at most one
 * recorder and one player in fields. Playback is prepared asynchronously and starts in the
 * prepared callback. When playback completes, both objects are released and the listener gets
 * onStop. getDuration reads a file's length in milliseconds with a separate short-lived player.
 */
package com.iqiyi.hcim.manager;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;

import com.iqiyi.hcim.utils.L;

import java.io.IOException;

public class RecordManager implements MediaPlayer.OnCompletionListener {

	private static final String TAG = "RecordManager";
	private MediaRecorder mRecorder;
	private MediaPlayer mPlayer;
	private Context mContext;
	private AudioManager mAudioManager;
	private int mCurrentVolume;
	private OnPlayingListener mListener;

	public static interface OnPlayingListener {
		void onStart();
		void onStop();
	}

	public  static  int getDuration(String fileLocation)throws IllegalArgumentException,
			SecurityException, IllegalStateException, IOException{
		// An empty path returns -1 without creating a player. Otherwise the player is released in
		// finally even when prepare throws, and the exception reaches the caller.
		if(TextUtils.isEmpty(fileLocation))
		return -1;
		int duration;
		MediaPlayer mediaPlayer = new MediaPlayer();
		try {
			mediaPlayer.setDataSource(fileLocation);
			mediaPlayer.prepare();
			duration = mediaPlayer.getDuration();
		} finally {
			mediaPlayer.release();
		}
		// Logs whole seconds: 2500 ms prints 2.
		L.t("voice\u02b1\ufffd\ufffd\ufffd\ufffd"+duration/1000);
		return duration;

	}

	public AudioManager build(Context context) {
		mContext = context;
		mAudioManager = (AudioManager) mContext
				.getSystemService(Context.AUDIO_SERVICE);
		return mAudioManager;
	}

	public int getMaxAmplitude() {
		if (mRecorder == null)
			return 0;
		else {
			return mRecorder.getMaxAmplitude();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// release() frees the recorder as well as the player.
		release();
		if(mListener != null) mListener.onStop();
	}

	public void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
		if(mPlayer != null){
			mPlayer.release();
			mPlayer = null;
		}
	}
	
	/**
	 * 开始播放，传入该音频的文件名，该音频文件准备完成后开始播放
	 * 
	 * @param mFileName
	 *            播放的音频
	 */
	public void startPlaying(String mFileName) {
		mPlayer = new MediaPlayer();
		mPlayer.setOnCompletionListener(this);
		mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			
			@Override
			public void onPrepared(MediaPlayer mp) {
				mPlayer.start();					
			}
		});
		try {
			mPlayer.reset();
			mPlayer.setDataSource(mFileName);
			// Playback begins in onPrepared, not here. An IOException is only logged and leaves
			// mPlayer set but not started.
			mPlayer.prepareAsync();
		} catch (IOException e) {
			e.printStackTrace();

			L.t("prepare() failed");
		}
	}

	/**
	 * A player already running is stopped first, so its own listener gets onStop before the new
	 * listener gets onStart.
	 */
	public void startPlayingWithAnimation(String fileName,OnPlayingListener listener) {
		stopPlaying();
		mListener = listener;
		startPlaying(fileName);
		// onStart fires as soon as preparation is queued, before any audio is heard.
		listener.onStart();
	}

	/**
	 * 开始录音，传入该音频的文件名，录音将写入该音频文件
	 * 
	 * @param file
	 *            录音音频文件的路径
	 */
	public void startRecording(String file) {
		mRecorder = new MediaRecorder();
		// MediaRecorder needs this order: source, then output format, then output file and
		// encoder, then prepare and start.
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setOutputFile(file);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		try {
			mRecorder.prepare();
		} catch (IOException e) {
			L.t("prepare() failed");
			// After a prepare failure mRecorder is null, so getMaxAmplitude returns 0 and
			// stopRecording does nothing.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mRecorder.start();
	}

	/**
	 * 停止播放音频
	 * 
	 */
	public void stopPlaying() {
		if (mPlayer != null){
			if (mListener != null) mListener.onStop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	/**
	 * 停止录音并关闭录音组件
	 * 
	 */
	public void stopRecording() {
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// stop() throws when nothing was recorded yet; the recorder is released all the same.
				L.t("stop() failed");
			}
			mRecorder.release();
			mRecorder = null;
		}
	}
}
