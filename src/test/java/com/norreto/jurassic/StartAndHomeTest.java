/*
 * Tests the app's first screens under Robolectric, each test starting through the base class's
 * launch helpers. A first launch must seed the saved values from resource defaults, delete what is
 * in the cache folder and show the title screen with its images, an "AD" icon cell and a web view.
 * Later tests cover the recommend link, with and without an app to handle it, the start button
 * opening home on the park, and the five home tabs.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.game.view.MainView;
import com.norreto.lib.view.ViewGroupBase;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Jobs 1 to 3: start, the title buttons, the home tabs. */
public class StartAndHomeTest extends AppTestBase {

	@Test
	public void firstLaunchSeedsOnceAndShowsTitle() throws Exception {
		// The file is made before launch so the check after launch shows the app clearing its
		// cache; createNewFile returns true only when the file did not exist yet.
		File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "img.png");
		assertTrue(cached.createNewFile());

		launch();
		Resources r = activity.getResources();
		assertEquals(1, PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_INIT_APPDATA));
		assertEquals(r.getInteger(R.integer.DEFAULT_MONEY), PrefDAO.getMoney(activity));
		assertEquals(r.getInteger(R.integer.DEFAULT_STAMINA), PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_KEY_STAMINA_MAX));
		assertEquals(r.getInteger(R.integer.DEFAULT_ITEM_DISPLAY_COUNT_MAX), PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX));
		assertEquals(1, PrefDAO.getValueWithKey(activity, PrefDAO.SAVED_KEY_CURRENT_AREA_ID));
		assertFalse(cached.exists());

		assertTrue(current() instanceof MainView);
		assertNotNull(bitmap(R.id.bg_main));
		assertNotNull(bitmap(R.id.title));
		assertNotNull(bitmap(R.id.start_button));
		assertNotNull(bitmap(R.id.recommend_button));
		assertEquals("AD", text(R.id.myCell4));
		assertEquals(activity.getString(R.string.ad01), loadedUrl(R.id.webview_main));

		// A second launch keeps the save as it is.
		PrefDAO.setMoney(activity, 12345);
		// The activity goes through pause, stop and destroy before relaunching, so the second
		// launch is a fresh start; money still at 12345 shows the seeding step does not overwrite
		// an existing save.
		controller.pause().stop().destroy();
		launch();
		assertEquals(12345, PrefDAO.getMoney(activity));
	}

	@Test
	public void startOpensHomeOnTheParkAndRecommendOpensTheLink() {
		launch();
		click(R.id.recommend_button);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse(activity.getString(R.string.ad_recommend)), intent.getData());

		click(R.id.start_button);
		assertTrue(current() instanceof HomeViewGroup);
		assertNull(view(R.id.start_button));
		assertEquals(HomeViewGroup.SCENE_MYROOM, ((ViewGroupBase) current()).getCurrentScene());
		assertNotNull(view(R.id.container_myroom));
	}

	@Test
	public void recommendWithoutHandlerOnlyPlaysTheSound() {
		launch();
		// With checkActivities on, Robolectric throws when no activity can handle a started
		// intent, so this test shows the app catching that and staying on the title screen.
		shadowOf(activity.getApplication()).checkActivities(true);
		click(R.id.recommend_button);
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertTrue(current() instanceof MainView);
	}

	@Test
	public void tabsSwitchScenesAndImages() {
		launchHome();
		HomeViewGroup home = (HomeViewGroup) current();
		int[] tabs = { R.id.tab_1, R.id.tab_2, R.id.tab_3, R.id.tab_4, R.id.tab_5 };
		int[] normal = { R.drawable.btn_tab_1, R.drawable.btn_tab_2, R.drawable.btn_tab_3,
				R.drawable.btn_tab_4, R.drawable.btn_tab_5 };
		int[] selected = { R.drawable.btn_tab_1_selected, R.drawable.btn_tab_2_selected,
				R.drawable.btn_tab_3_selected, R.drawable.btn_tab_4_selected, R.drawable.btn_tab_5_selected };
		int[] screens = { R.id.container_area, R.id.container_myroom, R.id.container_shop,
				R.id.container_gallery, R.id.container_help };
		// The mixed order tests jumps between non-adjacent tabs and ends on tab_2 (index 1), the
		// state the last check needs.
		for (int t : new int[] { 2, 0, 3, 4, 1 }) {
			click(tabs[t]);
			// The scene id is (t + 1) * 10; for example, t = 2 gives 30 for the shop tab.
			assertEquals((t + 1) * 10, home.getCurrentScene());
			assertNotNull(view(screens[t]));
			for (int i = 0; i < 5; i++) {
				// assertSame means each tab must show the bitmap cached in the home view's list,
				// not a newly decoded copy.
				assertSame(home.getBitmapList().get(i == t ? selected[i] : normal[i]), bitmap(tabs[i]));
				if (i != t)
					assertNull(view(screens[i]));
			}
		}
		// The current tab's tap does nothing.
		android.view.View park = view(R.id.container_myroom);
		// Tab_2 is already current after the loop, so the same container instance must remain.
		click(R.id.tab_2);
		assertSame(park, view(R.id.container_myroom));
	}
}
