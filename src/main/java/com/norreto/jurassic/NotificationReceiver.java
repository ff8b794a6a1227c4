/*
 * Handles the alarm broadcast scheduled by MainActivity.onPause and posts a status-bar
 * notification that opens MainActivity when tapped.
 */
package com.norreto.jurassic;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotificationReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		//NotificationManagerのインスタンスを取得
		NotificationManager notifManager =
				(NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

		// 飛び先を指定
		Intent intentNoti = new Intent(context, MainActivity.class);
		//ステータスバーに通知
		String message = "【恐龙公园的通知】";
		Notification notification = new Notification(R.drawable.icon_mini, message, System.currentTimeMillis());
		//statusbarを出す
		PendingIntent pendingintent = PendingIntent.getActivity(
			context, 0, intentNoti, 0);
		notification.setLatestEventInfo(
				context,
				"我的恐龙公园",
				"恐龙大限将至。在公园中补充新的恐龙来取悦客人吧！",
				pendingintent);
		//前を消して通知
		notifManager.cancelAll();
		// cancelAll runs first, and the fixed id R.string.app_name is used, so each post replaces
		// the previous notification instead of stacking.
		notifManager.notify(R.string.app_name, notification);
	}

}
