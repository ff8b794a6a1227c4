/*
 * Tests the park: caged dinosaurs counted on the surface, visitors paying entry fees capped at the
 * money limit, missed visits settled on opening, expired dinosaurs removed after blinking, and
 * tutorials shown once. cage writes a dinosaur straight into the save and is also used by
 * DeviceServicesTest.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.data.ItemData;
import com.norreto.game.view.myroom.ItemTableView;
import com.norreto.game.view.myroom.MyroomSurface;
import com.norreto.lib.view.ViewGroupBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Date;

/** Job 4: the park. */
public class ParkTest extends AppTestBase {
	static final long MINUTE = 60 * 1000L;

	/** Cages item itemId, dying lifeMs from now. */
	static ItemData cage(android.content.Context c, int itemId, int rare, long lifeMs) {
		long now = new Date().getTime();
		ItemData data = new ItemData();
		data.setItemId(itemId);
		// Adding itemId keeps the creation times of dinosaurs caged in the same millisecond
		// distinct.
		data.setCreateTime(now + itemId);
		data.setDeadTime(now + lifeMs);
		data.setRare(rare);
		data.setSize(1.0f);
		data.setSpeed(1.0f);
		// The test fails at once if the save is refused.
		assertTrue(PrefDAO.setMyroomData(c, data));
		return data;
	}

	private int field(MyroomSurface surface, String name) {
		return ReflectionHelpers.<Integer>getField(surface, name);
	}

	private long span() {
		return activity.getResources().getInteger(R.integer.MY_ROOM_APPEAR_SPAN);
	}

	@Test
	public void parkShowsCagedDinosaursVisitorsPayAndButtonOpensTable() {
		launch();
		cage(activity, 27, 50, 60 * MINUTE);
		cage(activity, 26, 60, 60 * MINUTE);
		// One visitor at a time, and money 9 below 99999999, so one fee goes past the cap.
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CUSTOMER_MAX, 1);
		PrefDAO.setMoney(activity, 99999990);
		click(R.id.start_button);
		assertEquals("在店里购入道具！", dialogTitle());
		assertTrue(PrefDAO.isShowTutorial(activity, 1));
		assertTrue(PrefDAO.isShowTutorial(activity, 6));

		MyroomSurface surface = createSurface();
		frames(2);
		assertEquals(2, field(surface, "mItemCount"));
		assertEquals(5, field(surface, "mItemMax"));
		// mRare is the sum of the two rarities, 50 + 60 = 110.
		assertEquals(110, field(surface, "mRare"));
		assertEquals(99999990, field(surface, "mMoney"));

		// The visitor group made at the first frame pays when it stops; money is capped.
		frames(200);
		assertEquals(99999999, PrefDAO.getMoney(activity));

		// A touch at (230, 50) moves the park to scene 20 with an ItemTableView showing.
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230, 50, 0));
		ViewGroupBase park = ReflectionHelpers.getField(current(), "mCurrentView");
		assertEquals(20, park.getCurrentScene());
		assertTrue(ReflectionHelpers.getField(park, "mCurrentView") instanceof ItemTableView);
	}

	@Test
	public void nobodyPaysAnEmptyPark() {
		launch();
		PrefDAO.setMoney(activity, 500);
		click(R.id.start_button);
		MyroomSurface surface = createSurface();
		frames(200);
		// With no dinosaurs mRare is 0 and no fee is paid, yet the last visit time still moves to
		// within the last minute.
		assertEquals(0, field(surface, "mRare"));
		assertEquals(500, PrefDAO.getMoney(activity));
		assertTrue(PrefDAO.getLastCustomerAppearTime(activity) > new Date().getTime() - MINUTE);
	}

	@Test
	public void missedVisitsAreSettledAtOnce() {
		launch();
		cage(activity, 27, 50, 600 * MINUTE);
		cage(activity, 26, 60, 600 * MINUTE);
		PrefDAO.setValueWithKey(activity, PrefDAO.SAVED_KEY_CUSTOMER_MAX, 1);
		PrefDAO.setMoney(activity, 1000);
		// The last visit was three spans and one second ago.
		PrefDAO.setLastCustomerAppearTime(activity, new Date().getTime() - 3 * span() - 1000);
		click(R.id.start_button);
		createSurface();
		frames(1);
		// Three spans with dinosaurs of rarity 110: one visitor each, all paying; then one more
		// visitor once the spans are used up, who pays nothing.
		assertEquals("4有人来访\n得到了¥150入场费。", ShadowToast.getTextOfLatestToast());
		// 150 across three paying visitors is 50 each, taking 1000 to 1150.
		assertEquals(1150, PrefDAO.getMoney(activity));
	}

	@Test
	public void expiredDinosaurBlinksThenLeavesTheSave() {
		launch();
		cage(activity, 3, 6, 60 * MINUTE);
		// A life of -1 ms means this dinosaur has already expired at the first frame.
		cage(activity, 4, 8, -1);
		click(R.id.start_button);
		MyroomSurface surface = createSurface();
		// After 50 frames it is still saved while it blinks; by 110 frames it is deleted, leaving
		// item 3 and a count of 1.
		frames(50);
		assertEquals(2, PrefDAO.getMyroomData(activity).size());
		frames(60);
		assertEquals(1, PrefDAO.getMyroomData(activity).size());
		assertEquals(3, PrefDAO.getMyroomData(activity).get(0).getItemId());
		assertEquals(1, field(surface, "mItemCount"));
	}

	@Test
	public void tutorialsShowOnce() {
		launchHome();
		assertEquals("欢迎来到恐龙公园。", dialogTitle());
		// Dismissed so that switching tabs shows whether a new dialog opens; returning to tab 2
		// opens none.
		dialog().dismiss();
		click(R.id.tab_3);
		click(R.id.tab_2);
		assertFalse(dialog().isShowing());
	}
}
