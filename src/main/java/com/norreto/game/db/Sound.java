/*
 * Holds the app-wide sound-effect players as static fields, each a MediaPlayer in a wrapper whose
 * play, stop, pause and reset calls catch exceptions and log them. init creates every player from
 * a raw resource and remembers the context, and release resets and frees the players. The
 * no-argument init rebuilds all players from that remembered context, which is how the wrapper's
 * start recovers after a playback error. The effect fields stay null until init(Context) has run.
 */
package com.norreto.game.db;

import android.content.Context;
import android.media.MediaPlayer;

import com.norreto.jurassic.R;

public class Sound {
	public static MediaPlayerWrapper bgmMain;
	public static MediaPlayerWrapper seBtnPositive;
	public static MediaPlayerWrapper seBtnNegative;
	public static MediaPlayerWrapper seCoin;
	public static MediaPlayerWrapper seUp;
	public static MediaPlayerWrapper seDown;
	public static MediaPlayerWrapper seStart;
	public static MediaPlayerWrapper seSwitch;
	public static MediaPlayerWrapper seCorrect;
	public static MediaPlayerWrapper seCorrect1;
	public static MediaPlayerWrapper seCorrect2;
	public static MediaPlayerWrapper seCorrect3;
	public static MediaPlayerWrapper seCorrect5;
	public static MediaPlayerWrapper seCountDown;

	private static Context sContext = null;

	public static void init(final Context ctx) {
		// Players from an earlier init are released before they are replaced.
		if (sContext != null) {
			release();
		}
		// release does not clear this context, so the no-argument init can still rebuild the
		// players after a release.
		sContext = ctx;

		// SE
		seBtnPositive = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_btn_positive));
		seBtnNegative = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_btn_negative));
		seCoin = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_coin1));
		seUp = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_up));
		seDown = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_down));
		seStart = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_start));
		seSwitch = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_switch));

		seCorrect = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_correct));
		seCorrect1 = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_correct1));
		seCorrect2 = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_correct2));
		seCorrect3 = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_correct3));
		seCorrect5 = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_correct5));
		seCountDown = new MediaPlayerWrapper(MediaPlayer.create(ctx, R.raw.se_count_down));
	}

	/**
	 * Does nothing if init(Context) has never run.
	 */
	public static void init() {
		if (sContext != null) {
			init(sContext);
		}
	}

	public static void release() {
		releaseMp(seBtnPositive.mp);
		releaseMp(seBtnNegative.mp);
		releaseMp(seCoin.mp);
		releaseMp(seUp.mp);
		releaseMp(seDown.mp);
		releaseMp(seStart.mp);
		releaseMp(seSwitch.mp);
		releaseMp(seCorrect.mp);
		releaseMp(seCorrect1.mp);
		releaseMp(seCorrect2.mp);
		releaseMp(seCorrect3.mp);
		releaseMp(seCorrect5.mp);
		releaseMp(seCountDown.mp);
	}

	/**
	 * Each call has its own try, so a failing reset still lets release run; the errors are dropped
	 * without logging.
	 */
	private static void releaseMp(final MediaPlayer mp) {
		try {
			mp.reset();
		} catch (final Exception e) {
		}
		try {
			mp.release();
		} catch (final Exception e) {
		}
	}

	public static class MediaPlayerWrapper {
		public MediaPlayer mp;

		public MediaPlayerWrapper(final MediaPlayer mp) {
			super();
			this.mp = mp;
		}

		public void start() {
			try {
				// Rewinding first makes every start play from the beginning, even if the sound is
				// still playing.
				mp.seekTo(0);
				mp.start();
			} catch (final Exception e) {
				e.printStackTrace();
				// After any failure, every player is rebuilt, but this call does not retry
				// playback.
				Sound.init();
			}
		}

		public void stop() {
			try {
				mp.stop();
				// A stopped player is prepared again, so start() can play it.
				mp.prepare();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		public void pause() {
			try {
				mp.pause();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}

		public void reset() {
			try {
				mp.reset();
			} catch (final Exception e) {
				e.printStackTrace();
			}
		}
	}
}
