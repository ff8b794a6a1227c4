/*
 * Keeps a sliding window of background bitmaps indexed by depth. Of 19 slots, only the slot for
 * the current depth and its two neighbours stay decoded, and each is scaled by the device scale
 * factor.
 */
package com.norreto.game.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.norreto.lib.Util;

public class BgImageView{
	public Paint _paint1;
	public Bitmap _bgImages[];
	public float  _px, _py;
	public int _currentDepth;

	private SurfaceView mSs;
	private float mScale;
	private Context mContext;

	public BgImageView(Context context, SurfaceView ss) {
		mSs = ss;
		mScale = Util.getScaleSize(context);
		mContext = context;
		// There is one slot per numbered background resource, and slot i holds bg_game_(i+1).
		_bgImages = new Bitmap[19];
		_paint1 = new Paint();
		_paint1.setAntiAlias(true);
		_paint1.setFilterBitmap(true);
		_paint1.setAlpha(0xFF);
		_currentDepth = 0;
	}
	
	/**
	 * 画像を設定する。
	 */
	public void setBgImage(int depth) {

		Bitmap bitmap = null;
		BitmapFactory.Options opt = null;

		// 現在位置と前後の背景だけを保持する
		int index = depth / 1136;
		for (int i = 0; i < 19; i++) {
			bitmap = _bgImages[i];
			if (i == index ||
				i == index - 1 ||
				i == index + 1) {
				if (bitmap == null) {
					opt = new BitmapFactory.Options();
					opt.inPreferredConfig = Bitmap.Config.RGB_565;
					String name = String.format("bg_game_%1$02d", i + 1);
					int drawableId = mContext.getResources().getIdentifier(name, "drawable",
							mContext.getPackageName());
					bitmap = BitmapFactory.decodeResource(mContext.getResources(), drawableId, opt);
					// Scaling makes a new bitmap from the decoded one, using the scale read in the
					// constructor.
					bitmap = Bitmap.createScaledBitmap(bitmap, (int)(bitmap.getWidth() * mScale), (int)(bitmap.getHeight() * mScale), true);
					_bgImages[i] = bitmap;
				}
			}
			else {
				if (bitmap != null) {
					bitmap.recycle();
				}
				_bgImages[i] = null;
			}
		}
	}

	/**
	 * 全画像を解放する。
	 */
	public void releaseBitmap() {
		Bitmap bitmap = null;
		for (int i = 0; i < 19; i++) {
			bitmap = _bgImages[i];
			if (bitmap != null) {
				bitmap.recycle();
			}
			_bgImages[i] = null;
		}
		// The gc call is only a hint to the runtime.
		System.gc();
	}
}
