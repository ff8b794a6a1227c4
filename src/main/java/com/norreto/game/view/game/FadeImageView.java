/*
 * Holds the images, paints and timers for one animated sprite. The sprite blinks between two
 * frames by swapping the alpha of two paints, and it also has heart and angry icons that start
 * invisible. animation advances the frame timer and the move timer once per call. fadeOut shifts
 * one frame paint's alpha within 0 to 255, and releaseBitmap recycles every bitmap field.
 */
package com.norreto.game.view.game;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.view.SurfaceView;

import com.norreto.game.db.data.ItemData;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;

public class FadeImageView {
	public int	  _timer;
	public int	  _moveTimer;
	public int	  _imageId1;
	public int	  _imageId2; 
	public int	  _currentImageId;
    public int    _anime_duration;
	public boolean _isNightMode;
	public boolean _isLeftDirection;
	public Paint _paint1, _paint2;
	public Paint _iconPaint1, _iconPaint2;
	public Bitmap _image1, _image2, _nightImage1, _nightImage2;
	public Bitmap _iconImage1, _iconImage2;
	public float  _px, _py;
	public ItemData _itemData; 
	public boolean _isLike;
	public boolean _isDead;
	public int _dead_timer;

	private SurfaceView mSs;
	private float mScale;
	private Context mContext;

	public FadeImageView(Context context, SurfaceView ss) {
		mSs = ss;
		mScale = Util.getScaleSize(context);
		mContext = context;
		_paint1 = new Paint();
		_paint2 = new Paint();
		_anime_duration = 25;
		_dead_timer = 0;
		_itemData = null;
		_iconPaint1 = new Paint();
		_iconPaint2 = new Paint();
		_isLike = false;
		_timer = 0;
		_moveTimer = 0;
		_imageId1 = -1;
		_imageId2 = -1;
		_currentImageId = 1;
		_paint1.setAntiAlias(true);
		_paint1.setFilterBitmap(true);
		_paint1.setAlpha(0xFF);
		_paint2.setAntiAlias(true);
		_paint2.setFilterBitmap(true);
		_paint2.setAlpha(0xFF);
		_isNightMode = false;
		_isLeftDirection = true;
		_isDead = false;
		_dead_timer = 0;
	}

	/**
	 * アイコン画像を設定する。
	 */
	public void setIcon() {

		Resources res = mContext.getResources();
		
		_iconPaint1.setAntiAlias(true);
		_iconPaint1.setFilterBitmap(true);
		// Both icons start fully transparent, and fadeOut changes only the frame paints, never
		// these.
		_iconPaint1.setAlpha(0);
		
		_iconPaint2.setAntiAlias(true);
		_iconPaint2.setFilterBitmap(true);
		_iconPaint2.setAlpha(0);

		// アイコン画像1の設定
		_iconImage1 = BitmapFactory.decodeResource(res, R.drawable.icon_heart);
		// Icons are scaled to a 40x40 base size times the device scale.
		_iconImage1 = Bitmap.createScaledBitmap(_iconImage1, (int)(40 * mScale), (int)(40 * mScale), true);

		// アイコン画像2の設定
		_iconImage2 = BitmapFactory.decodeResource(res, R.drawable.icon_angry);
		_iconImage2 = Bitmap.createScaledBitmap(_iconImage2, (int)(40 * mScale), (int)(40 * mScale), true);
		_isLike = false; 
	}

	/**
	 * アニメーションを1フレーム進める。
	 */
	public void animation() {

        // アニメーション処理
        if (_timer < _anime_duration) {
        	// With a duration of 25, timer values 0 to 24 show frame 1 and 25 to 49 show frame 2.
        	// At 50 the timer resets without touching alpha, so one cycle spans 51 calls.
        	_paint1.setAlpha(0xFF);
        	_paint2.setAlpha(0x00);
        	_timer++;
        } else if (_timer < _anime_duration * 2) {
        	_paint1.setAlpha(0x00);
        	_paint2.setAlpha(0xFF);
        	_timer++;
        } else {
        	_timer = 0;
        }

        // The move timer counts from 0 to 200 and then wraps, a period of 201 calls.
        if(_moveTimer  < 200){
        	_moveTimer++;
        }else {
        	_moveTimer = 0;
        }
        
        
	}

	/**
	 * 指定した画像の透明度を変化させる。
	 */
	public void fadeOut(int order, int d_alpha) {

		// Any order other than 2 uses _paint1, because the default matches case 1.
		Paint paint = _paint1;
		switch (order) {
			case 1:
				paint = _paint1;
				break;
			case 2:
				paint = _paint2;
				break;
		}
		
		// 透明度
		int alpha = paint.getAlpha();
		
		// A positive step fades in and a negative step fades out, and the sum is clamped. Alpha
		// 240 plus 30 becomes 255, and alpha 10 minus 30 becomes 0.
		int tempAlpha = alpha + d_alpha;
		if (tempAlpha > 255)
			tempAlpha = 255;
		if (tempAlpha < 0)
			tempAlpha = 0;
		
		paint.setAlpha(tempAlpha);

	}

	/**
	 * 全画像を解放する。
	 */
	public void releaseBitmap() {

		// Each field is nulled after it is recycled, so a second call skips it.
		if (_image1 != null) {
			_image1.recycle();
			_image1 = null;
		}

		if (_image2 != null) {
			_image2.recycle();
			_image2 = null;
		}

		if (_iconImage1 != null) {
			_iconImage1.recycle();
			_iconImage1 = null;
		}

		if (_iconImage2 != null) {
			_iconImage2.recycle();
			_iconImage2 = null;
		}

		if (_nightImage1 != null) {
			_nightImage1.recycle();
			_nightImage1 = null;
		}

		if (_nightImage2 != null) {
			_nightImage2.recycle();
			_nightImage2 = null;
		}
		
		System.gc();
	}
}
