/*
 * Builds and fills the gallery list screen. setup inflates the layout, decodes the backgrounds,
 * cell images and button images into mBitmapList, and places every view on the 640-wide design
 * grid. It then shows the completion percent, collects every item id from ItemCSV in id order and
 * shows the first page, and only after that attaches the controller. The controller drives
 * prevPage, nextPage and getItemId, which all work from mPage and mItemIds, while showPage redraws
 * the nine cells and the page label from those and from saved progress. destroy tears down the
 * controller before the base view.
 */
package com.norreto.game.view.gallery;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.controller.gallery.GalleryViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.AdWebView;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.ArrayList;
import java.util.List;

/**
 * Gallery list: every dinosaur of item.csv in id order, nine a page on a 3 x 3 grid.
 */
public class GalleryView extends ViewBase {
	/**
	 * The nine cells of a page; BG_IDS, IMAGE_IDS, NEW_IDS and LABEL_IDS are indexed by the same
	 * cell number and must each hold this many ids.
	 */
	public static final int PAGE_SIZE = 9;
	public static final int[] BG_IDS = { R.id.gallery_list_bg1, R.id.gallery_list_bg2,
			R.id.gallery_list_bg3, R.id.gallery_list_bg4, R.id.gallery_list_bg5,
			R.id.gallery_list_bg6, R.id.gallery_list_bg7, R.id.gallery_list_bg8,
			R.id.gallery_list_bg9 };
	private static final int[] IMAGE_IDS = { R.id.gallery_list_image1, R.id.gallery_list_image2,
			R.id.gallery_list_image3, R.id.gallery_list_image4, R.id.gallery_list_image5,
			R.id.gallery_list_image6, R.id.gallery_list_image7, R.id.gallery_list_image8,
			R.id.gallery_list_image9 };
	private static final int[] NEW_IDS = { R.id.gallery_list_new1, R.id.gallery_list_new2,
			R.id.gallery_list_new3, R.id.gallery_list_new4, R.id.gallery_list_new5,
			R.id.gallery_list_new6, R.id.gallery_list_new7, R.id.gallery_list_new8,
			R.id.gallery_list_new9 };
	private static final int[] LABEL_IDS = { R.id.gallery_list_label1, R.id.gallery_list_label2,
			R.id.gallery_list_label3, R.id.gallery_list_label4, R.id.gallery_list_label5,
			R.id.gallery_list_label6, R.id.gallery_list_label7, R.id.gallery_list_label8,
			R.id.gallery_list_label9 };

	/**
	 * The dinosaur last tapped; the group hands it to the detail view.
	 */
	public int selectedItemId;

	private ControllerBase mController;
	/**
	 * Every item id in ascending order, filled once in setup; a page shows entries mPage * 9
	 * through mPage * 9 + 8.
	 */
	private List<Integer> mItemIds = new ArrayList<Integer>();
	/**
	 * Zero-based page index, kept between 0 and the last page by prevPage and nextPage.
	 */
	private int mPage = 0;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {
		mActivity = act;
		mParent = parent;
		mContainer = container;
		mController = new GalleryViewController();

		View.inflate(act, R.layout.gallery, container);
		Resources res = act.getResources();

		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses two bytes per pixel and keeps no alpha channel; only the two backgrounds
		// are decoded this way.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		Bitmap bm = BitmapFactory.decodeResource(res, R.drawable.bg_dic, opt);
		mBitmapList.put(R.drawable.bg_dic, bm);
		ImageView v = (ImageView) act.findViewById(R.id.background_gallery);
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setPosition(act, v, 0, 0);
		Util.setImageSize(act, v, 640, 760);

		bm = BitmapFactory.decodeResource(res, R.drawable.bg_dic_list, opt);
		mBitmapList.put(R.drawable.bg_dic_list, bm);
		v = (ImageView) act.findViewById(R.id.background_gallery_dic_image);
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setPosition(act, v, 10, 96);
		Util.setImageSize(act, v, 620, 600);

		bm = BitmapFactory.decodeResource(res, R.drawable.bg_dic_list1);
		mBitmapList.put(R.drawable.bg_dic_list1, bm);
		// Kept in mBitmapList for showPage's unknown cells and for the NEW badges below, without
		// being set on a view here.
		mBitmapList.put(R.drawable.bg_dic_unknown, BitmapFactory.decodeResource(res, R.drawable.bg_dic_unknown));
		mBitmapList.put(R.drawable.bg_dic_new, BitmapFactory.decodeResource(res, R.drawable.bg_dic_new));

		// Cell i sits at column i % 3 and row i / 3 of a grid of 200 x 200 cells.
		for (int i = 0; i < PAGE_SIZE; i++) {
			// For example, cell 4 is column 1 and row 1, so x = 220 and y = 296; rows step by 196
			// design units.
			int x = 20 + 200 * (i % 3);
			int y = 100 + 196 * (i / 3);
			v = (ImageView) act.findViewById(BG_IDS[i]);
			v.setImageBitmap(bm);
			mImageViewList.add(v);
			Util.setPosition(act, v, x, y);
			Util.setImageSize(act, v, 200, 190);

			v = (ImageView) act.findViewById(IMAGE_IDS[i]);
			mImageViewList.add(v);
			Util.setPosition(act, v, x + 30, y + 6);
			Util.setImageSize(act, v, 140, 140);

			v = (ImageView) act.findViewById(NEW_IDS[i]);
			v.setImageBitmap(mBitmapList.get(R.drawable.bg_dic_new));
			mImageViewList.add(v);
			Util.setPosition(act, v, x + 120, y);
			Util.setImageSize(act, v, 80, 40);

			TextView label = (TextView) act.findViewById(LABEL_IDS[i]);
			Util.setPosition(act, label, x, y + 146);
			Util.setImageSize(act, label, 200, 40);
		}

		bm = BitmapFactory.decodeResource(res, R.drawable.header_dictionary);
		mBitmapList.put(R.drawable.header_dictionary, bm);
		v = (ImageView) act.findViewById(R.id.header_gallery_title);
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setPosition(act, v, 0, 0);
		Util.setImageSize(act, v, 640, 88);

		TextView compLabel = (TextView) act.findViewById(R.id.gallery_comp_label);
		// The number from getCompPer, with a percent sign appended.
		compLabel.setText(String.valueOf(ItemCSV.getInstance(act).getCompPer(act)) + "%");
		Util.setPosition(act, compLabel, 460, 0);
		Util.setImageSize(act, compLabel, 160, 88);

		bm = BitmapFactory.decodeResource(res, R.drawable.btn_left);
		mBitmapList.put(R.drawable.btn_left, bm);
		v = (ImageView) act.findViewById(R.id.button_gallery_pre);
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setPosition(act, v, 20, 696);
		Util.setImageSize(act, v, 160, 60);

		bm = BitmapFactory.decodeResource(res, R.drawable.btn_right);
		mBitmapList.put(R.drawable.btn_right, bm);
		v = (ImageView) act.findViewById(R.id.button_gallery_next);
		v.setImageBitmap(bm);
		mImageViewList.add(v);
		Util.setPosition(act, v, 460, 696);
		Util.setImageSize(act, v, 160, 60);

		TextView pageLabel = (TextView) act.findViewById(R.id.gallery_page_label);
		Util.setPosition(act, pageLabel, 220, 696);
		Util.setImageSize(act, pageLabel, 200, 60);

		AdWebView webView = (AdWebView) act.findViewById(R.id.webview_gallery);
		Util.setupWebView(act, webView, R.string.ad05, 640);
		Util.setImageSize(act, webView, 640, 100);
		Util.setPosition(act, webView, 0, 760);

		// SparseArray iterates in key order, so the list is in id order.
		SparseArray<ItemCSV._Item> items = ItemCSV.getInstance(act).getAll();
		for (int i = 0; i < items.size(); i++) {
			mItemIds.add(items.valueAt(i).getItemId());
		}
		// Runs after mItemIds is filled; with no items every cell is hidden and the label reads
		// 1/0.
		showPage();

		// Attached last, once every view it sets listeners on has been inflated and placed.
		mController.setup(act, parent, this);
	}

	/**
	 * Id of the dinosaur in cell index of the page shown.
	 */
	public int getItemId(int index) {
		// Maps a cell to the list: on page index 1, cell 2 is entry 11. Callers pass only visible
		// cells, because an index past the list's end makes List.get throw
		// IndexOutOfBoundsException.
		return mItemIds.get(mPage * PAGE_SIZE + index);
	}

	public void prevPage() {
		// Does nothing on the first page.
		if (mPage > 0) {
			mPage--;
			showPage();
		}
	}

	public void nextPage() {
		// Moves on only while the next page starts inside the list. With 20 ids, page 1 may go to
		// page 2 because 18 < 20, but with 18 ids the test 18 < 18 fails and page 1 stays the
		// last.
		if ((mPage + 1) * PAGE_SIZE < mItemIds.size()) {
			mPage++;
			showPage();
		}
	}

	/**
	 * Fills the nine cells: a caught dinosaur shows its image, name and, until seen, NEW; one not
	 * caught the unknown image and "???"; cells past the last dinosaur are hidden.
	 */
	private void showPage() {
		for (int i = 0; i < PAGE_SIZE; i++) {
			int index = mPage * PAGE_SIZE + i;
			// Cells past the last id are hidden along with their background, so they take no taps.
			int visibility = index < mItemIds.size() ? View.VISIBLE : View.GONE;
			ImageView image = (ImageView) mActivity.findViewById(IMAGE_IDS[i]);
			TextView label = (TextView) mActivity.findViewById(LABEL_IDS[i]);
			ImageView newImage = (ImageView) mActivity.findViewById(NEW_IDS[i]);
			mActivity.findViewById(BG_IDS[i]).setVisibility(visibility);
			image.setVisibility(visibility);
			label.setVisibility(visibility);
			// The badge starts hidden on every cell and is shown below only for a caught dinosaur
			// that has not yet been seen.
			newImage.setVisibility(View.GONE);
			if (visibility == View.GONE)
				continue;

			int itemId = mItemIds.get(index);
			if (PrefDAO.isSavedItem(mActivity, itemId)) {
				// Id 7 gives img_item07_00; ids of three or more digits are not padded, so 123
				// gives img_item123_00.
				String fileName = "img_item" + String.format("%1$02d", itemId) + "_00";
				// getIdentifier looks the drawable up by name at run time and returns 0 when none
				// matches.
				int resId = mActivity.getResources().getIdentifier(fileName, "drawable",
						mActivity.getPackageName());
				Bitmap bm = mBitmapList.get(resId);
				// Each dinosaur image is decoded once and then reused from mBitmapList on later
				// pages.
				if (bm == null) {
					bm = BitmapFactory.decodeResource(mActivity.getResources(), resId);
					mBitmapList.put(resId, bm);
				}
				image.setImageBitmap(bm);
				label.setText(ItemCSV.getInstance(mActivity).getItemName(itemId));
				if (!PrefDAO.isShowZukanItem(mActivity, itemId)) {
					newImage.setVisibility(View.VISIBLE);
				}
			} else {
				image.setImageBitmap(mBitmapList.get(R.drawable.bg_dic_unknown));
				label.setText("???");
			}
		}

		// Rounds up: 20 ids make (20 + 8) / 9 = 3 pages, and page index 1 is shown as 2/3.
		int pages = (mItemIds.size() + PAGE_SIZE - 1) / PAGE_SIZE;
		TextView pageLabel = (TextView) mActivity.findViewById(R.id.gallery_page_label);
		pageLabel.setText(String.valueOf(mPage + 1) + "/" + String.valueOf(pages));
	}

	@Override
	public void destroy() {
		// mDestroyed, from ViewBase, makes a repeated call do nothing.
		if (!mDestroyed) {
			if (mController != null) {
				mController.destroy();
				mController = null;
			}
			super.destroy();
		}
	}
}
