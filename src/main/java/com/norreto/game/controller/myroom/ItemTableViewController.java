/*
 * Runs the item table screen. setup decodes an on/off bitmap pair for each of the three sort
 * buttons and wires the trash, close and sort buttons. It then shows one of two dialogs: a "no
 * items" prompt whose OK returns to the myroom scene, or a first-time tutorial. Sort clicks
 * restyle the buttons through changeSortImage and then call sortByType on the view with the same
 * type. Trash asks for confirmation before clearing the stored myroom data. destroy detaches every
 * listener before handing off to the base class.
 */
package com.norreto.game.controller.myroom;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.view.myroom.ItemTableView;
import com.norreto.game.view.myroom.MyroomViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class ItemTableViewController extends ControllerBase {

	/**
	 * Decoded once in setup and only read by changeSortImage, so setup must run before any sort
	 * click.
	 */
	private Bitmap s1On;
	private Bitmap s1Off;
	private Bitmap s2On;
	private Bitmap s2Off;
	private Bitmap s3On;
	private Bitmap s3Off;

	@Override
	public void setup(Activity act, IViewGroup parent, ViewBase view) {
		mActivity = act;
		mParent = parent;
		mView = view;

		s1On = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.btn_sort_no_on);
		s1Off = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.btn_sort_no);
		s2On = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.btn_sort_rare_on);
		s2Off = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.btn_sort_rare);
		s3On = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.btn_sort_life_on);
		s3Off = BitmapFactory.decodeResource(mActivity.getResources(),
				R.drawable.btn_sort_life);

		// Each setup helper calls setOnClickListener on the findViewById result without a null
		// check, so the current layout must already contain all five buttons.
		this.setupTrashButton();
		this.setupCloseButton();
		this.setupSort1Button();
		this.setupSort2Button();
		this.setupSort3Button();

		// With no items the tutorial branch is skipped entirely, and the dialog's OK sends the
		// user back to the myroom scene.
		boolean isNoitem = ItemCSV.getInstance(mActivity).isNoItem(mActivity);
		if (isNoitem == true) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
			builder.setTitle("似乎还没有恐龙");
			builder.setMessage("点击左下的「探索」键\n去抓恐龙吧！");
			builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					Sound.seBtnNegative.start();
					mParent.changeToView(
							MyroomViewGroup.SCENE_MYROOM, mView);
				}
			});

			AlertDialog alert = builder.create();
			alert.show();
		} else {
			// The flag is saved before the dialog is shown, so tutorial 4 appears at most once
			// even if the dialog is dismissed.
			boolean isShow = PrefDAO.isShowTutorial(mActivity, 4);
			if(isShow == false){
				PrefDAO.setShowTutorial(mActivity, 4, true);
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setTitle("提升稀有度");
				builder.setMessage("多放些稀有恐龙\n提升了稀有度后\n客人会付更多的钱！");
				builder.setNegativeButton("OK", null);
	
				AlertDialog alert = builder.create();
				alert.show();
			}
		}
	}

	@Override
	public void destroy() {
		// Listeners are detached first, so no click can reach this controller's fields once
		// destroy has run.
		this.releaseTrashButton();
		this.releaseCloseButton();
		this.releaseSort1Button();
		this.releaseSort2Button();
		this.releaseSort3Button();

		super.destroy();
	}

	private void setupCloseButton() {
		View v = mActivity.findViewById(R.id.close_button);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.seBtnNegative.start();
				// The scene change happens first; tutorial 5 follows only if its flag is unset and
				// the myroom data is non-empty. For example, a count of 0 leaves the flag unset,
				// so the tip can still appear on a later close.
				mParent.changeToView(
						MyroomViewGroup.SCENE_MYROOM, mView);
				
				int count = PrefDAO.getMyroomData(mActivity).size();
				boolean isShow = PrefDAO.isShowTutorial(mActivity, 5);
				if(isShow == false && count > 0){
					PrefDAO.setShowTutorial(mActivity, 5, true);
					AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
					builder.setTitle("恐龙有寿命啊。");
					builder.setMessage("过不久就会没有恐龙了\n\n没有恐龙就不能从客人那里赚钱了，经常补充恐龙吧。");
					builder.setNegativeButton("OK", null);
		
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		});
	}

	private void releaseCloseButton() {
		View v = mActivity.findViewById(R.id.close_button);
		// findViewById can return null once the layout is gone, hence the check. Any exception
		// while detaching is swallowed so destroy still reaches the remaining buttons.
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	private void setupTrashButton() {
		View v = mActivity.findViewById(R.id.trash_button);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.seBtnPositive.start();
				AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
				builder.setMessage("要清空笼子里么？");
				builder.setNegativeButton("否", null);
				builder.setPositiveButton("是",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
								// Data is cleared only on the positive button; the count label is
								// refreshed afterwards so it matches the emptied data.
								PrefDAO.removeMyroomData(mActivity);
								Toast.makeText(mActivity, "笼子空了",
										Toast.LENGTH_SHORT).show();
								Sound.seDown.start();
								((ItemTableView) mView).updateCountLabel();
							}
						});

				AlertDialog alert = builder.create();
				alert.show();
			}
		});
	}

	private void releaseTrashButton() {
		View v = mActivity.findViewById(R.id.trash_button);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	private void setupSort1Button() {
		View v = mActivity.findViewById(R.id.sort1_button);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.seBtnNegative.start();
				// Type 1 takes the default branch of changeSortImage, which marks the first
				// button.
				changeSortImage(1);
				((ItemTableView) mView).sortByType(1);
			}
		});
	}

	private void releaseSort1Button() {
		View v = mActivity.findViewById(R.id.sort1_button);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	private void setupSort2Button() {
		View v = mActivity.findViewById(R.id.sort2_button);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.seBtnNegative.start();
				changeSortImage(2);
				((ItemTableView) mView).sortByType(2);
			}
		});
	}

	private void releaseSort2Button() {
		View v = mActivity.findViewById(R.id.sort2_button);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	private void setupSort3Button() {
		View v = mActivity.findViewById(R.id.sort3_button);
		v.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Sound.seBtnNegative.start();
				changeSortImage(3);
				((ItemTableView) mView).sortByType(3);
			}
		});
	}

	private void releaseSort3Button() {
		View v = mActivity.findViewById(R.id.sort3_button);
		if (v != null) {
			try {
				v.setOnClickListener(null);
			} catch (Exception e) {
			}
		}
	}

	/**
	 * The chosen button gets its Off bitmap and the other two their On bitmap; for example, type 2
	 * sets s1On, s2Off and s3On. Any value other than 2 or 3, including 1, falls to the default
	 * branch.
	 */
	private void changeSortImage(int type) {
		ImageView s1 = (ImageView) mActivity.findViewById(R.id.sort1_button);
		ImageView s2 = (ImageView) mActivity.findViewById(R.id.sort2_button);
		ImageView s3 = (ImageView) mActivity.findViewById(R.id.sort3_button);

		switch (type) {
		default: // No
			s1.setImageBitmap(s1Off);
			s2.setImageBitmap(s2On);
			s3.setImageBitmap(s3On);
			break;
		case 2: // Rare
			s1.setImageBitmap(s1On);
			s2.setImageBitmap(s2Off);
			s3.setImageBitmap(s3On);
			break;
		case 3: // Life
			s1.setImageBitmap(s1On);
			s2.setImageBitmap(s2On);
			s3.setImageBitmap(s3Off);
			break;
		}
	}
}
