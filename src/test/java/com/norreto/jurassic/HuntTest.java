/*
 * Tests the hunt surface: fuel burning each frame, dinosaurs appearing and being caught, shots
 * whose damage falls with distance, escape when shots run out, and the map button ending the hunt
 * or the exploration. explore opens area 1 from the map and then writes the hunt state to PrefDAO,
 * so the surface built next by createSurface starts from it, and frames steps it. Private fields
 * such as mStatus, mItems and mTargetPos are reached by reflection. As asserted here, mStatus goes
 * from 0 to 1 when a dinosaur is tapped, then to 3 on a catch or 4 when shots run out, and back to
 * 0 after 101 frames.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.view.game.FadeImageView;
import com.norreto.game.view.game.GameSurface;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;

/** Job 7: the hunt. */
public class HuntTest extends AppTestBase {
	/**
	 * Set by each test from createSurface before touch, shootAt or status are used.
	 */
	private GameSurface surface;

	/** Explores area 1 from the map, with (itemId, hp, shots) saved as the hunt under way. */
	private void explore(int itemId, int hp, int shots) {
		launch();
		PrefDAO.setLastStaminaRecoverTime(activity, System.currentTimeMillis());
		click(R.id.start_button);
		click(R.id.tab_1);
		click(R.id.map_button1);
		press(AlertDialog.BUTTON_POSITIVE);
		// Written after the hunt is confirmed, so the surface created afterwards reads these
		// values.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_HUNTING_ITEM_ID, itemId);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_ITEM_HP_LEFT, hp);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_ATK_COUNT_LEFT, shots);
	}

	private void touch(float x, float y) {
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
	}

	/** Puts the moving target at this distance right of the centre and fires. */
	private void shootAt(float distance) {
		// Moving the target to the aim point plus a distance on x sets how far from the dinosaur
		// the shot lands.
		PointF center = ReflectionHelpers.getField(surface, "center");
		ReflectionHelpers.setField(surface, "mTargetPos", new PointF(center.x + distance, center.y));
		// The tap at (20, 400) fires; in these tests, hit or miss depends only on the target
		// offset set above.
		touch(20, 400);
	}

	private int saved(String key) {
		return PrefDAO.getValueWithKey(activity, key);
	}

	private int status() {
		return ReflectionHelpers.<Integer>getField(surface, "mStatus");
	}

	@Test
	public void fuelFallsDinosaurEntersAndIsCaught() throws Exception {
		explore(0, 0, 0);
		surface = createSurface();
		int fuel = activity.getResources().getInteger(R.integer.HUNT_FUEL);
		// One fuel unit per frame, so 5 frames leave HUNT_FUEL - 5.
		frames(5);
		assertEquals(fuel - 5, saved(PrefDAO.SAVED_KEY_CURRENT_FUEL));

		// Sleeping past ITEM_APPEAR_SPAN lets the next frame spawn one dinosaur, which in area 1
		// is item 1.
		Thread.sleep(activity.getResources().getInteger(R.integer.ITEM_APPEAR_SPAN) + 100);
		frames(1);
		Map<String, FadeImageView> items = ReflectionHelpers.getField(surface, "mItems");
		assertEquals(1, items.size());
		FadeImageView item = items.values().iterator().next();
		assertEquals(1, item._itemData.getItemId());
		// Touching the centre of the item's image starts the hunt: status 1, the name still ???
		// because it is not caught, and hp 20 with 5 shots saved.
		touch(item._px + item._image1.getWidth() / 2, item._py + item._image1.getHeight() / 2);
		frames(1);
		assertEquals(1, status());
		assertEquals("???", ReflectionHelpers.getField(surface, "popupName"));
		assertEquals(1, saved(PrefDAO.SAVED_KEY_HUNTING_ITEM_ID));
		assertEquals(20, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		assertEquals(5, saved(PrefDAO.SAVED_KEY_ATK_COUNT_LEFT));

		// No shot during the count-down.
		shootAt(0);
		assertEquals(5, saved(PrefDAO.SAVED_KEY_ATK_COUNT_LEFT));
		// 120 frames end the count-down; with attack 10, each hit at distance 0 takes 10 hp, so
		// two shots catch it.
		frames(120);
		shootAt(0);
		assertEquals(10, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		shootAt(0);
		assertEquals(3, status());
		assertTrue(PrefDAO.isSavedItem(activity, 1));
		assertEquals(1, PrefDAO.getItemCount(activity, 1));
		assertEquals("原角龙", ReflectionHelpers.getField(surface, "popupName"));
		assertEquals(View.VISIBLE, view(R.id.zukan_new_image).getVisibility());
		// The catch is logged under tag GAV3 with the ItemGet event and the item id.
		String hit = ShadowLog.getLogsForTag("GAV3").get(0).msg;
		assertTrue(hit, hit.contains("ItemGet") && hit.contains("ItemId1"));

		frames(101);
		assertEquals(0, status());
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp")
	public void aDinosaurKindKeepsAppearingAfterOneLeftTheScreen() {
		explore(0, 0, 0);
		// Area 4 with its first dinosaur caught: 19 and 20 appear, and 20 is drawn at its own size.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_STAGE_ID, 4);
		PrefDAO.setSavedItem(activity, 19, true);
		surface = createSurface();
		Map<String, FadeImageView> items = ReflectionHelpers.getField(surface, "mItems");
		int seen = 0;
		// Forces a spawn every frame by zeroing lastItemAppearTime and pushes each on-screen item
		// far off in its walking direction so it leaves. Item 20 must then be seen three times
		// within 60 spawns, which shows that its kind keeps appearing after one has left.
		for (int spawns = 0; seen < 3; spawns++) {
			assertTrue(spawns < 60);
			ReflectionHelpers.setField(surface, "lastItemAppearTime", 0L);
			frames(1);
			for (FadeImageView item : items.values()) {
				// An |_px| under 5000 picks items still on screen, not the ones already pushed
				// away.
				if (Math.abs(item._px) < 5000) {
					if (item._itemData.getItemId() == 20) seen++;
					item._px = item._isLeftDirection ? -10000 : 10000;
				}
			}
		}
		frames(2);
	}

	@Test
	public void shotsHitByDistanceAndTheDinosaurEscapes() {
		// Item 27 with 650 hp, 4 shots and attack 60.
		explore(27, 650, 4);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_ATK_POINT, 60);
		surface = createSurface();
		// Resumed from the save.
		assertEquals(1, status());
		assertEquals(650, (int) ReflectionHelpers.<Integer>getField(surface, "itemHp"));
		// 121 frames take the hunt past the count-down.
		frames(121);
		// The dinosaur is drawn at the centre of the screen: the same left and right of it.
		ReflectionHelpers.setField(surface, "mTargetPos", new PointF(-100, -100));
		frames(1);
		Bitmap screen = ReflectionHelpers.getField(ReflectionHelpers.getField(surface, "mHolder"), "bitmap");
		assertEquals(screen.getPixel(220, 240), screen.getPixel(100, 240));
		// With attack 60, an offset of 40 takes 60 (650 to 590), 80 takes 30, 120 takes 20 and 200
		// misses; that uses the fourth and last shot, so the dinosaur escapes (status 4) and none
		// is caged.
		shootAt(40);
		assertEquals(590, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		shootAt(80);
		assertEquals(560, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		shootAt(120);
		assertEquals(540, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		shootAt(200);
		assertEquals(540, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		assertEquals(0, saved(PrefDAO.SAVED_KEY_ATK_COUNT_LEFT));
		assertEquals(4, status());
		frames(101);
		assertEquals(0, status());
		assertEquals(0, PrefDAO.getItemCount(activity, 27));
	}

	@Test
	public void mapButtonGivesUpTheHuntThenEndsTheExploration() {
		explore(2, 10, 3);
		surface = createSurface();
		// During a hunt the map button at (10, 70) gives up the dinosaur and clears its saved hp
		// and shots.
		touch(10, 70);
		assertEquals(0, status());
		assertEquals(0, saved(PrefDAO.SAVED_KEY_ITEM_HP_LEFT));
		assertEquals(0, saved(PrefDAO.SAVED_KEY_ATK_COUNT_LEFT));

		// With no hunt, the button at (10, 40) asks whether to end the exploration; yes clears
		// fuel and returns to the map.
		touch(10, 40);
		assertEquals("是否结束探索？", dialogTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, saved(PrefDAO.SAVED_KEY_CURRENT_FUEL));
		assertNull(view(R.id.webview_game));
		assertNotNull(view(R.id.container_area));
	}

	@Test
	public void runningOutOfFuelEndsTheExploration() {
		explore(0, 0, 0);
		// With 2 fuel it runs out during three frames; the dialog shows, later frames keep fuel at
		// 0, and confirming returns to the map.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_FUEL, 2);
		surface = createSurface();
		frames(3);
		assertEquals(0, saved(PrefDAO.SAVED_KEY_CURRENT_FUEL));
		assertEquals("没有燃料了。", dialogTitle());
		frames(5);
		assertEquals(0, saved(PrefDAO.SAVED_KEY_CURRENT_FUEL));
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, saved(PrefDAO.SAVED_KEY_CURRENT_FUEL));
		assertNull(view(R.id.webview_game));
		assertNotNull(view(R.id.container_area));
	}
}
