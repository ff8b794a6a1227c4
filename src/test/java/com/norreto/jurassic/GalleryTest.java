/*
 * Tests the gallery tab. Uncaught dinosaurs show ???, and new marks and the completion percentage
 * follow the saved and seen flags. The list pages without wrapping, a caught entry opens a detail
 * scene, and a full collection opens a complete scene. Scenes come from getCurrentScene on the
 * gallery view group taken from the home screen's mCurrentView: 10 is the list, 20 the detail and
 * 30 the complete view.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.norreto.game.db.PrefDAO;
import com.norreto.lib.view.ViewGroupBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Job 9: the gallery tab. */
public class GalleryTest extends AppTestBase {

	private ViewGroupBase openGallery() {
		launchHome();
		click(R.id.tab_4);
		return ReflectionHelpers.getField(current(), "mCurrentView");
	}

	@Test
	public void listPagesDetailAndBack() {
		Application app = RuntimeEnvironment.getApplication();
		// Items 2 and 5 are caught but only 2 is marked as seen, so only 5 shows the new mark and
		// the tab's new badge is visible.
		PrefDAO.setSavedItem(app, 2, true);
		PrefDAO.setSavedItem(app, 5, true);
		PrefDAO.setShowZukanItem(app, 2, true);

		ViewGroupBase gallery = openGallery();
		assertEquals(View.VISIBLE, view(R.id.zukan_new_image).getVisibility());
		assertEquals("鹦鹉嘴龙", text(R.id.gallery_list_label2));
		assertEquals("甲龙", text(R.id.gallery_list_label5));
		assertEquals("???", text(R.id.gallery_list_label1));
		assertEquals(View.GONE, view(R.id.gallery_list_new2).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.gallery_list_new5).getVisibility());
		// 2 of 27 caught is 7.4%, shown as 7%.
		assertEquals("7%", text(R.id.gallery_comp_label));
		// Nine entries per page, so 27 entries make 3 pages.
		assertEquals("1/3", text(R.id.gallery_page_label));
		assertEquals(activity.getString(R.string.ad05), loadedUrl(R.id.webview_gallery));

		// Unknown: only the sound.
		click(R.id.gallery_list_bg1);
		// Tapping an uncaught entry leaves the gallery in the list scene.
		assertEquals(10, gallery.getCurrentScene());

		// Pre on page 1 and next on page 3 both stay where they are; paging does not wrap.
		click(R.id.button_gallery_pre);
		assertEquals("1/3", text(R.id.gallery_page_label));
		click(R.id.button_gallery_next);
		click(R.id.button_gallery_next);
		assertEquals("3/3", text(R.id.gallery_page_label));
		assertEquals("???", text(R.id.gallery_list_label9));
		click(R.id.button_gallery_next);
		assertEquals("3/3", text(R.id.gallery_page_label));
		click(R.id.button_gallery_pre);
		click(R.id.button_gallery_pre);
		assertEquals("1/3", text(R.id.gallery_page_label));

		// Opening a caught entry marks it as seen, and with no new entry left the tab's badge goes
		// away.
		click(R.id.gallery_list_bg5);
		assertEquals(20, gallery.getCurrentScene());
		assertEquals("甲龙", text(R.id.gallery_detail_name_label));
		assertEquals("草原", text(R.id.gallery_appear_are_label));
		assertEquals("10", text(R.id.gallery_detail_rare_label));
		assertEquals("全身覆盖着坚硬的铠甲，尾巴像锤子。", text(R.id.gallery_detail_description));
		assertTrue(PrefDAO.isShowZukanItem(activity, 5));
		assertEquals(View.GONE, view(R.id.zukan_new_image).getVisibility());

		// Closing returns to scene 10, removes the detail views and redraws the list without the
		// new mark on 5.
		click(R.id.detail_close_button);
		assertEquals(10, gallery.getCurrentScene());
		assertNull(view(R.id.gallery_detail_name_label));
		assertEquals(View.GONE, view(R.id.gallery_list_new5).getVisibility());
	}

	@Test
	public void completeCollectionOpensCompleteView() {
		Application app = RuntimeEnvironment.getApplication();
		// All 27 caught makes 100%.
		for (int id = 1; id <= 27; id++)
			PrefDAO.setSavedItem(app, id, true);

		// The cross-fade never ends, so the looper is not idled while it runs.
		launchHome();
		view(R.id.tab_4).performClick();
		ViewGroupBase gallery = ReflectionHelpers.getField(current(), "mCurrentView");
		// A full collection sends the gallery straight to scene 30, with its tutorial dialog.
		assertEquals(30, gallery.getCurrentScene());
		assertNotNull(view(R.id.complete_image4));
		assertEquals("全收集", dialogTitle());

		// A finger on the close button where it shows, above the tab bar.
		View close = view(R.id.complete_close_button);
		// Measures and lays out the decor view at its own size so getLocationInWindow gives real
		// coordinates for the touch.
		View window = activity.getWindow().getDecorView();
		window.measure(View.MeasureSpec.makeMeasureSpec(window.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(window.getHeight(), View.MeasureSpec.EXACTLY));
		window.layout(0, 0, window.getWidth(), window.getHeight());
		int[] at = new int[2];
		close.getLocationInWindow(at);
		float x = at[0] + close.getWidth() / 2f, y = at[1] + close.getHeight() / 2f;
		// Dispatched through the window rather than to the button, so the touch reaches whichever
		// view is on top at that point.
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		// Runs queued main-looper tasks one at a time, at most 100, until the scene is back to the
		// list; idling fully would never finish because of the endless cross-fade.
		for (int i = 0; i < 100 && gallery.getCurrentScene() != 10; i++)
			shadowOf(Looper.getMainLooper()).runOneTask();
		assertEquals(10, gallery.getCurrentScene());
		assertEquals("100%", text(R.id.gallery_comp_label));
	}
}
