/*
 * Persists the game's saved state as key-value entries in SharedPreferences, obtained through the
 * inherited getSettings and getEditor, and each setter commits its own edit. initAppData seeds the
 * starting values, after which code reads and writes them by key, either through the generic int
 * and long accessors or through dedicated getters and setters. The my-room display is a fixed
 * number of numbered slots. Each slot holds an item's create time, or -1 when empty, and that
 * create time is also the key under which the item's own fields are stored. Per-id flags and
 * counts build their key by appending the id to a prefix.
 */
package com.norreto.game.db;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;

import com.norreto.game.db.data.ItemData;
import com.norreto.jurassic.R;
import com.norreto.lib.db.PrefBase;

import java.util.ArrayList;
import java.util.Date;

public final class PrefDAO extends PrefBase {

	/**
	 * firstinit
	 */
	public static final String SAVED_INIT_APPDATA = "SAVED_INIT_APPDATA";

	/**
	 * Keys for plain int values, read back with getValueWithKey, which returns 0 for any key never
	 * written.
	 */
	public static final String SAVED_KEY_OX_MAX = "SAVED_KEY_OX_MAX";
	public static final String SAVED_KEY_CURRENT_OX = "SAVED_KEY_CURRENT_OX";
	public static final String SAVED_KEY_CURRENT_FUEL = "SAVED_KEY_CURRENT_FUEL";
	public static final String SAVED_KEY_CURRENT_STAGE_ID = "SAVED_KEY_CURRENT_STAGE_ID";

	public static final String SAVED_KEY_SENSUI_DEPTH_MAX = "SAVED_KEY_SENSUI_DEPTH_MAX";
	public static final String SAVED_KEY_CUSTOMER_MAX = "SAVED_KEY_CUSTOMER_MAX";
	public static final String SAVED_KEY_ITEM_DISPLAY_COUNT_MAX = "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX";

	public static final String SAVED_KEY_CURRENT_ATK_COUNT_MAX = "SAVED_KEY_CURRENT_ATK_COUNT_MAX";
	public static final String SAVED_KEY_CURRENT_ATK_POINT = "SAVED_KEY_CURRENT_ATK_POINT";

	/**
	 * データベースの初期化処理
	 */
	public static void initAppData(Context context) {

		// Each setter below commits on its own, so if a later step throws, the values written
		// before it stay saved; every r.getInteger result is an int, so the int overload of
		// setValueWithKey is chosen.
		Resources r = context.getResources();
		// 所持金関連

		setMoney(context, r.getInteger(R.integer.DEFAULT_MONEY));

		// 酸素
		setValueWithKey(context, PrefDAO.SAVED_KEY_OX_MAX, r.getInteger(R.integer.DEFAULT_OX_MAX));
		// Current oxygen starts equal to the maximum, so a new game begins full.
		setValueWithKey(context, PrefDAO.SAVED_KEY_CURRENT_OX, r.getInteger(R.integer.DEFAULT_OX_MAX));

		// 海潜水レベル
		setValueWithKey(context, PrefDAO.SAVED_KEY_SENSUI_DEPTH_MAX, r.getInteger(R.integer.DEFAULT_SENSUI_DEPTH_MAX));

		// 客を保持する数
		setValueWithKey(context, PrefDAO.SAVED_KEY_CUSTOMER_MAX, r.getInteger(R.integer.DEFAULT_CUSTOMER_MAX));

		// This value becomes MAX_COUNT in the my-room slot loops, so it fixes how many slots
		// exist.
		setValueWithKey(context, PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX, r.getInteger(R.integer.DEFAULT_ITEM_DISPLAY_COUNT_MAX));

		// 客が登場する時間
		setLastCustomerAppearTime(context, new Date().getTime() - context.getResources().getInteger(R.integer.MY_ROOM_APPEAR_SPAN));

		// 武器が打ててる回数
		setValueWithKey(context, PrefDAO.SAVED_KEY_CURRENT_ATK_COUNT_MAX, r.getInteger(R.integer.DEFAULT_ATK_COUNT_MAX));

		// 攻撃力
		setValueWithKey(context, PrefDAO.SAVED_KEY_CURRENT_ATK_POINT, r.getInteger(R.integer.DEFAULT_ATK_POINT));

		// 現在のエリア
		setValueWithKey(context, PrefDAO.SAVED_KEY_CURRENT_AREA_ID, 1);

		// 銃のレベル
		setValueWithKey(context, PrefDAO.SAVED_KEY_GUN_LV, 0);

		// 現在のスタミナ
		setValueWithKey(context, PrefDAO.SAVED_KEY_CURRENT_STAMINA, r.getInteger(R.integer.DEFAULT_STAMINA));

		// スタミナ最大値
		setValueWithKey(context, PrefDAO.SAVED_KEY_STAMINA_MAX, r.getInteger(R.integer.DEFAULT_STAMINA));

	}

	/**
	 * Maps area ids 1 to 5 to a display name; any other id keeps the initial value, so it gets the
	 * same name as area 1.
	 */
	public static String getAreaName(int id) {
		String name = "草原";
		switch (id) {
		case 1:
			name = "草原";
			break;
		case 2:
			name = "高原";
			break;
		case 3:
			name = "海辺";
			break;
		case 4:
			name = "密林";
			break;
		case 5:
			name = "火山";
			break;

		default:
			break;
		}

		return name;
	}

	/**
	 * Returns 10 for id 1, rising by 5 per id to 30 for id 5; any other id, such as 0 or 6, keeps
	 * the initial 10.
	 */
	public static int getAreaStamina(int id) {
		int stamina = 10;
		switch (id) {
		case 1:
			stamina = 10;
			break;
		case 2:
			stamina = 15;
			break;
		case 3:
			stamina = 20;
			break;
		case 4:
			stamina = 25;
			break;
		case 5:
			stamina = 30;
			break;

		default:
			break;
		}

		return stamina;
	}

	/**
	 * 値取得
	 *
	 * @param context
	 * @param name
	 * @return
	 */
	public static int getValueWithKey(Context context, String name) {
		SharedPreferences prefs = getSettings(context);
		// An absent key reads as 0, so a counter never written starts from zero.
		int value = prefs.getInt(name, 0);
		return value;
	}

	/**
	 * 値登録
	 *
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void setValueWithKey(Context context, String name, long value) {
		// Java picks this overload only for a long argument; an int argument, as in initAppData,
		// goes to the int overload below, and the two store different value types under the key.
		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(name, value);
		// commit writes before returning; its boolean result is not checked.
		editor.commit();
	}

	/**
	 * 値取得
	 *
	 * @param context
	 * @param name
	 * @return
	 */
	public static Long getLongWithKey(Context context, String name) {
		SharedPreferences prefs = getSettings(context);
		// Read as a long with default 0L, then autoboxed to Long.
		Long value = prefs.getLong(name, 0L);
		return value;
	}

	/**
	 * 値登録
	 *
	 * @param context
	 * @param name
	 * @param value
	 */
	public static void setValueWithKey(Context context, String name, int value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(name, value);
		editor.commit();
	}

	private static final String MONEY = "Money";

	public static int getMoney(Context context) {
		// Unlike getValueWithKey, an absent money entry reads as DEFAULT_MONEY rather than 0.
		int defaultValue = context.getResources().getInteger(R.integer.DEFAULT_MONEY);

		SharedPreferences prefs = getSettings(context);
		int value = prefs.getInt(MONEY, defaultValue);
		return value;
	}

	public static void setMoney(Context context, int value) {
		SharedPreferences.Editor editor = getEditor(context);
		editor.putInt(MONEY, value);
		editor.commit();

	}

	/**
	 * ===============================================
	 * マイルーム関連
	 * ===============================================
	 *
	 */

	private static final String MYROOM_DATA = "MYROOM_DATA";

	public static ArrayList<ItemData> getMyroomData(Context context) {
		SharedPreferences prefs = getSettings(context);
		ArrayList<ItemData> itemArray = new ArrayList<ItemData>();

		// Only slots below the saved display count are read, so a slot written at a higher index
		// is not seen once the count drops.
		final int MAX_COUNT = getValueWithKey(context, PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX);
		for (int i = 0; i < MAX_COUNT; i++) {
			Long createTime = prefs.getLong(MYROOM_DATA + String.valueOf(i), -1);
			// Only a positive create time counts as occupied, so the list follows slot order and
			// skips gaps; for example, slots [5, -1, 9] yield the items stored under 5 and 9.
			if (createTime > 0) {
				ItemData itemData = getItemData(context, createTime);
				itemArray.add(itemData);
			}
		}
		return itemArray;
	}

	public static boolean setMyroomData(Context context, ItemData data) {
		SharedPreferences.Editor editor = getEditor(context);
		SharedPreferences prefs = getSettings(context);

		boolean isRegistrable = false;
		final int MAX_COUNT = getValueWithKey(context, PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX);
		int i = 0;
		// Finds the first slot holding 0 or less; on break, i keeps that slot's index for the
		// write below.
		for (i = 0; i < MAX_COUNT; i++) {
			Long value = prefs.getLong(MYROOM_DATA + String.valueOf(i), -1);
			if (value <= 0) {
				isRegistrable = true;
				break;
			}
		}

		// When every slot up to MAX_COUNT is taken, nothing is written.
		if (!isRegistrable) {
			// 空きがないので登録NG
			return false;
		} else {
			// データ登録
			Long value = data.getCreateTime();
			// The slot and the item's fields are committed in two separate edits, the slot first.
			editor.putLong(MYROOM_DATA + String.valueOf(i), value);
			editor.commit();

			PrefDAO.setItemData(context, data);
			return true;
		}
	}

	public static void removeMyroomData(Context context, long key) {
		SharedPreferences.Editor editor = getEditor(context);
		SharedPreferences prefs = getSettings(context);
		final int MAX_COUNT = getValueWithKey(context, PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX);
		for (int i = 0; i < MAX_COUNT; i++) {
			Long value = prefs.getLong(MYROOM_DATA + String.valueOf(i), -1);
			// Every slot holding this key is cleared to -1 and its item fields are removed, so a
			// create time stored in two slots is cleared from both.
			if (key == value) {
				editor.putLong(MYROOM_DATA + String.valueOf(i), -1);
				editor.commit();
				PrefDAO.removeItemData(context, key);
			}
		}
	}

	public static void removeMyroomData(Context context) {
		SharedPreferences.Editor editor = getEditor(context);
		SharedPreferences prefs = getSettings(context);
		final int MAX_COUNT = getValueWithKey(context, PrefDAO.SAVED_KEY_ITEM_DISPLAY_COUNT_MAX);
		// Clears every slot up to MAX_COUNT; item-data removal runs for each slot, including empty
		// ones, where the key is built from -1.
		for (int i = 0; i < MAX_COUNT; i++) {
			Long createTime = prefs.getLong(MYROOM_DATA + String.valueOf(i), -1);
			PrefDAO.removeItemData(context, createTime);
			editor.putLong(MYROOM_DATA + String.valueOf(i), -1);
			editor.commit();
		}
	}

	/**
	 * ===============================================
	 * ItemDataDB関連
	 * ===============================================
	 *
	 */
	private static final String ITEM_DATA = "ITEM_DATA";

	public static ItemData getItemData(Context context, Long createTime) {
		SharedPreferences prefs = getSettings(context);

		// Field keys join ITEM_DATA, the create time and a suffix; for example, create time 123
		// gives "ITEM_DATA123RARE".
		String key = String.valueOf(createTime);
		ItemData value = new ItemData();
		// Absent fields read as -1; the result takes its create time from the argument rather than
		// from the stored CREATE_TIME entry.
		int itemId = prefs.getInt(ITEM_DATA + key + "ITEM_ID", -1);
		Long deadTime = prefs.getLong(ITEM_DATA + key + "DEAD_TIME", -1);
		int rare = prefs.getInt(ITEM_DATA + key + "RARE", -1);
		float size = prefs.getFloat(ITEM_DATA + key + "SIZE", -1);
		float speed = prefs.getFloat(ITEM_DATA + key + "SPEED", -1);

		value.setItemId(itemId);
		value.setCreateTime(createTime);
		value.setDeadTime(deadTime);
		value.setRare(rare);
		value.setSize(size);
		value.setSpeed(speed);

		return value;
	}

	public static void setItemData(Context context, ItemData data) {
		SharedPreferences.Editor editor = getEditor(context);

		String key = String.valueOf(data.getCreateTime());
		editor.putInt(ITEM_DATA + key + "ITEM_ID", data.getItemId());
		// CREATE_TIME is written here and removed in removeItemData, but getItemData does not read
		// it.
		editor.putLong(ITEM_DATA + key + "CREATE_TIME", data.getCreateTime());
		editor.putLong(ITEM_DATA + key + "DEAD_TIME", data.getDeadTime());
		editor.putInt(ITEM_DATA + key + "RARE", data.getRare());
		editor.putFloat(ITEM_DATA + key + "SIZE", data.getSize());
		editor.putFloat(ITEM_DATA + key + "SPEED", data.getSpeed());
		editor.commit();
	}

	public static void removeItemData(Context context, Long createTime) {
		SharedPreferences.Editor editor = getEditor(context);
		String key = String.valueOf(createTime);
		// All six removals land in a single commit.
		editor.remove(ITEM_DATA + key + "ITEM_ID");
		editor.remove(ITEM_DATA + key + "CREATE_TIME");
		editor.remove(ITEM_DATA + key + "DEAD_TIME");
		editor.remove(ITEM_DATA + key + "RARE");
		editor.remove(ITEM_DATA + key + "SIZE");
		editor.remove(ITEM_DATA + key + "SPEED");
		editor.commit();
	}

	/**
	 * ===============================================
	 * 獲得済みアイテム関連
	 * ===============================================
	 *
	 */

	private static final String SAVED_ITEM = "SAVED_ITEM";

	public static boolean isSavedItem(Context context, int id) {
		SharedPreferences prefs = getSettings(context);
		// The id is appended to the prefix, so id 7 gives "SAVED_ITEM7"; an absent flag reads as
		// false.
		boolean value = prefs.getBoolean(SAVED_ITEM + String.valueOf(id), false);
		return value;
	}

	public static void setSavedItem(Context context, int id, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putBoolean(SAVED_ITEM + String.valueOf(id), value);
		editor.commit();
	}

	private static final String SHOW_ZUKAN_ITEM = "SHOW_ZUKAN_ITEM";

	public static boolean isShowZukanItem(Context context, int id) {
		SharedPreferences prefs = getSettings(context);
		boolean value = prefs.getBoolean(SHOW_ZUKAN_ITEM + String.valueOf(id), false);
		return value;
	}

	public static void setShowZukanItem(Context context, int id, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putBoolean(SHOW_ZUKAN_ITEM + String.valueOf(id), value);
		editor.commit();
	}

	private static final String SHOW_TUTORIAL = "SHOW_TUTORIAL";

	public static boolean isShowTutorial(Context context, int id) {
		SharedPreferences prefs = getSettings(context);
		boolean value = prefs.getBoolean(SHOW_TUTORIAL + String.valueOf(id), false);
		return value;
	}

	public static void setShowTutorial(Context context, int id, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putBoolean(SHOW_TUTORIAL + String.valueOf(id), value);
		editor.commit();
	}

	/**
	 * ===============================================
	 * 獲得済みアイテム関連
	 * ===============================================
	 *
	 */

	private static final String SAVED_ITEM_COUNT = "SAVED_ITEM_COUNT";

	public static int getItemCount(Context context, int id) {
		SharedPreferences prefs = getSettings(context);
		// An id never set reads as a count of 0.
		int value = prefs.getInt(SAVED_ITEM_COUNT + String.valueOf(id), 0);
		return value;
	}

	public static void setItemCount(Context context, int id, int value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putInt(SAVED_ITEM_COUNT + String.valueOf(id), value);
		editor.commit();
	}

	/**
	 * Values are saved under this string, so changing it would leave earlier saves unreadable by
	 * this getter.
	 */
	private static final String SAVED_LAST_CUSTOMER_APPEAR = "SAVED_LAST_CUSTOMER_APPER";

	public static long getLastCustomerAppearTime(Context context) {
		SharedPreferences prefs = getSettings(context);
		// When nothing is stored, this returns the current time in milliseconds.
		long value = prefs.getLong(SAVED_LAST_CUSTOMER_APPEAR, new Date().getTime());

		return value;
	}

	public static void setLastCustomerAppearTime(Context context, long value) {

		SharedPreferences.Editor editor = getEditor(context);
		editor.putLong(SAVED_LAST_CUSTOMER_APPEAR, value);
		editor.commit();
	}

	/**
	 * ショップアイテム関連
	 */
	private static final String SAVED_SHOP_ITEM = "SAVED_SHOP_ITEM";

	public static boolean isSavedShopItem(Context context, int id) {
		SharedPreferences prefs = getSettings(context);
		boolean value = prefs.getBoolean(SAVED_SHOP_ITEM + String.valueOf(id), false);
		return value;
	}

	public static void setSavedShopItem(Context context, int id, boolean value) {
		SharedPreferences.Editor editor = getEditor(context);

		editor.putBoolean(SAVED_SHOP_ITEM + String.valueOf(id), value);
		editor.commit();
	}

	/**
	 * initAppData sets the area id to 1 and the gun level to 0.
	 */
	public static final String SAVED_KEY_CURRENT_AREA_ID = "SAVED_KEY_CURRENT_AREA_ID";
	public static final String SAVED_KEY_HUNTING_ITEM_ID = "SAVED_KEY_HUNTING_ITEM_ID";

	public static final String SAVED_KEY_ITEM_HP_LEFT = "SAVED_KEY_ITEM_HP_LEFT";
	public static final String SAVED_KEY_ATK_COUNT_LEFT = "SAVED_KEY_ATK_COUNT_LEFT";

	public static final String SAVED_KEY_GUN_LV = "SAVED_KEY_GUN_LV";

	public static final String SAVED_KEY_CURRENT_STAMINA = "SAVED_KEY_CURRENT_STAMINA";
	public static final String SAVED_KEY_STAMINA_MAX = "SAVED_KEY_STAMINA_MAX";
	public static final String SAVED_KEY_LAST_STAMINA_RECOVER_TIME = "SAVED_KEY_LAST_STAMINA_RECOVER_TIME";

	/*
	 * スタミナ　回復時間を取得と設定
	 */
	public static double getLastStaminaRecoverTime(Context context) {
		SharedPreferences prefs = getSettings(context);
		// Stored as a long and widened to a double on read.
		double value = prefs.getLong(SAVED_KEY_LAST_STAMINA_RECOVER_TIME, 0);
		return value;
	}

	/**
	 * スタミナ回復時間　保存
	 *
	 * @param context
	 * @param value
	 */
	public static void setLastStaminaRecoverTime(Context context, double value) {
		SharedPreferences.Editor editor = getEditor(context);

		// The cast drops any fraction; for example, 1500.9 is saved as 1500 and read back as
		// 1500.0.
		editor.putLong(SAVED_KEY_LAST_STAMINA_RECOVER_TIME, (long) value);
		editor.commit();
	}

	public static final String SAVED_KEY_LAST_ADD_OX_TIME = "SAVED_KEY_LAST_ADD_OX_TIME";

}
