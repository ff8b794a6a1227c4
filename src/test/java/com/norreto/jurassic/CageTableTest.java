/*
 * Robolectric tests of the cage table. Each test seeds saved progress through PrefDAO, opens home
 * and the park surface, taps the table button, and checks list rows, sort order, adding, emptying
 * and closing through views, dialogs, toasts and saved data. saveSlots instead calls PrefDAO's
 * slot functions directly on the five-slot cage.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.data.ItemData;
import com.norreto.game.view.myroom.MyroomSurface;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** Job 5: the cage table, and the save slots it rests on. */
public class CageTableTest extends AppTestBase {

	/** Catches the given dinosaurs, one owned each, and opens the table from the park's button. */
	private ViewGroupBase openTable(int... caught) {
		launch();
		for (int id : caught) {
			// Seeded before start is tapped, so the table reads these values when it opens.
			PrefDAO.setSavedItem(activity, id, true);
			PrefDAO.setItemCount(activity, id, 1);
		}
		click(R.id.start_button);
		MyroomSurface surface = createSurface();
		// A touch down at 230, 50 on the park surface hits the table button.
		surface.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 230, 50, 0));
		idle();
		// current() is home, and its mCurrentView is the park group returned to the tests.
		return ReflectionHelpers.getField(current(), "mCurrentView");
	}

	private List<Integer> listed() {
		ListView list = (ListView) view(R.id.listview_item_table);
		List<Integer> ids = new ArrayList<Integer>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			ids.add((Integer) list.getAdapter().getItem(i));
		return ids;
	}

	private View row(int position) {
		ListView list = (ListView) view(R.id.listview_item_table);
		// getChildAt counts only the rows on screen, so the first visible position is subtracted.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private String rowText(int position, int id) {
		return ((TextView) row(position).findViewById(id)).getText().toString();
	}

	@Test
	public void tableListsCaughtAndAddsToTheCage() {
		openTable(1, 7);
		assertEquals("提升稀有度", dialogTitle());
		assertEquals(java.util.Arrays.asList(1, 7), listed());
		assertEquals("原角龙", rowText(0, R.id.title_label));
		assertEquals("3", rowText(0, R.id.item_tabel_rare_label));
		assertEquals("60 min", rowText(0, R.id.lifespan_label));
		assertEquals("× 1", rowText(0, R.id.count_label));
		assertEquals("0/5", text(R.id.item_table_count_label));

		long before = new Date().getTime();
		row(0).findViewById(R.id.add_button).performClick();
		List<ItemData> caged = PrefDAO.getMyroomData(activity);
		assertEquals(1, caged.size());
		assertEquals(1, caged.get(0).getItemId());
		long life = caged.get(0).getDeadTime() - caged.get(0).getCreateTime();
		// A 60 minute lifespan is 60 * 60 * 1000 = 3,600,000 ms between creation and death.
		assertEquals(60 * 60 * 1000L, life);
		assertTrue(caged.get(0).getCreateTime() >= before);
		// Adding moves the one owned dinosaur out of the owned count.
		assertEquals(0, PrefDAO.getItemCount(activity, 1));
		assertEquals("1/5", text(R.id.item_table_count_label));

		// None owned: refused, nothing changes.
		row(0).findViewById(R.id.add_button).performClick();
		assertEquals("所持数是0\n探索去捕捉", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PrefDAO.getMyroomData(activity).size());

		// A full cage: refused, the owned count stays.
		for (int i = 0; i < 4; i++)
			ParkTest.cage(activity, 2 + i, 1, 60000);
		// The four dinosaurs caged above, ids 2 to 5, fill the cage; row 1 is id 7, which is still
		// owned once.
		row(1).findViewById(R.id.add_button).performClick();
		assertEquals("不能再追加了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, PrefDAO.getItemCount(activity, 7));
		assertEquals(5, PrefDAO.getMyroomData(activity).size());
	}

	@Test
	public void sortButtonsReorderAndSwapImages() {
		ViewGroupBase park = openTable(1, 4, 7, 12);
		ViewBase table = ReflectionHelpers.getField(park, "mCurrentView");
		ControllerBase controller = ReflectionHelpers.getField(table, "mController");

		click(R.id.sort2_button);
		// Sort 2 orders these four as 12, 4, 7, 1; the pressed button shows its Off image and the
		// others show their On images.
		assertEquals(java.util.Arrays.asList(12, 4, 7, 1), listed());
		assertSame(ReflectionHelpers.getField(controller, "s1On"), bitmap(R.id.sort1_button));
		assertSame(ReflectionHelpers.getField(controller, "s2Off"), bitmap(R.id.sort2_button));
		assertSame(ReflectionHelpers.getField(controller, "s3On"), bitmap(R.id.sort3_button));

		click(R.id.sort3_button);
		// Sort 3 leaves these four in the same order; only the images move to the sort 3 button.
		assertEquals(java.util.Arrays.asList(12, 4, 7, 1), listed());
		assertSame(ReflectionHelpers.getField(controller, "s3Off"), bitmap(R.id.sort3_button));
		assertSame(ReflectionHelpers.getField(controller, "s2On"), bitmap(R.id.sort2_button));

		click(R.id.sort1_button);
		assertEquals(java.util.Arrays.asList(1, 4, 7, 12), listed());
		assertSame(ReflectionHelpers.getField(controller, "s1Off"), bitmap(R.id.sort1_button));
	}

	@Test
	public void trashEmptiesTheCageAndCloseReturnsToThePark() {
		ViewGroupBase park = openTable(1);
		ParkTest.cage(activity, 1, 3, 60000);
		ParkTest.cage(activity, 2, 4, 60000);

		click(R.id.trash_button);
		// The trash button asks first, and only the positive button empties the cage.
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(0, PrefDAO.getMyroomData(activity).size());
		assertEquals("0/5", text(R.id.item_table_count_label));

		// With the cage empty, closing shows no tutorial 5.
		click(R.id.close_button);
		// Scene 10 is the park group's scene after the table closes.
		assertEquals(10, park.getCurrentScene());
		assertFalse(PrefDAO.isShowTutorial(activity, 5));
	}

	@Test
	public void closeWithDinosaursCagedShowsTutorial5Once() {
		ViewGroupBase park = openTable(1);
		// With one dinosaur caged, closing shows the tutorial dialog and records it as shown.
		row(0).findViewById(R.id.add_button).performClick();
		click(R.id.close_button);
		assertEquals(10, park.getCurrentScene());
		assertEquals("恐龙有寿命啊。", dialogTitle());
		assertTrue(PrefDAO.isShowTutorial(activity, 5));
	}

	@Test
	public void nothingCaughtDialogReturnsToThePark() {
		// With nothing caught, a dialog opens instead of rows, and its positive button returns to
		// the park.
		ViewGroupBase park = openTable();
		assertEquals("似乎还没有恐龙", dialogTitle());
		press(AlertDialog.BUTTON_POSITIVE);
		assertEquals(10, park.getCurrentScene());
	}

	@Test
	public void saveSlots() {
		launch();
		ItemData a = ParkTest.cage(activity, 1, 3, 60000);
		ItemData b = ParkTest.cage(activity, 2, 4, 60000);
		ItemData c = ParkTest.cage(activity, 3, 6, 60000);
		// Removing by creation time frees slot 1, while slots 0 and 2 keep a and c.
		PrefDAO.removeMyroomData(activity, b.getCreateTime());
		assertEquals(2, PrefDAO.getMyroomData(activity).size());
		// A freed slot reads back as item id -1.
		assertEquals(-1, PrefDAO.getItemData(activity, b.getCreateTime()).getItemId());

		// The freed slot is the first free one.
		ParkTest.cage(activity, 4, 8, 60000);
		List<ItemData> slots = PrefDAO.getMyroomData(activity);
		// The next dinosaur caged, id 4, lands in freed slot 1, and the others keep their places.
		assertEquals(4, slots.get(1).getItemId());
		assertEquals(c.getItemId(), slots.get(2).getItemId());
		assertEquals(a.getRare(), slots.get(0).getRare());

		ParkTest.cage(activity, 5, 10, 60000);
		ParkTest.cage(activity, 6, 12, 60000);
		ItemData extra = new ItemData();
		extra.setItemId(7);
		// Set 100 ms ahead so its creation time differs from every dinosaur caged above.
		extra.setCreateTime(new Date().getTime() + 100);
		// All five slots are full, so a sixth is refused with false and the count stays at five.
		assertFalse(PrefDAO.setMyroomData(activity, extra));
		assertEquals(5, PrefDAO.getMyroomData(activity).size());

		// Without a creation time, removeMyroomData empties every slot.
		PrefDAO.removeMyroomData(activity);
		assertEquals(0, PrefDAO.getMyroomData(activity).size());
	}
}
