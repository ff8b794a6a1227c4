/*
 * Checks how the app uses device services, through Robolectric shadows. Pausing with a caged
 * dinosaur sets a wake-up alarm whose intent posts one notification, and resuming clears both.
 * Background music players follow pause, resume, screen changes and teardown. Sound effects
 * restart from zero and are rebuilt when one fails. Banner web views load a link per screen, and
 * low memory shows a toast. Each test starts the app with launch(), drives the lifecycle through
 * controller, and reads state back through shadows and reflection.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.lib.view.ViewBase;
import com.parse.ParseUser;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 11 to 14: reminder, sound and music, ads and analytics, low memory. */
public class DeviceServicesTest extends AppTestBase {

	private AlarmManager alarms() {
		return (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
	}

	private NotificationManager notifications() {
		return (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
	}

	@Test
	public void pauseWithDinosaursSetsTheReminderWhichPostsAndResumeCancels() throws Exception {
		launch();
		// Saves item 1 with rarity 3, dying a minute from now; the next test shows that with
		// nothing caged no alarm is set.
		ParkTest.cage(activity, 1, 3, 60000);
		// Taken before pause so the trigger can be compared with now plus 3 hours (10,800,000 ms),
		// allowing a minute of slack.
		long now = System.currentTimeMillis();
		controller.pause();
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms()).getNextScheduledAlarm();
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());
		assertTrue(Math.abs(alarm.getTriggerAtMs() - now - 3 * 3600 * 1000L) < 60000);
		PendingIntent pending = alarm.operation;
		assertEquals(NotificationReceiver.class.getName(),
				shadowOf(pending).getSavedIntent().getComponent().getClassName());

		// Firing the alarm twice still leaves one notification, because both posts use the same
		// notification id and the second replaces the first.
		pending.send();
		idle();
		pending.send();
		idle();
		assertEquals(1, shadowOf(notifications()).size());
		// The notification is posted under the id R.string.app_name, so it is looked up by that
		// resource id.
		Notification n = shadowOf(notifications()).getNotification(R.string.app_name);
		assertEquals("【恐龙公园的通知】", n.tickerText.toString());
		assertEquals(R.drawable.icon_mini, n.icon);
		assertEquals("我的恐龙公园", shadowOf(n).getContentTitle().toString());
		assertEquals("恐龙大限将至。在公园中补充新的恐龙来取悦客人吧！", shadowOf(n).getContentText().toString());
		// Tapping the notification must reopen MainActivity.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

		// Resume both removes the posted notification and cancels the pending alarm.
		controller.resume();
		assertEquals(0, shadowOf(notifications()).size());
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	@Test
	public void pauseWithNoDinosaursSetsNoReminder() {
		launch();
		controller.pause();
		assertNull(shadowOf(alarms()).getNextScheduledAlarm());
	}

	/**
	 * Reads the private field mBgm by reflection, so it breaks if a screen keeps its music player
	 * under another name.
	 */
	private MediaPlayer player(Object screen) {
		return ReflectionHelpers.getField(screen, "mBgm");
	}

	@Test
	public void musicStartsStopsRestartsAndIsReleased() {
		launch();
		// The title player's reference is kept because pause releases it (state END) and resume
		// puts a new player in Sound.bgmMain.mp.
		MediaPlayer title = Sound.bgmMain.mp;
		assertTrue(title.isPlaying());
		controller.pause();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(title).getState());
		controller.resume();
		assertTrue(Sound.bgmMain.mp.isPlaying());

		// Starting the game releases the title music; the home screen's own mBgm is only paused by
		// pause, so the same object plays again after resume.
		click(R.id.start_button);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Sound.bgmMain.mp).getState());
		HomeViewGroup home = (HomeViewGroup) current();
		assertTrue(home.mBgm.isPlaying());
		controller.pause();
		assertFalse(home.mBgm.isPlaying());
		controller.resume();
		assertTrue(home.mBgm.isPlaying());

		// The explore tab silences the home music and the map view's own player takes over, with
		// the same pause and resume behaviour.
		click(R.id.tab_1);
		assertFalse(home.mBgm.isPlaying());
		ViewBase explore = ReflectionHelpers.getField(home, "mCurrentView");
		MediaPlayer map = player(explore);
		assertTrue(map.isPlaying());
		controller.pause();
		assertFalse(map.isPlaying());
		controller.resume();
		assertTrue(map.isPlaying());

		// Stamina 30 lets the area-1 confirm go through, opening the hunt in mFrontView; its
		// player plays while the map's stays silent, also across pause and resume.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAMINA, 30);
		click(R.id.map_button1);
		press(AlertDialog.BUTTON_POSITIVE);
		MediaPlayer hunt = player(ReflectionHelpers.getField(explore, "mFrontView"));
		assertTrue(hunt.isPlaying());
		assertFalse(map.isPlaying());
		controller.pause();
		assertFalse(hunt.isPlaying());
		controller.resume();
		assertTrue(hunt.isPlaying());
		assertFalse(map.isPlaying());

		// Leaving the explore tab releases both the hunt and map players and restarts the home
		// music; destroying the activity releases that player too.
		click(R.id.tab_2);
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(hunt).getState());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(map).getState());
		assertTrue(home.mBgm.isPlaying());
		controller.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(home.mBgm).getState());
	}

	@Test
	public void effectsLoadOnceReplayFromTheStartAndReloadWhenOneFails() {
		launch();
		assertNotNull(Sound.seCoin.mp);
		// Seeking to 500 and then starting proves that start rewinds to 0, so a repeated effect
		// always plays from the beginning.
		Sound.seCoin.mp.seekTo(500);
		Sound.seCoin.start();
		assertEquals(0, Sound.seCoin.mp.getCurrentPosition());
		assertTrue(Sound.seCoin.mp.isPlaying());

		// Kept to detect a reload: a new wrapper in Sound.seBtnPositive means the whole effect set
		// was rebuilt.
		Sound.MediaPlayerWrapper positive = Sound.seBtnPositive;
		// As on a device, a player used in the wrong state goes to its error state.
		shadowOf(Sound.seCoin.mp).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE);
		// A stop followed by a start still ends up playing, and seBtnPositive is the same wrapper,
		// so this path reloads nothing.
		Sound.seCoin.stop();
		Sound.seCoin.start();
		assertTrue(Sound.seCoin.mp.isPlaying());
		assertSame(positive, Sound.seBtnPositive);
		// A null player makes start fail, which reloads every effect: seBtnPositive becomes a new
		// wrapper and seCoin gets a player again.
		Sound.seCoin.mp = null;
		Sound.seCoin.start();
		assertNotSame(positive, Sound.seBtnPositive);
		assertNotNull(Sound.seCoin.mp);
	}

	@Test
	public void bannersLoadTheirLinksAndIconCellsFollowTheLoader() {
		launch();
		// Each screen's banner loads its own string resource: ad01 on the title, ad02 at home,
		// ad04 in the shop, ad07 in help and ad08 in the hunt.
		assertEquals(activity.getString(R.string.ad01), loadedUrl(R.id.webview_main));
		assertEquals("AD", text(R.id.myCell1));
		// The icon cell shows AD while the activity runs, is emptied on pause and is filled again
		// on resume.
		controller.pause();
		assertEquals("", text(R.id.myCell1));
		controller.resume();
		assertEquals("AD", text(R.id.myCell1));
		// A current ParseUser exists once launch has finished.
		assertNotNull(ParseUser.getCurrentUser());

		click(R.id.start_button);
		assertEquals(activity.getString(R.string.ad02), loadedUrl(R.id.webview_myroom));
		click(R.id.tab_3);
		assertEquals(activity.getString(R.string.ad04), loadedUrl(R.id.webview_shop));
		click(R.id.tab_5);
		assertEquals(activity.getString(R.string.ad07), loadedUrl(R.id.webview_help));
		click(R.id.tab_1);
		assertEquals("AD", text(R.id.myCell1));
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAMINA, 30);
		click(R.id.map_button1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getString(R.string.ad08), loadedUrl(R.id.webview_game));
	}

	@Test
	public void lowMemoryAsksToCloseOtherApps() {
		launch();
		// Called directly, as the system would call it; the only effect checked is the toast.
		activity.onLowMemory();
		assertEquals("内存不足。请关闭其他应用。", ShadowToast.getTextOfLatestToast());
	}
}
