/*
 * Runs the app's single activity and also acts as the root view group. onCreate sets up analytics,
 * first-run data, CSV tables and sound, then puts a MainView in container_root. changeToView
 * destroys the current screen and builds the next one in the same container. Lifecycle calls go on
 * to the current view. The pause and resume pair also manages a reminder: pausing schedules a
 * notification broadcast three hours ahead when my-room data is non-empty, and resuming clears
 * notifications and cancels that alarm.
 */
package com.norreto.jurassic;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.csv.ShopCSV;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.game.view.MainView;
import com.norreto.lib.Util;
import com.norreto.lib.img.ImageCache;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Logger;
import com.parse.ParseAnalytics;

import java.util.Calendar;
import java.util.Timer;

import jp.maru.mrd.IconLoader;

public class MainActivity extends Activity implements IViewGroup {
	public static final int SCENE_SPLASH = 1;
	public static final int SCENE_HOME = 2;

	/**
	 * Top-level screen; it receives lifecycle, touch and destroy calls from this activity.
	 */
	private ViewBase mCurrentView;
	public ItemCSV mItemCSV;
	public ShopCSV mShopCSV;
	/**
	 * Only used to be cancelled in onDestroy.
	 */
	private Timer mTimer = new Timer();
	private Handler mHandler = new Handler();

	// icon loader
	public IconLoader<Integer> myIconLoader;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// Google Analytics
		GoogleAnalytics ga = GoogleAnalytics.getInstance(this);
		ga.getTracker(getString(R.string.ga_traking_id));
		ga.getLogger().setLogLevel(Logger.LogLevel.VERBOSE);

		ParseAnalytics.trackAppOpened(getIntent());

		// icon loader
		if (myIconLoader == null)
			myIconLoader = new IconLoader<Integer>("YOUR_MEDIA_CODE", this);

		// 初期化済みフラグが設定されていなければ、アプリデータを初期化する
		int flag = PrefDAO.getValueWithKey(this, "SAVED_INIT_APPDATA");
		// initAppData runs only while the stored flag is 0; writing 1 afterwards stops it from
		// running on later launches.
		if (flag == 0) {
			// アプリデータを初期化する
			PrefDAO.initAppData(this);
			PrefDAO.setValueWithKey(this, "SAVED_INIT_APPDATA", 1);
		}

		// The root container is sized to Util's supported size before any view is laid out inside
		// it.
		Util.setImageSize(this, (ViewGroup) findViewById(R.id.container_root), Util.SUPPORTSIZEX,
				Util.SUPPORTSIZEY);

		// These references are dropped again in clearMemory.
		mItemCSV = ItemCSV.getInstance(this);
		mShopCSV = ShopCSV.getInstance(this);

		Sound.init(this); // サウンドの初期化、SEの読み込み

		// Viewの初期化
		mCurrentView = new MainView();
		mCurrentView.setup(this, this, this.getChildContainer());

		// Delete dir for all image cache
		ImageCache.deleteAll(this.getCacheDir());
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (mCurrentView != null)
			mCurrentView.onResume();

		if (myIconLoader != null)
			myIconLoader.startLoading();

		// キャンセル
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		nm.cancelAll(); // notification 削除

		// intentを生成
		Intent intent = new Intent(this, NotificationReceiver.class);
		// Same receiver class, request code 0 and flags as in onPause, so this PendingIntent
		// matches the one scheduled there and cancel removes that alarm.
		PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent, 0);

		// AlamManagerのインスタンスを取得
		AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);

		// 設定したアラームを解除
		// pendingだけだと設定したアラームがのこったまま
		manager.cancel(pending);
	}

	@Override
	public void onLowMemory() {
		Toast.makeText(this, "内存不足。请关闭其他应用。", Toast.LENGTH_SHORT).show();
		super.onLowMemory();
	}

	@Override
	protected void onPause() {
		super.onPause();

		if (mCurrentView != null)
			mCurrentView.onPause();

		if (myIconLoader != null)
			myIconLoader.stopLoading();

		// An empty my-room list schedules nothing.
		int size = PrefDAO.getMyroomData(this).size();
		if (size > 0) {
			// intentを生成
			Intent intent = new Intent(this, NotificationReceiver.class);
			PendingIntent pending = PendingIntent.getBroadcast(this, 0, intent,
					0);

			// Calendarも使う
			Calendar calendar = Calendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			// For example, pausing at 14:00 sets a wake-up alarm for 17:00. A later pause replaces
			// it, because the PendingIntent matches.
			calendar.add(Calendar.HOUR, 3);
			// 3時間後のアラーム登録
			AlarmManager manager = (AlarmManager) getSystemService(ALARM_SERVICE);
			manager.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(),
					pending);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mTimer.cancel();
		clearMemory();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mCurrentView.onTouchEvent(event);
	}

	@Override
	public void changeToView(int scene, ViewBase fromView) {
		if (mCurrentView != null) {
			// The old screen is torn down before its replacement is set up in the same
			// container_root.
			mCurrentView.destroy();
		}

		switch (scene) {
		case SCENE_HOME:
			mCurrentView = new HomeViewGroup();
			break;

		case SCENE_SPLASH:
			mCurrentView = new MainView();
			break;
		}

		mCurrentView.setup(this, this, this.getChildContainer());
	}

	@Override
	public ViewGroup getChildContainer() {
		return (ViewGroup) findViewById(R.id.container_root);
	}

	@Override
	public ViewGroup getFrontContainer() {
		// The root has no front container, so a child that forwards getFrontContainer up to here
		// gets null.
		return null;
	}

	// メモリクリア処理を行う
	private void clearMemory() {
		if (mCurrentView != null) {
			mCurrentView.destroy();
		}

		// 各CSVデータを削除
		mItemCSV = null;
		// Clearing these lets the CSV tables be released with the activity.
		mShopCSV = null;
	}

}
