/*
 * Drives one visit by a group of customers, advanced by one onFrame call per frame. The
 * constructor picks a random group size up to a saved maximum, loads a scaled pair of sprites for
 * each customer and sets the frame boundaries of three phases. onFrame slides in, pauses and
 * slides out. On the first pause frame it chooses each customer's like or dislike icon from the
 * surface's mRare value and adds the earnings to the saved money. _isAnimationEnd turns true once
 * the last phase has passed, so a caller can poll it.
 */
package com.norreto.game.view.myroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Debug;
import android.view.SurfaceView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.view.game.FadeImageView;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * お客さんViewクラス
 * お客さんのアニメーションを制御します
 * @see MyroomSurface
 */
public class CustomerView {
	public float _px;// 座標
	public float _py;
	public Paint _paint1 = new Paint();
	public Paint _paint2 = new Paint();
	public Bitmap _image1;// イメージ
	public Bitmap _image2;
	public int _timer;
	public int _customerCount = 0; // お客さんの数
	private SurfaceView mSs = null;// Surfaceの参照
	private float mScale = 0.0f;// 相対座標から絶対座標に変換
	private Resources mRes = null;
	private Context mContext = null;
	private int mStopTime = 80;// 停止時間
	public boolean _isAnimationEnd = false;
	public int _imageId1, _imageId2;
	public List<FadeImageView> _customers;
	private int mStep1 = 0;

	private int mStep2 = 0;

	private int mStep3 = 0;
	private float mMoveRange = 0;  // 移動距離

	public CustomerView(Context context, SurfaceView ss) {
		mSs = ss;
		// 端末の大きさによる補正
		mScale = Util.getScaleSize(context);
		mRes = context.getResources();
		mContext = context;
		_timer = 0;
		_imageId1 = -1;
		_imageId2 = -1;
		_paint1.setAntiAlias(true);
		_paint1.setFilterBitmap(true);
		_paint1.setAlpha(255);
		_paint2.setAntiAlias(true);
		_paint2.setFilterBitmap(true);
		_paint2.setAlpha(255);
		_isAnimationEnd = false;
		// お客の数を決定
		int maxCount = PrefDAO.getValueWithKey(context,"SAVED_KEY_CUSTOMER_MAX");
		Random ra = new Random();
		// The saved maximum must be at least 1, or nextInt throws IllegalArgumentException; the
		// result lies in 1..maxCount, so a maximum of 3 gives 1, 2 or 3 customers.
		_customerCount = ra.nextInt(maxCount)+1; // 1からお客の数のMAXまでをランダムで

		_customers = new ArrayList<FadeImageView>();

		float px = 0;
		for(int i=0;i<_customerCount;++i){
			// Picks one of five sprite sets; the number is zero-padded to two digits, and each set
			// has an _01 and an _02 frame.
			int imageNo = ra.nextInt(5)+1;
			FadeImageView customer = new FadeImageView(context,ss);
			String image1Name = "img_customer" + String.format("%1$02d",imageNo) + "_01";
			String image2Name = "img_customer" + String.format("%1$02d",imageNo) + "_02";
			int identifier1 = mRes.getIdentifier(image1Name,"drawable",context.getPackageName());
			int identifier2 = mRes.getIdentifier(image2Name,"drawable",context.getPackageName());
			customer._image1 = BitmapFactory.decodeResource(mRes, identifier1);
			// Each frame is scaled to 94x109 design units times mScale, and the scaled bitmap
			// replaces the decoded one.
			customer._image1 = Bitmap.createScaledBitmap(customer._image1,(int)(94*mScale),(int)(109*mScale),true);
			customer._image2 = BitmapFactory.decodeResource(mRes, identifier2);
			customer._image2 = Bitmap.createScaledBitmap(customer._image2,(int)(94*mScale),(int)(109*mScale),true);
			customer._px = px;
			customer._py = 0;
			// The step grows with the index, so with mScale 1.0 the customers sit at x = 0, 94,
			// 282, 564.
			px+=94*(i+1)*mScale;
			customer.setIcon();
			_customers.add(customer);
		}

		//スピードの設定
		mStep1 = (int)(320*mScale);
		mStep2 = mStep1 + mStopTime;
		mStep3 = mStep2 + mStep1;
	}

	public void onFrame() {
		if (_timer < mStep1) { // お客さん登場
			_px += 1 * mScale; // スライドインする
			_paint1.setAlpha(255);
			_paint2.setAlpha(0);
		} else if (_timer < mStep2) { // 停止
			// _timer rises by one per call, so this settlement block runs exactly once per visit
			// and pays only once.
			if(_timer == mStep1){
				int tank_total = 0;// 加算されるおこづかい
				int current_money = PrefDAO.getMoney(mContext);
				for(int i=0;i<_customerCount;++i){
					FadeImageView customer = _customers.get(i); // 今のお客さん
					// The SurfaceView given to the constructor must be a MyroomSurface, or this
					// cast throws ClassCastException.
					int rare = ((MyroomSurface)mSs).mRare; // レア率
					if(rare == 0){
						customer._iconPaint1.setAlpha(0);
						customer._iconPaint2.setAlpha(255);
						customer._isLike = false;
					} else if(rare < 100){
						// The draw is 0..99 and counts as a like when it is <= rare, so a rare
						// value of 30 wins on 31 of the 100 outcomes.
						int ra_true = new Random().nextInt(100);
						if(ra_true <= rare){ // 好き
							customer._iconPaint1.setAlpha(255);
							customer._iconPaint2.setAlpha(0);
							customer._isLike = true;
							// Each customer who likes the item adds CUSTOMER_TANKA to the total
							// and plays the coin sound.
							tank_total += mRes.getInteger(R.integer.CUSTOMER_TANKA);
							Sound.seCoin.start();
						} else { // 嫌い
							customer._iconPaint1.setAlpha(0);
							customer._iconPaint2.setAlpha(255);
							customer._isLike = false;
						}
					} else { // レア率が100%以上の場合
						customer._iconPaint1.setAlpha(255);
						customer._iconPaint2.setAlpha(0);
						customer._isLike = true;
						tank_total += mRes.getInteger(R.integer.CUSTOMER_TANKA);
						Sound.seCoin.start();
					}
				}
				current_money += tank_total;
				// Caps the stored money at 99999999, so it never exceeds eight digits.
				if(current_money>99999999){
					current_money = 99999999;
				}
				PrefDAO.setMoney(mContext,current_money);
			}
			// The second frame is shown for every frame of the pause.
			_paint1.setAlpha(0);
			_paint2.setAlpha(255);
		} else if (_timer < mStep3) { // お客さん退場
			_px += 1 * mScale;// スライドアウトする
			_paint1.setAlpha(255);
			_paint2.setAlpha(0);
		} else {
			_isAnimationEnd = true;
		}
		++_timer;
	}
	/**
	 * Clears only this object's own two bitmap fields, then asks for garbage collection and prints
	 * the used Java heap and the native heap size.
	 */
	public void releaseBitmap(){
		_image1 = null;
		_image2 = null;
		System.gc();
		Runtime r = Runtime.getRuntime();
		//現在注目中の部分の使用メモリを取得
		System.out.println("usedMemory = " + (int)(r.totalMemory() - r.freeMemory()));
		System.out.println("土著 = " + Debug.getNativeHeapAllocatedSize());
	}
}
