/*
 * Tests the explore map tab. It covers area masks that follow the unlocked area, stamina that
 * recovers against a saved last-recover time, area taps that start a hunt or refuse it, an
 * unfinished hunt offered again, and a map timer that stops when the tab is left. openMap writes
 * the recover time, stamina, maximum and area to PrefDAO after launch and before the tabs are
 * clicked, so the map reads them when it is built.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ImageView;

import com.norreto.game.db.PrefDAO;

import org.junit.Test;

/** Job 6: the explore map. */
public class ExploreMapTest extends AppTestBase {
	/**
	 * One stamina point every 300 seconds; the recovery test back-dates the last recover time in
	 * whole and half periods of this length.
	 */
	private static final long PERIOD = 300 * 1000L;

	private void openMap(int stamina, int max, int area) {
		openMap(stamina, max, area, System.currentTimeMillis());
	}

	private void openMap(int stamina, int max, int area, long lastRecover) {
		launch();
		PrefDAO.setLastStaminaRecoverTime(activity, lastRecover);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAMINA, stamina);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_STAMINA_MAX, max);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_AREA_ID, area);
		click(R.id.start_button);
		click(R.id.tab_1);
	}

	private int stamina() {
		return PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAMINA);
	}

	@Test
	public void mapMasksLockedAreasAndConfirmedAreaOpensTheHunt() throws Exception {
		// Area id 3 is the highest unlocked, so mask 3 has no drawable while masks 4 and 5 still
		// cover their areas.
		openMap(30, 30, 3);
		assertEquals("选择探索地区！", dialogTitle());
		assertNull(((ImageView) view(R.id.map_mask3)).getDrawable());
		assertNotNull(((ImageView) view(R.id.map_mask4)).getDrawable());
		assertNotNull(((ImageView) view(R.id.map_mask5)).getDrawable());
		assertEquals("30/30", text(R.id.area_stamina_label));
		// At full stamina the countdown label reads MAX; waitFor polls because the map timer sets
		// the label.
		waitFor(() -> "MAX".equals(text(R.id.area_ato_label)));

		click(R.id.map_button3);
		assertEquals("海辺地区", dialogTitle());
		// Confirming costs 20 stamina (30 to 10), sets fuel to HUNT_FUEL, stores area 3 as the
		// stage, and opens the hunt with its web view and first tutorial.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(activity.getResources().getInteger(R.integer.HUNT_FUEL),
				PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_FUEL));
		assertEquals(3, PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAGE_ID));
		assertEquals(10, stamina());
		assertNotNull(view(R.id.webview_game));
		assertEquals("捕捉恐龙吧。", dialogTitle());
	}

	@Test
	public void staminaRecoversOnePointAPeriodUpToMax() throws Exception {
		// The last recovery was two and a half periods ago, so 2 points are added (10 to 12) and
		// half a period, about 2:30, remains.
		openMap(10, 30, 1, System.currentTimeMillis() - 2 * PERIOD - 150 * 1000L);
		waitFor(() -> stamina() == 12);
		assertEquals("12/30", text(R.id.area_stamina_label));
		// Either 29 or 30 seconds, depending on how long the wait took.
		assertTrue(text(R.id.area_ato_label).matches("还有 02:(29|30)"));
		int gauge = view(R.id.area_stamina_gauge).getLayoutParams().width;
		// Gauge width: 238 * 12 / 30 = 95.2, truncated to 95, then times 0.5 = 47.5, truncated to
		// 47.
		assertEquals((int) ((int) (238 * 12 / 30f) * 0.5f), gauge);

		// 100 periods back is far more than the 20 missing points, so stamina stops at the maximum
		// of 30.
		PrefDAO.setLastStaminaRecoverTime(activity, System.currentTimeMillis() - 100 * PERIOD);
		waitFor(() -> "MAX".equals(text(R.id.area_ato_label)));
		assertEquals(30, stamina());
		assertEquals("30/30", text(R.id.area_stamina_label));
	}

	@Test
	public void tappedAreaRefusals() {
		openMap(5, 30, 1);
		// Makes the shadow application throw when no activity takes an intent, so the LINE share
		// fails as it would on a device.
		shadowOf(activity.getApplication()).checkActivities(true);

		// Too little stamina: the share dialog. No app for LINE: an error, stamina stays.
		click(R.id.map_button1);
		// 5 is under the 10 needed, so a share dialog appears instead, and its negative button is
		// the LINE choice.
		assertEquals("需要10体力啊", dialogTitle());
		press(AlertDialog.BUTTON_NEGATIVE);
		assertEquals("错误", dialogTitle());
		assertEquals(5, stamina());

		// An app that takes the twitter link: stamina back to max.
		ComponentName app = new ComponentName("com.example.share", "com.example.share.Post");
		// The filter needs VIEW, DEFAULT and the twitter scheme so the package manager resolves
		// the share intent to this activity; the started intent is then checked for that scheme.
		shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
		IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataScheme("twitter");
		shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, filter);
		click(R.id.map_button1);
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(30, stamina());
		assertEquals("twitter", shadowOf(activity).getNextStartedActivity().getData().getScheme());

		// Locked area.
		click(R.id.map_button2);
		// Area 2 lies beyond the unlocked area 1, so it is refused and stamina is left alone.
		assertEquals("这里还不能去啊！", dialogTitle());
		assertEquals(30, stamina());
	}

	@Test
	public void unfinishedExplorationIsOfferedAgain() {
		launch();
		// Fuel left and a stage id are what make the map offer to resume a hunt.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_FUEL, 100);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAGE_ID, 2);
		PrefDAO.setShowTutorial(activity, 1001, true);
		click(R.id.start_button);
		click(R.id.tab_1);
		assertEquals("还有正在探索的记录", dialogTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertNotNull(view(R.id.webview_game));
		// Resuming the saved hunt charges no stamina, so it is still 30.
		assertEquals(30, stamina());
	}

	@Test
	public void leavingTheTabStopsTheMapTimer() throws Exception {
		openMap(30, 30, 1);
		click(R.id.tab_2);
		assertNull(view(R.id.container_area));
		// With stamina 5 and a recover time of 0, a running timer would refill at once; after 700
		// ms and idling it is still 5, so leaving the tab stopped the timer.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAMINA, 5);
		PrefDAO.setLastStaminaRecoverTime(activity, 0);
		Thread.sleep(700);
		idle();
		assertEquals(5, stamina());
	}
}
