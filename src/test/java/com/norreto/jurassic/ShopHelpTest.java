/*
 * Tests the shop list and purchases, their refusals, how each item's effect is stored by type, the
 * shop tutorials, and the help screen's image and banner. row scrolls the list to an item and
 * returns its on-screen child. That lets rowText, buyImage and buy work on any of the 19 rows even
 * when most are off screen.
 */
package com.norreto.jurassic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ShopCSV;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Jobs 8 and 10: the shop and the help screen. */
public class ShopHelpTest extends AppTestBase {

	private void openShop(int money) {
		launch();
		PrefDAO.setMoney(activity, money);
		click(R.id.start_button);
		click(R.id.tab_3);
	}

	private View row(int itemId) {
		ListView list = (ListView) view(R.id.listview_shop);
		// Selecting scrolls the item into view and idling lets the list lay out its children. The
		// child index is the position minus the first visible one: item 19 with 12 first visible
		// is child 6.
		list.setSelection(itemId - 1);
		idle();
		return list.getChildAt(itemId - 1 - list.getFirstVisiblePosition());
	}

	private String rowText(int itemId, int id) {
		return ((TextView) row(itemId).findViewById(id)).getText().toString();
	}

	private Bitmap buyImage(int itemId) {
		ImageView button = (ImageView) row(itemId).findViewById(R.id.shop_buy_button);
		return ((BitmapDrawable) button.getDrawable()).getBitmap();
	}

	private Bitmap adapterBitmap(int drawable) {
		Object adapter = ((ListView) view(R.id.listview_shop)).getAdapter();
		// The adapter keeps one Bitmap per drawable id in mBitmapList, and buy buttons are
		// compared with these by identity.
		return ReflectionHelpers.<SparseArray<Bitmap>>getField(adapter, "mBitmapList").get(drawable);
	}

	private void buy(int itemId) {
		row(itemId).findViewById(R.id.shop_buy_button).performClick();
	}

	private int value(String key) {
		return PrefDAO.getValueWithKey(activity, key);
	}

	@Test
	public void shopListsItemsAndSells() {
		openShop(1000);
		ListView list = (ListView) view(R.id.listview_shop);
		assertEquals(19, list.getAdapter().getCount());
		// Each item is its own id, 1 to 19 in order.
		for (int i = 0; i < 19; i++)
			assertEquals(i + 1, list.getAdapter().getItem(i));
		// Money is shown with thousands separators.
		assertEquals("1,000", text(R.id.shop_money_label));
		assertEquals(activity.getString(R.string.ad04), loadedUrl(R.id.webview_shop));
		assertEquals("猎枪", rowText(1, R.id.shop_title_label));
		assertEquals("攻击力变成20。", rowText(1, R.id.shop_desc_label));
		assertEquals("500", rowText(1, R.id.shop_price_label));
		// The row shows the very bitmap ShopCSV holds for item 1.
		assertSame(ShopCSV.getInstance(activity).getShopImage(1),
				((BitmapDrawable) ((ImageView) row(1).findViewById(R.id.shop_image)).getDrawable()).getBitmap());
		assertSame(adapterBitmap(R.drawable.btn_buy), buyImage(1));
		assertEquals("50,000", rowText(19, R.id.shop_price_label));

		// Item 1 costs 500: money goes from 1000 to 500, the item is marked bought, the button
		// switches to btn_sumi, attack becomes 20 and gun level 1.
		buy(1);
		assertEquals(500, PrefDAO.getMoney(activity));
		assertEquals("500", text(R.id.shop_money_label));
		assertTrue(PrefDAO.isSavedShopItem(activity, 1));
		assertSame(adapterBitmap(R.drawable.btn_sumi), buyImage(1));
		assertEquals(20, value(PrefDAO.SAVED_KEY_CURRENT_ATK_POINT));
		assertEquals(1, value(PrefDAO.SAVED_KEY_GUN_LV));

		// Bought: it only says so, and never charges twice.
		buy(1);
		assertEquals("猎枪已经购入了。", ShadowToast.getTextOfLatestToast());
		assertEquals(500, PrefDAO.getMoney(activity));
		assertEquals(1, value(PrefDAO.SAVED_KEY_GUN_LV));
	}

	@Test
	public void refusals() {
		openShop(1200);
		// Too little money.
		buy(5);
		assertEquals("金钱不足。", ShadowToast.getTextOfLatestToast());
		assertEquals(1200, PrefDAO.getMoney(activity));
		assertFalse(PrefDAO.isSavedShopItem(activity, 5));

		// The needed item is not bought yet.
		PrefDAO.setMoney(activity, 100000);
		// Item 6 needs the gun first; nothing changes, and attack stays at its starting 10.
		buy(6);
		assertEquals("先要猎枪买了", ShadowToast.getTextOfLatestToast());
		assertEquals(100000, PrefDAO.getMoney(activity));
		assertFalse(PrefDAO.isSavedShopItem(activity, 6));
		assertEquals(10, value(PrefDAO.SAVED_KEY_CURRENT_ATK_POINT));
	}

	@Test
	public void eachEffectIsStoredByType() {
		openShop(100000);
		buy(2);
		// The costs in this order are 1000, 800, 1000, 2000 and 1500, 6300 in all.
		assertEquals(2, value(PrefDAO.SAVED_KEY_CURRENT_AREA_ID));
		buy(3);
		assertEquals(5, value(PrefDAO.SAVED_KEY_CUSTOMER_MAX));
		buy(4);
		assertEquals(8, value(PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX));
		buy(10);
		assertEquals(8, value(PrefDAO.SAVED_KEY_CURRENT_ATK_COUNT_MAX));
		buy(5);
		// The stamina item raises both current and maximum stamina to 40.
		assertEquals(40, value(PrefDAO.SAVED_KEY_CURRENT_STAMINA));
		assertEquals(40, value(PrefDAO.SAVED_KEY_STAMINA_MAX));
		assertEquals(100000 - 1000 - 800 - 1000 - 2000 - 1500, PrefDAO.getMoney(activity));

		// The map shows area 2 unmasked.
		click(R.id.tab_1);
		assertEquals(null, ((ImageView) view(R.id.map_mask2)).getDrawable());
		assertNotNull(((ImageView) view(R.id.map_mask3)).getDrawable());
	}

	@Test
	public void tutorial7FollowsTutorial6Once() {
		launch();
		// With tutorial 6 already shown, opening the shop shows tutorial 7 and records it.
		PrefDAO.setShowTutorial(activity, 6, true);
		click(R.id.start_button);
		click(R.id.tab_3);
		assertEquals("道具有6种！", dialogTitle());
		assertTrue(PrefDAO.isShowTutorial(activity, 7));
	}

	@Test
	public void helpShowsTheTallImageAndItsBanner() {
		launchHome();
		click(R.id.tab_5);
		Bitmap help = ((BitmapDrawable) ((ImageView) view(R.id.help_image)).getDrawable()).getBitmap();
		// The help image is 320 wide and 7877 * 0.5 = 3938.5, truncated to 3938, tall; the
		// scroller is 760 * 0.5 = 380 high.
		assertEquals(320, help.getWidth());
		assertEquals((int) (7877 * 0.5f), help.getHeight());
		assertEquals(activity.getString(R.string.ad07), loadedUrl(R.id.webview_help));
		assertEquals((int) (760 * 0.5f), view(R.id.scroller).getLayoutParams().height);
	}
}
