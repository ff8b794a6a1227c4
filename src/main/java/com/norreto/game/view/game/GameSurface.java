/*
 * Runs a touch game on a transparent SurfaceView with two modes. In map mode item sprites drift
 * across the screen while fuel drains each frame, and tapping a sprite starts a hunt; in hunt mode
 * a reticle travels between random points on a circle around the screen center, and shot buttons
 * deal damage scaled by how close it is to the center. A Handler loop calls setView to advance
 * state and then doDraw to paint it, while touches set flags, queue a tapped key or fire shot
 * directly. Fuel, the hunted item, its HP and the shots left are written through PrefDAO as they
 * change, so surfaceCreated can resume an unfinished hunt. surfaceCreated must run before any
 * frame or touch, because it builds every bitmap, paint and collection they read; surfaceDestroyed
 * stops the loop and recycles them.
 */
package com.norreto.game.view.game;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.util.Log;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.norreto.game.controller.game.GameViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Acts as its own SurfaceHolder.Callback, so surface creation starts the frame loop and surface
 * destruction ends it.
 */
public class GameSurface extends SurfaceView implements SurfaceHolder.Callback {

	/**
	 * mStatus holds one of these five values. setView and doDraw branch on it, and IDLE matches no
	 * branch, so while a dialog is up each frame changes nothing and paints only the background.
	 */
	private static int STATUS_AREA = 0;//マップ
	private static int STATUS_HUNT = 1;//狩り中
	private static int STATUS_IDLE = 2;//ダイアログ
	private static int STATUS_WIN = 3;//勝利
	private static int STATUS_LOSE = 4;//敗北
	
	/**
	 * Pixel distances between the reticle and the screen center, compared in shot without mScale:
	 * under 50 deals full atkPoint, under 100 half, under 150 a third, anything farther nothing.
	 * Example: atkPoint 30 at distance 80 deals 15.
	 */
	private static int HIT_RANGE_PERFECT = 50;
	private static int HIT_RANGE_GREAT = 100;
	private static int HIT_RANGE_HIT = 150;

	/**
	 * Frames of countdown at the start of each hunt. Shots are ignored until it reaches 0, the
	 * first half shows mCDImage1 and the second half mCDImage2, and the reticle starts moving only
	 * once it drops below 60.
	 */
	private static int COUNT_DOWN = 120;
	
	private Context mContext = null;
	private SurfaceHolder mHolder = null;
	/**
	 * mRunnable re-posts itself here after every frame; removeCallbacks in surfaceDestroyed ends
	 * the loop.
	 */
	private Handler mHandler = new Handler();//動きの制御
    private Runnable mRunnable = null;
    private Canvas mCanvas = null;
    /**
     * Ratio from a 640x960 design layout to the device, from Util.getScaleSize. Positions and
     * sizes in this class are design units multiplied by it, and it is 0 until surfaceCreated
     * runs.
     */
    private float mScale = 0.0f;
    private GameViewController mSVC = null;
    private Resources mRes = null;
    private int mStatus = 0;
    /**
     * Selects the background, the item pool and the vertical spawn band in createItem; ids other
     * than 2 to 5 fall back to the first stage's background.
     */
    private int mCurrentStageId = 1;
    
    private int currentDepth = 0;
    /**
     * Vertical offset, in design units, added to each map item's y both when hit-testing and when
     * drawing, so the two stay aligned; surfaceCreated resets it to 0.
     */
    private int bgImageDepth = 0;
    
    /**
     * Decremented once per map frame and saved each time; the gauge width is mOxImageWidth times
     * mCurrentOx/mMaxOx.
     */
    private int mCurrentOx = 0;	// 現在の燃料量
    private int mMaxOx = 0;// 最大燃料量
    private float mOxImageWidth = 0.0f;// 燃料ゲージの幅
    
    private Paint mTextPaint = new Paint();
	/**
	 * 32 design units, multiplied by mScale when applied to mTextPaint.
	 */
	private final float FONT_SIZE = 16.0f * 2.0f;
	private boolean mIsSpeedUp = false;
	
	// 情報制御
	private boolean isMessageShow = false;
	/**
	 * Set by goHunt when the target has never been captured; on a win it decides whether the
	 * new-record image is drawn.
	 */
	private boolean popupIsNewItem = false;
	
	
	
	
	//データ情報
	private Long lastItemAppearTime;
	
	/**
	 * Counts down by one per map frame while positive.
	 */
	private int popupTimer = 0;
	/**
	 * Id and display name of the hunted item. The name is "???" until the item's first capture,
	 * and shot swaps in the real name on that win.
	 */
	private int popupIds;
	private String popupName;
	private Bitmap popupItemImage = null;
	private Paint popupBgPaint = new Paint();
	private Paint mPopupNamePaint = new Paint();
	/**
	 * Multiplier on each item's CSV speed, giving pixels per frame. Example: speed 1.5 at scale 1
	 * moves 3 px per frame.
	 */
	private final float ITEM_SPEED = 2.0f;
	private RectF popupRect;
	
	//ハンター
	private Long divingStartTime;
	/**
	 * The sprite being hunted. It is taken out of mItems when the hunt starts, so the map no
	 * longer moves or draws it.
	 */
	private FadeImageView popupItem = null;
	/**
	 * Shots left in the current hunt, saved after every shot; a value of 0 with HP remaining means
	 * a loss.
	 */
	private int atkCount;
	private int atkCountMax;
	/**
	 * Reticle center in screen pixels. It is replaced by a new PointF on each step rather than
	 * changed in place.
	 */
	private PointF mTargetPos = null;
	/**
	 * Screen center, (320, 480) in design units; both the reticle circle and the hit distance are
	 * measured from it.
	 */
	private PointF center = null;
	/**
	 * Bob cycle for the boat image: offset 0 to 19 on the way down, 20 back to 1 on the way up,
	 * then reset to 0.
	 */
	private int mCarTimer = 0;
	private Bitmap mCageImage = null;
	/**
	 * Cage y. goHunt sets it one cage height above the top, and a win lowers it by height/50 per
	 * frame for 50 frames, so it lands at 0.
	 */
	private float mCagePy = 0.0f;
	/**
	 * Leftward shift of the hunted sprite on a loss, growing 10 design units per frame for 100
	 * frames.
	 */
	private float mEscapeItemPx = 0.0f;
	private Bitmap mProgressOffImg = null;
	private Bitmap mProgressOnImg = null;
	private Bitmap mDanganImg = null;
	private Bitmap mGunLvImg = null;
	/**
	 * Saved gun level. It picks the img_gun<level> drawable and is shown one-based as "Lv."
	 * level+1.
	 */
	private int mGunLv = 0;
	private Bitmap mCDImage1 = null;
	private Bitmap mCDImage2 = null;
	private Bitmap mGetImage = null;
	private Bitmap mLostImage = null;
	/**
	 * Frames left in the hunt countdown; shots are accepted only while it is 0.
	 */
	private int mCountDownTimer = 0;
	private ButtonView mShotBtn1 = null;
	private ButtonView mShotBtn2 = null;
	/**
	 * Current and full HP of the hunted item. The HP bar's right edge is placed by their ratio.
	 */
	private int itemHp;
	private int itemHpMax;
	/**
	 * Source is the whole HP bitmap and destination is the on-screen bar. Narrowing the
	 * destination squeezes the bitmap rather than cropping it.
	 */
	private RectF mItemHpRectDest;
	private Rect mItemHpRectSrc;
	/**
	 * Fuel bar rectangles. Only mOxImageRect.right changes, each map frame, so the bitmap is
	 * squeezed to the fuel fraction.
	 */
	private Rect mOxImageRect;
	private Rect mOxImageSrc;
	/**
	 * Floating hit labels for the current hunt. goHunt creates a new list, and each label is
	 * released after 50 frames.
	 */
	private ArrayList<FadeImageView> mHitPanels = null;
	/**
	 * Full damage of a perfect shot, loaded from prefs by goHunt.
	 */
	private int atkPoint;

	private Bitmap mBg = null;
	
	/**
	 * Live map sprites keyed by the spawn timestamp as a string.
	 */
	private HashMap<String, FadeImageView> mItems = null;
	/**
	 * Snapshot of mItems sorted by bottom edge, so lower sprites are drawn later and on top. It is
	 * rebuilt only when mItems gains or loses entries; sprites move only horizontally, so the
	 * order stays valid in between.
	 */
	private ArrayList<FadeImageView> tempItems = null;
	/**
	 * Keys tapped since the last frame. The touch handler clears the list before adding, so it
	 * holds at most one key, and setView consumes and clears it.
	 */
	private ArrayList<String> mTouchesKeys = null;
	
	
	private Bitmap mTargetImage = null;
	private Bitmap mBoatImage = null;
	private Bitmap mGunImage = null;
	private Bitmap mNewImage = null;
	private ButtonView mBtn1 = null;
	
	private Tracker mTracker = null;
	private Paint mPaint = new Paint();
	private Bitmap mMeter1 = null;
	private Bitmap mMeter2 = null;
	private Bitmap mMeter3 = null;
	private Bitmap mMeter4 = null;
	
	private Paint mDepthPaint = new Paint();
	private Paint mOxPaint = new Paint();
	private Paint mStatusPaint = new Paint();
	private Paint mItemNamePaint = new Paint();

	/**
	 * Reset to 0 on each map frame.
	 */
	private int mSensorLevel = 0;
	
    // BitmapFactoryの初期化
    private BitmapFactory.Options opt = null;
    
    /**
     * Cache of decoded, unscaled item bitmaps keyed by resource id and shared by every item with
     * that id. Each item gets its own scaled copy, and releaseBitmap recycles the cache.
     */
    private SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();

	/**
	 * Blink cycle for the red center marker. The marker is drawn while the value is below 20 and
	 * hidden from 20 to 40, and the value resets on the next frame, so it shows for 20 of every 41
	 * frames.
	 */
	private int centerTimer = 0;
	/**
	 * Frames of gun recoil after a shot. While it is positive the gun image is drawn 10 design
	 * units lower.
	 */
	private int shotTimer = 0;
	
	/**
	 * Puts the surface above the window and makes it translucent, so pixels cleared each frame
	 * show what lies behind. The constructor only stores references; all loading waits for
	 * surfaceCreated.
	 */
	public GameSurface(Context context, GameViewController svc) {
		super(context);
		this.setZOrderOnTop(true);
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mHolder.addCallback(this);

		mContext = context;
		mSVC = svc;
		mRes = mContext.getResources();
	}

	/**
	 * Builds all state for a session: scale, saved progress and fuel, paints, scaled bitmaps,
	 * buttons and collections, in that order. It then resumes a saved hunt if one exists and
	 * starts the frame loop.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		
		
		// Comes first because every size and position below is multiplied by it.
		mScale = Util.getScaleSize(mContext);

		currentDepth = 0;
		bgImageDepth = 0;
		// The first map item appears one ITEM_APPEAR_SPAN after the surface is created.
		lastItemAppearTime = new Date().getTime();
		mStatus = STATUS_AREA;
		
		// Ads are hidden on the map; goHunt shows them during a hunt, and each return to the map
		// hides them again.
		mSVC.hideAd();
		
		//ゲーム情報の読み込み
		mCurrentStageId = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CURRENT_STAGE_ID");
		
		
		
		//達成率
		setProgress();
		
		//残り燃料
		mCurrentOx = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CURRENT_FUEL");
		
		// Full tank size from a resource integer; together with mCurrentOx it sets the gauge
		// fraction.
		mMaxOx = mRes.getInteger(R.integer.HUNT_FUEL);
		
		//文字用ペイント
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(FONT_SIZE * mScale);
		mTextPaint.setColor(Color.BLACK);

		//文字用ペイント
		mPopupNamePaint = new Paint();
		mPopupNamePaint.setAntiAlias(true);
		mPopupNamePaint.setTextSize(38.0f * mScale);
		mPopupNamePaint.setColor(Color.WHITE);
		mPopupNamePaint.setTextAlign(Align.CENTER);
		
		//文字用ペイント
		mDepthPaint = new Paint();
		mDepthPaint.setAntiAlias(true);
		mDepthPaint.setTextSize(28.0f * mScale);
		mDepthPaint.setColor(Color.WHITE);
		mDepthPaint.setTextAlign(Align.RIGHT);
		
		//文字用ペイント
		mOxPaint = new Paint();
		mOxPaint.setAntiAlias(true);
		mOxPaint.setTextSize(22.0f * mScale);
		mOxPaint.setColor(Color.WHITE);
		mOxPaint.setTextAlign(Align.RIGHT);

		//ステータス用ペイント
		mStatusPaint = new Paint();
		mStatusPaint.setAntiAlias(true);
		mStatusPaint.setFilterBitmap(true);
		// setColor right after this replaces the whole ARGB value, so opaque white takes over from
		// alpha 0 and the text is drawn visible.
		mStatusPaint.setAlpha(0);
		mStatusPaint.setTextSize(22.0f * mScale);
		mStatusPaint.setColor(Color.WHITE);
		mStatusPaint.setTextAlign(Align.RIGHT);

		//アイテム名用ペイント
		mItemNamePaint = new Paint();
		mItemNamePaint.setAntiAlias(true);
		mItemNamePaint.setFilterBitmap(true);
		mItemNamePaint.setAlpha(0);
		mItemNamePaint.setTextSize(30.0f * mScale);
		mItemNamePaint.setColor(Color.WHITE);
		mItemNamePaint.setTextAlign(Align.LEFT);
		
		//ポップアップ背景用ペイント
		popupBgPaint = new Paint();
		// Black at alpha 120 of 255, so what lies behind shows through.
		popupBgPaint.setColor(Color.argb(120, 0, 0, 0));
		popupRect = new RectF(
				40*mScale, 
				160*mScale, 
				580*mScale, 
				600*mScale );

        // bitmapの色深度(RGB_565)
		opt = new BitmapFactory.Options();
        // This field is used later when shot decodes hit labels; the local opt declared below
        // shadows it for the stage images.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        
        //探索開始
        divingStartTime = new Date().getTime();
        
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		// Stages 2 to 5 have their own background; any other id, 1 included, uses bg_game1.
		switch(mCurrentStageId){
		case 2:
			mBg =  BitmapFactory.decodeResource(getResources(), R.drawable.bg_game2,opt);
			break;
		case 3:
			mBg =  BitmapFactory.decodeResource(getResources(), R.drawable.bg_game3,opt);
			break;
		case 4:
			mBg =  BitmapFactory.decodeResource(getResources(), R.drawable.bg_game4,opt);
			break;
		case 5:
			mBg =  BitmapFactory.decodeResource(getResources(), R.drawable.bg_game5,opt);
			break;
		default:
			mBg =  BitmapFactory.decodeResource(getResources(), R.drawable.bg_game1,opt);
			break;
		}
		// Stretched to the full 640x960 design screen, whatever the source size.
		mBg = Bitmap.createScaledBitmap(mBg, (int)(640.0f*mScale), (int)(960.0f*mScale), true);
		
		mCageImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_cage,opt);
		mCageImage = Bitmap.createScaledBitmap(mCageImage, (int)(640.0f*mScale), (int)(960.0f*mScale), true);
		
		mProgressOnImg = BitmapFactory.decodeResource(getResources(), R.drawable.img_boardmark_on,opt);
		mProgressOnImg = Bitmap.createScaledBitmap(mProgressOnImg, (int)(28.0f*mScale), (int)(26.0f*mScale), true);
		
		mProgressOffImg = BitmapFactory.decodeResource(getResources(), R.drawable.img_boardmark_off,opt);
		mProgressOffImg = Bitmap.createScaledBitmap(mProgressOffImg, (int)(28.0f*mScale), (int)(26.0f*mScale), true);
		
		mDanganImg = BitmapFactory.decodeResource(getResources(), R.drawable.shop_item10,opt);
		mDanganImg = Bitmap.createScaledBitmap(mDanganImg, (int)(72.0f*mScale), (int)(72.0f*mScale), true);
		
		//銃レベル
		mGunLv = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_GUN_LV");
		// The drawable name is built from the saved level, for example level 2 gives img_gun2.
		String fileName = "img_gun" + String.format("%1$d", mGunLv);
		int resId = mRes.getIdentifier(fileName, "drawable", mContext.getPackageName());
		mGunLvImg = BitmapFactory.decodeResource(getResources(), resId,opt);
		mGunLvImg = Bitmap.createScaledBitmap(mGunLvImg, (int)(92.0f*mScale), (int)(92.0f*mScale), true);
		
		//カウントダウン
		mCDImage1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_count1,opt);
		mCDImage1 = Bitmap.createScaledBitmap(mCDImage1, (int)(250.0f*mScale), (int)(250.0f*mScale), true);
		
		mCDImage2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_count2,opt);
		mCDImage2 = Bitmap.createScaledBitmap(mCDImage2, (int)(250.0f*mScale), (int)(250.0f*mScale), true);
		
		//捕獲テキスト
		mGetImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_get,opt);
		mGetImage = Bitmap.createScaledBitmap(mGetImage, (int)(400.0f*mScale), (int)(400.0f*mScale), true);
		
		//失敗テキスト
		mLostImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_miss,opt);
		mLostImage = Bitmap.createScaledBitmap(mLostImage, (int)(400.0f*mScale), (int)(400.0f*mScale), true);
		
		//新レコード
		mNewImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_new_record);
		mNewImage = Bitmap.createScaledBitmap(mNewImage, (int)(200*mScale), (int)(200*mScale), true);
		
		
		mBoatImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_submarine,opt);
		mBoatImage = Bitmap.createScaledBitmap(mBoatImage, (int)(640*mScale), (int)(960*mScale), true);
		
		mGunImage = BitmapFactory.decodeResource(getResources(), R.drawable.bg_hunt,opt);
		mGunImage = Bitmap.createScaledBitmap(mGunImage, (int)(640*mScale), (int)(960*mScale), true);
		
		mTargetImage = BitmapFactory.decodeResource(getResources(), R.drawable.img_target_mask,opt);
		mTargetImage = Bitmap.createScaledBitmap(mTargetImage, (int)(560*mScale), (int)(560*mScale), true);
		
		// The pivot for the reticle's circle and the reference point for hit distance.
		center = new PointF(640*mScale/2, 960*mScale/2);
		
		//メーター
		mMeter1 = BitmapFactory.decodeResource(getResources(), R.drawable.img_game_statusbar);
		mMeter1 = Bitmap.createScaledBitmap(mMeter1, (int)(640*mScale), (int)(150*mScale), true);
		
		mMeter2 = BitmapFactory.decodeResource(getResources(), R.drawable.img_hunt_statusbar);
		mMeter2 = Bitmap.createScaledBitmap(mMeter2, (int)(640*mScale), (int)(136*mScale), true);
		
		mMeter3 = BitmapFactory.decodeResource(getResources(), R.drawable.img_meter2);
		mMeter3 = Bitmap.createScaledBitmap(mMeter3, (int)(562*mScale), (int)(8*mScale), true);
		
		mMeter4 = BitmapFactory.decodeResource(getResources(), R.drawable.img_meter1);
		mMeter4 = Bitmap.createScaledBitmap(mMeter4, (int)(238*mScale), (int)(8*mScale), true);
		// Gauge width at full fuel; the frame update multiplies it by the fuel fraction.
		mOxImageWidth = 238*mScale;
		
		mOxImageSrc = new Rect(0, 0, (int)(238*mScale),  (int)(8*mScale));
		// The fuel bar sits at (36, 50) and is 238 by 8 design units when full.
		mOxImageRect = new Rect((int)(36*mScale), (int)(50*mScale),
			(int)(36*mScale)+(int)(238*mScale), (int)(50*mScale)+(int)(8*mScale));



		mItemHpRectSrc = new Rect(0, 0, (int)(562*mScale),  (int)(8*mScale));
		// The HP bar sits at (40, 96) and is 562 by 8 design units when full; shot and goHunt move
		// its right edge.
		mItemHpRectDest = new RectF(40*mScale, 96*mScale,
				40*mScale+562*mScale, 96*mScale+8*mScale);
		
		//ボタン	
		mBtn1 = new ButtonView(mContext, this);
		mBtn1._normal = BitmapFactory.decodeResource(getResources(), R.drawable.btn_map);
		mBtn1._normal = Bitmap.createScaledBitmap(mBtn1._normal, (int)(158*mScale), (int)(60*mScale), true);
		
		mBtn1._highlight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_map_hignlighted);
		mBtn1._highlight = Bitmap.createScaledBitmap(mBtn1._highlight, (int)(158*mScale), (int)(60*mScale), true);
		
		// Map button position on the map screen. During a hunt the same button is drawn and
		// hit-tested 50 design units lower.
		mBtn1._px = (int)(0*mScale);
		mBtn1._py = (int)(70*mScale);
		
		
		//ボタン	
		mShotBtn1 = new ButtonView(mContext, this);
		mShotBtn1._normal = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shoot);
		mShotBtn1._normal = Bitmap.createScaledBitmap(mShotBtn1._normal, (int)(284*mScale), (int)(210*mScale), true);
		
		mShotBtn1._highlight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shoot_hignlighted);
		mShotBtn1._highlight = Bitmap.createScaledBitmap(mShotBtn1._highlight, (int)(284*mScale), (int)(210*mScale), true);
		
		// The two shot buttons share a row at y 750, at x 0 and x 356, each 284 by 210 design
		// units, and either one fires shot.
		mShotBtn1._px = (int)(0*mScale);
		mShotBtn1._py = (int)(750*mScale);
		
		mShotBtn2 = new ButtonView(mContext, this);
		mShotBtn2._normal = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shoot);
		mShotBtn2._normal = Bitmap.createScaledBitmap(mShotBtn2._normal, (int)(284*mScale), (int)(210*mScale), true);
		
		mShotBtn2._highlight = BitmapFactory.decodeResource(getResources(), R.drawable.btn_shoot_hignlighted);
		mShotBtn2._highlight = Bitmap.createScaledBitmap(mShotBtn2._highlight, (int)(284*mScale), (int)(210*mScale), true);
		
		mShotBtn2._px = (int)(356*mScale);
		mShotBtn2._py = (int)(750*mScale);

		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAlpha(0xFF);
		
		
		// Created before the loop starts, because touches and setView read them without null
		// checks.
		mItems = new HashMap<String, FadeImageView>();
		tempItems = new ArrayList<FadeImageView>();
		mTouchesKeys = new ArrayList<String>();
		

		// Both values stay positive only while a hunt is unfinished. Winning saves HP 0, losing
		// saves shots 0, and giving up saves both as 0.
		int atkCountLeft = PrefDAO.getValueWithKey(mContext,  "SAVED_KEY_ATK_COUNT_LEFT");
		int itemHpLeft = PrefDAO.getValueWithKey(mContext,  "SAVED_KEY_ITEM_HP_LEFT");

		if(atkCountLeft > 0 && itemHpLeft > 0){//攻撃可能回数、HP残り有り
			int huntingId = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_HUNTING_ITEM_ID");
			
			Long currentTimeStamp = new Date().getTime();

			// Rebuilds the hunted sprite from its id. It is not added to mItems, so it never
			// appears on the map.
			popupItem = createItem(huntingId, currentTimeStamp);

			// Restored before goHunt, which is passed true so it keeps these values instead of
			// resetting them to full HP and full shots.
			itemHp = itemHpLeft;
			atkCount = atkCountLeft;
			goHunt(popupItem, true);

		}

		
		
		
		// Frame loop: update, lock, clear, draw, post, then reschedule at once. Pacing comes only
		// from lockCanvas. A frame that throws is printed and skipped, and a locked canvas is still
		// posted, so the loop goes on.
		mRunnable = new Runnable(){
            public void run() {
                try{
                	setView();
                	mCanvas = mHolder.lockCanvas();
                	try{
                		mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                		doDraw();
                	} finally {
                		mHolder.unlockCanvasAndPost(mCanvas);
                	}
                } catch(Exception e) {
                	e.printStackTrace();
                }
                mHandler.postDelayed(this, 0);
            }
        };
        // The first frame is posted after 1 ms; every later frame re-posts itself.
        mHandler.postDelayed(mRunnable, 1);
        
        
        
		

	}

	/**
	 * Left empty: the layout is fixed by the mScale computed in surfaceCreated.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int surface_w,
			int surface_h) {


	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		// Callbacks are removed before the bitmaps are recycled, so no later frame draws with
		// them.
		mHandler.removeCallbacks(mRunnable);
		releaseBitmap();

	}

	/**
	 * Only ACTION_DOWN does game work and ACTION_UP clears button highlights. getAction is
	 * compared unmasked, so only the first finger down and the last finger up match these cases.
	 * Returning true keeps the rest of the gesture coming to this view.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if(mStatus == STATUS_AREA){

				FadeImageView temp;//タッチ情報
				String key;
				
				// Half-open test against the normal bitmap's bounds at the button's map position.
				if(event.getX() >= mBtn1._px && event.getX() < (mBtn1._px + mBtn1._normal.getWidth())
					&& event.getY() >= mBtn1._py && event.getY() < (mBtn1._py + mBtn1._normal.getHeight())){
					mBtn1._isHighlighted = true;
					// IDLE stops setView from draining fuel or moving items while the dialog is
					// open.
					mStatus = STATUS_IDLE;
					
					AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
					builder.setTitle("是否结束探索？");
					builder.setMessage("体力不会回复");
					// Cancel restores map mode, so play resumes where it stopped.
					builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
					        mStatus = STATUS_AREA;
						}
					});
					// Confirm restores the status and then asks the controller to close the
					// screen.
					builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							mStatus = STATUS_AREA;
							
							mSVC.close();
						}
					});

					AlertDialog alert = builder.create();
				     alert.show();
				}else{//アイテムのタッチ判定


					// The first sprite whose rectangle contains the touch is chosen. HashMap
					// iteration order is unspecified, so among overlapping sprites the choice does
					// not follow draw order.
					for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
					    key = entry.getKey();
					    temp = entry.getValue();
					    
					    // The hit box uses the same bgImageDepth offset that doDraw applies.
					    if(event.getX() >= temp._px
					    	&& event.getX() < (temp._px + temp._image1.getWidth() )
							&& event.getY() >= (temp._py+bgImageDepth*mScale) 
							&& event.getY() < ((temp._py+bgImageDepth*mScale) + temp._image1.getHeight())){
							
					    	// A night-mode sprite only loses the flag on its first tap; a later
					    	// tap on it selects it.
					    	if(temp._isNightMode){//ナイトモードのアイテム
					    		temp._isNightMode = false;
					    		Sound.seCorrect.start();
					    	}else{//通常 
					    		//処理
					    		mTouchesKeys.clear();
					    		mTouchesKeys.add(key);
					    		Sound.seCorrect1.start();
					    	}
						    break;
					    }
				    }
					
				}
			
			}else if(mStatus == STATUS_HUNT ){
				
				// Matches the button's hunt-mode draw position, 50 design units below its map
				// position.
				if(event.getX() >= mBtn1._px && event.getX() < (mBtn1._px + mBtn1._normal.getWidth())
						&& event.getY() >= (mBtn1._py+50*mScale) 
						&& event.getY() < (mBtn1._py+50*mScale + mBtn1._normal.getHeight())){

					//体力、攻撃回数を０にする
					PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", 0);
					PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", 0);
					
					mBtn1._isHighlighted = true;
					// Goes straight back to the map; the abandoned sprite is not returned to
					// mItems.
					mStatus = STATUS_AREA;
					mSVC.hideAd();
				}else if(event.getX() >= mShotBtn1._px && event.getX() < (mShotBtn1._px + mShotBtn1._normal.getWidth())
						&& event.getY() >= mShotBtn1._py 
						&& event.getY() < (mShotBtn1._py + mShotBtn1._normal.getHeight())){
					
					// Taps are ignored during the countdown, when doDraw also dims the buttons.
					if(mCountDownTimer == 0){
						mShotBtn1._isHighlighted = true;
						shot();
					}
				}else if(event.getX() >= mShotBtn2._px && event.getX() < (mShotBtn2._px + mShotBtn2._normal.getWidth())
						&& event.getY() >= mShotBtn2._py 
						&& event.getY() < (mShotBtn2._py + mShotBtn2._normal.getHeight())){
					
					if(mCountDownTimer == 0){
						mShotBtn2._isHighlighted = true;
						shot();
					}
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			break;
		case MotionEvent.ACTION_UP:

			// Null-checked because releaseBitmap nulls the buttons and an ACTION_UP can still
			// arrive afterwards.
			if(mBtn1 != null){
				mBtn1._isHighlighted = false;
			}
			if(mShotBtn1 != null){
				mShotBtn1._isHighlighted = false;
			}
			if(mShotBtn2 != null){
				mShotBtn2._isHighlighted = false;
			}
    		
			break;
		}

		return true;
	}
	
	/**
	 * Resolves one shot: grades the reticle's distance from center, spawns a floating label,
	 * subtracts damage and one shot, saves both, then switches to WIN or LOSE if the hunt has
	 * ended.
	 */
	private void shot(){
		shotTimer = 5;
		Sound.seCorrect.start();
		
		double distance = Util.getDistance(center, mTargetPos);

		//命中判定
		int tempAtkPoint = 0;
		// A shot at distance 150 or more shows the miss label and deals 0 damage, yet still uses
		// up a shot.
		String fileName = "img_hit4";
		if(distance < HIT_RANGE_PERFECT){
			fileName = "img_hit1";
			// Integer division: with atkPoint 10, a great shot deals 5 and a plain hit deals 3.
			tempAtkPoint = atkPoint;
		}else if(distance < HIT_RANGE_GREAT){
			fileName = "img_hit2";
			tempAtkPoint = atkPoint/2;
		}else if(distance < HIT_RANGE_HIT){
			fileName = "img_hit3";
			tempAtkPoint = atkPoint/3;
		}
		
		// A new label bitmap is decoded for each shot and scaled to 70 percent. setView moves it
		// up 2 design units per frame and releases it when _timer reaches 0.
		FadeImageView hit = new FadeImageView(mContext, this);
		hit._isNightMode = false;
		int resId = mRes.getIdentifier(fileName, "drawable", mContext.getPackageName());
		hit._image1 = BitmapFactory.decodeResource(getResources(), resId,opt);
		
		hit._image1 = Bitmap.createScaledBitmap(hit._image1,
				(int)(hit._image1.getWidth()*mScale*0.7f),
				(int)(hit._image1.getHeight()*mScale*0.7f), true);
		
		hit._px = mTargetPos.x;
		hit._py = mTargetPos.y;
		hit._timer = 50;
		
		mHitPanels.add(hit);
		
		
		
		
		// Clamped so the HP text and bar never go below zero.
		itemHp = itemHp -  tempAtkPoint;
		if(itemHp < 0) itemHp = 0;
		
		// Example: HP 30 of 120 gives 0.25, so the bar ends at 40 + 140.5 design units.
		float per = (float)itemHp / itemHpMax;
		mItemHpRectDest.right = 40*mScale+562*mScale * per;
		atkCount--;
		
		
		//セーブ
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", itemHp);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", atkCount);
		
		// The HP check comes first, so a last shot that empties HP counts as a win even when no
		// shots remain.
		if(itemHp <= 0){//勝利
			mStatus = STATUS_WIN;
			
			// timer is shared with the reticle's path; from here it counts frames of the win or
			// loss animation.
			timer = 0;

			//初めての捕獲の場合
			if(!PrefDAO.isSavedItem(mContext, popupItem._itemData.getItemId())){

				//GA
				String label = "ItemId" + popupItem._itemData.getItemId();
				mTracker = GoogleAnalytics.getInstance(mContext).getTracker(mContext.getString(R.string.ga_traking_id));
				mTracker.send(MapBuilder.createEvent("Jurassic_Android","ItemGet",label, null).build());
				
				Sound.seCorrect3.start();
				popupIds = popupItem._itemData.getItemId();
				popupName = ItemCSV.getInstance(mContext).getItemName(popupIds);
				PrefDAO.setSavedItem(mContext, popupItem._itemData.getItemId(), true);
				
				//new icon
				mSVC.setNewIcon();
			}else{
				
				Sound.seCorrect2.start();
			}
			
			
			// The capture count rises on every win, whether or not it is the first capture.
			int count = PrefDAO.getItemCount(mContext, popupItem._itemData.getItemId()) + 1;
			PrefDAO.setItemCount(mContext, popupItem._itemData.getItemId(), count);
			
			
			//達成状況更新
			setProgress();
			
		}else{

			// A loss only happens when shots run out with HP still above 0.
			if(atkCount == 0){ //敗北
				timer = 0;
				mStatus = STATUS_LOSE;
				
				Sound.seCorrect5.start();
				
			}
		}
		
		
		
	}

	/**
	 * Advances one frame of game state. On the map it drains fuel, starts a hunt from a queued
	 * tap, spawns and moves sprites, and removes those that have left the screen. In hunt states
	 * it runs the countdown, moves the reticle, plays the win or loss sequence and ages hit
	 * labels.
	 */
	private void setView(){
		Long currentTimeStamp = new Date().getTime();

		/************************************************************
		 * マップ中
		 ************************************************************/
		if(mStatus == STATUS_AREA){
			
			
			
			
			//燃料を減らす
			
			if(mCurrentOx == 0){
				mStatus = STATUS_IDLE;
				
				AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
				builder.setCancelable(false);
				builder.setTitle("没有燃料了。");
				builder.setMessage("探索结束。");
				builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					    
						mSVC.close();
					}
				});
				builder.create().show();
				
			}else{
				// One unit per frame, so how fast fuel runs out depends on frame rate; the new
				// value is saved on every frame.
				mCurrentOx--;
				
				PrefDAO.setValueWithKey(mContext, "SAVED_KEY_CURRENT_FUEL", mCurrentOx);
			}
			
			//ゲージ
			float per = 	(float)mCurrentOx/(float)mMaxOx;
			
			//燃料ゲージの長さを更新
            mOxImageRect.right = (int)(36*mScale) + (int)(mOxImageWidth*per);
			
			//タッチされたアイテムで狩りを開始
            int i;
			// goHunt switches the status to HUNT, and the sprite is removed from the map so it is
			// no longer moved or drawn there.
			for(i=0; i<mTouchesKeys.size(); i++){
				
				String key = mTouchesKeys.get(i);
				FadeImageView item = mItems.get(key);
				
				goHunt(item, false);

				mItems.remove(key);
				
			}
			// The snapshot is rebuilt because a sprite just left mItems.
			if(mTouchesKeys.size() > 0){
				tempItems = new ArrayList<FadeImageView>();
				
				FadeImageView temp;
				for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
				    temp = entry.getValue();
				    tempItems.add(temp);
				    
				}
				
				//ソート
				Collections.sort(tempItems, new Comparator<FadeImageView>()
		        {
		                @Override
		                public int compare(FadeImageView obj1, FadeImageView obj2)
		                {
		                	
		                	int val1 = (int)(obj1._py + obj1._image1.getHeight());
		                	int val2 = (int)(obj2._py + obj2._image1.getHeight());
		                	
		                	return (val1-val2);
		                }
		        });
			}
			mTouchesKeys.clear();
			

			if(popupTimer>0){
				popupTimer--;
			}
			
			FadeImageView item;
			
			

		
			//出現間隔を過ぎたらアイテムを出現させる
			if(currentTimeStamp - lastItemAppearTime > mRes.getInteger(R.integer.ITEM_APPEAR_SPAN)){
				lastItemAppearTime = currentTimeStamp;
				

				//一番出現しやすいもの（進捗・エリア）
				

				item = createItem(currentTimeStamp);
				
				
				//アイテムリストに登録、マップに追加
				mItems.put(String.valueOf(currentTimeStamp), item);
				
				tempItems = new ArrayList<FadeImageView>();
				
				
				FadeImageView temp;
				for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
				    temp = entry.getValue();
				    tempItems.add(temp);
				
				}
				

				//ソート
				Collections.sort(tempItems, new Comparator<FadeImageView>()
		        {
		                @Override
		                public int compare(FadeImageView obj1, FadeImageView obj2)
		                {
		                	
		                	int val1 = (int)(obj1._py + obj1._image1.getHeight());
		                	int val2 = (int)(obj2._py + obj2._image1.getHeight());
		                	
		                	return (val1-val2);
		                }
		        });
			}

			
			
			
			
			

			/************************************************************************
			 * アイテムの状態変更
			 ***********************************************************************/
			mSensorLevel = 0;
			
			//画面外に行くアイテムを削除
			ArrayList<String> delKeys = new ArrayList<String>();
			
			

			// Keys to delete are collected and removed after the loop, because removing from a
			// HashMap while iterating its entry set throws ConcurrentModificationException.
			for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
				String key = entry.getKey();
			    item = entry.getValue();

				//距離
				if(item._isLeftDirection){
					item._px = item._px - item._itemData.getSpeed()*ITEM_SPEED*mScale;
					// A left-moving sprite goes once its right edge passes x 0; a right-moving one
					// once its left edge passes 640 design units.
					if(item._px + item._image1.getWidth() < 0) delKeys.add(key);
				}else{
					item._px = item._px + item._itemData.getSpeed()*ITEM_SPEED*mScale;
					if(item._px > 640*mScale) delKeys.add(key);
				}
				
				item.animation();

			}
			//画面外へのもの
			for(i=0; i<delKeys.size(); i++){
				String key = delKeys.get(i);
					
				// Each item's bitmaps are released before the entry is dropped.
				mItems.get(key).releaseBitmap();
				
				mItems.remove(key);
			}
			
			
			if(delKeys.size() > 0){
				tempItems = new ArrayList<FadeImageView>();

				FadeImageView temp;
				for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
				    temp = entry.getValue();
				    tempItems.add(temp);
				    
				}
				

				//ソート
				Collections.sort(tempItems, new Comparator<FadeImageView>()
		        {
		                @Override
		                public int compare(FadeImageView obj1, FadeImageView obj2)
		                {
		                	
		                	int val1 = (int)(obj1._py + obj1._image1.getHeight());
		                	int val2 = (int)(obj2._py + obj2._image1.getHeight());
		                	
		                	return (val1-val2);
		                }
		        });
			}
		
		/************************************************************
		 * 狩り中
		 ************************************************************/
		}else if(mStatus == STATUS_HUNT || mStatus == STATUS_WIN || mStatus == STATUS_LOSE){
			
			if(mStatus == STATUS_WIN){
				// Frames 0 to 49 lower the cage, frames 50 to 99 hold the capture screen, and
				// frame 100 returns to the map.
				if(timer < 100){
					float moveY = mCageImage.getHeight() / 50.0f;//50フレームかけて降ろす
					if(timer < 50){
						mCagePy += moveY;
					}
				}else{

					

					
					
					mSVC.hideAd();
					
					mStatus = STATUS_AREA;
				}
				timer++;
			}else if(mStatus == STATUS_LOSE){
				// For 100 frames the sprite slides left, then play returns to the map.
				if(timer < 100){
					//逃げる
					mEscapeItemPx += 10.0f*mScale;
					
				}else{
					mSVC.hideAd();
					
					mStatus = STATUS_AREA;
				}
				timer++;
				
			}else{
				// During the countdown the reticle holds at center from frame 120 down to 60, then
				// starts moving for the rest of it.
				if(mCountDownTimer > 0){
					mCountDownTimer--;
					
					if(mCountDownTimer < COUNT_DOWN/2){

						// Each step adds diffSize/count, so after count steps the reticle reaches
						// toPoint. Example: a 300-pixel x gap with count 60 moves 5 px per frame.
						mTargetPos = new PointF(
								mTargetPos.x + diffSize.x /count,
								mTargetPos.y + diffSize.y /count);

						// When timer reaches 0 the leg is done and setNextPoint picks the next
						// one.
						timer--;
						
						
						if(timer == 0){
							setNextPoint();
						}
					}

				}else{
					//決められた移動量移動する。count回で目的地に着く。
					//この1回分の移動量。
					mTargetPos = new PointF(
							mTargetPos.x + diffSize.x /count,
							mTargetPos.y + diffSize.y /count);

					timer--;
					
					
					if(timer == 0){
						setNextPoint();
					}
				}
			}
			
			if(popupItem != null) popupItem.animation();
			
			//ヒット表示
			int i;
			// Finished labels are collected first and removed afterwards, so the index loop is not
			// disturbed.
			ArrayList<FadeImageView> delKeys = new ArrayList<FadeImageView>();
			for(i=0; i<mHitPanels.size(); i++){
				

				FadeImageView item = mHitPanels.get(i);

				item._py = item._py-2.0f*mScale;
				
				item._timer--;
				// Every label starts at 50 and loses one per frame, so exact equality with 0
				// catches each one.
				if(item._timer == 0) delKeys.add(item);
				
			}
			for(i=0; i<delKeys.size(); i++){
				FadeImageView del = delKeys.get(i);
				del.releaseBitmap();
				
				mHitPanels.remove(del);
			}
			
		}
		

	}
	
	/**
	 * Captured items in the current stage and the stage's total item count, set by setProgress;
	 * they drive the progress marks and the spawn pool.
	 */
	private int mProgress;
	private int mProgressMax;
	
	//メイン描画処理
	private void doDraw() {
		
		// The background goes first; everything later is painted over it.
		mCanvas.drawBitmap(mBg, 0, 0, mPaint);
		
		FadeImageView item;
		if(mStatus == STATUS_AREA){
			
			int i;
		    // Painting the sorted snapshot, not mItems, keeps lower sprites on top.
		    for(i=0; i<tempItems.size(); i++){
			
				item = tempItems.get(i);

				// Left-moving sprites are drawn as stored; right-moving ones are mirrored so they
				// face the way they travel.
				if(item._isLeftDirection){
					
					mCanvas.drawBitmap(item._image1, item._px, item._py + bgImageDepth*mScale, item._paint1);
					mCanvas.drawBitmap(item._image2, item._px, item._py + bgImageDepth*mScale, item._paint2);
				}else{
					
					// preScale(-1, 1) flips the image around x 0, and translating by px plus the
					// width puts the flipped image back over px to px+width.
					Matrix matrix = new Matrix();  
					matrix.preScale(-1, 1); //X方向に-1掛けているので左右が逆になっている  
					matrix.postTranslate(item._px + item._image1.getWidth(), item._py + bgImageDepth*mScale);   //Bitmapの原点を補正する 
					mCanvas.drawBitmap(item._image1, matrix, item._paint1);
					mCanvas.drawBitmap(item._image2, matrix, item._paint2);
				}

				
			}
		    
		    // The boat drops 1 design unit per frame for 20 frames, rises for 20, then restarts.
		    if(mCarTimer < 20){
		    	mCanvas.drawBitmap(mBoatImage, 0, mCarTimer * mScale, mPaint);
		    	mCarTimer++;
		    }else if(mCarTimer < 40){
		    	mCanvas.drawBitmap(mBoatImage, 0, (40-mCarTimer) * mScale, mPaint);
		    	mCarTimer++;
		    }else{
		    	mCanvas.drawBitmap(mBoatImage, 0, 0 * mScale, mPaint);
		    	mCarTimer = 0;
		    }

		    
		    if(!mBtn1._isHighlighted){
		    	mCanvas.drawBitmap(mBtn1._normal, mBtn1._px, mBtn1._py, mBtn1._paint);
			}else{
				mCanvas.drawBitmap(mBtn1._highlight, mBtn1._px, mBtn1._py, mBtn1._paint);
			}
			
			
			
			// The status bar is drawn after the sprites, so it covers them.
			mCanvas.drawBitmap(mMeter1, mScale*0, 0*mScale, mPaint);
			
			
			mCanvas.drawBitmap(mMeter4, mOxImageSrc, mOxImageRect, mPaint);
			
			
			// One mark per stage item, lit for each capture. At scale 1 with a 28-wide mark, the
			// first sits at x 412 and the rest follow every 32 pixels.
			for(i=1; i<=mProgressMax; i++){
				float _px = mScale * 380 + (i) * (mProgressOnImg.getWidth() + 4*mScale);
				if(i <= mProgress){
					mCanvas.drawBitmap(mProgressOnImg, _px, 16*mScale, mPaint);
				}else{
					mCanvas.drawBitmap(mProgressOffImg, _px, 16*mScale, mPaint);
				}
			}

			// Right-aligned at x 266 design units, ending near the bar's right end.
			mCanvas.drawText(String.valueOf(mCurrentOx) + " / " + String.valueOf(mMaxOx), (36+230)*mScale, (50-14)*mScale, mOxPaint);
		
		
		}else if(mStatus == STATUS_HUNT || mStatus == STATUS_WIN || mStatus == STATUS_LOSE){
			// The hunted sprite is centered on screen, minus the loss slide offset.
			mCanvas.drawBitmap(popupItem._image1, 
					(640.0f*mScale-popupItem._image1.getWidth())/2.0f-mEscapeItemPx, (960.0f*mScale-popupItem._image1.getHeight())/2.0f, popupItem._paint1);
			mCanvas.drawBitmap(popupItem._image2, 
					(640.0f*mScale-popupItem._image1.getWidth())/2.0f-mEscapeItemPx, (960.0f*mScale-popupItem._image1.getHeight())/2.0f, popupItem._paint2);
			
			if(mStatus == STATUS_HUNT){
				//照準
				if(centerTimer < 20){
					centerTimer++;
					
					// A new Paint is made on each frame that shows the marker.
					Paint paint = new Paint();
					paint.setColor(Color.argb(120, 255, 0, 0));
					paint.setAntiAlias(true);
					mCanvas.drawCircle(center.x, center.y, 30.0f*mScale, paint);
				}else if(centerTimer < 40){
					centerTimer++;

				}else{
					centerTimer = 0;
				}
				
				
				
				// The reticle bitmap is centered on mTargetPos.
				mCanvas.drawBitmap(mTargetImage, mTargetPos.x - mTargetImage.getWidth()/2, mTargetPos.y - mTargetImage.getHeight()/2, mPaint);
			}
			
			
			//ダメージ表示
			int i;
			for(i=0; i<mHitPanels.size(); i++){
				FadeImageView hit = mHitPanels.get(i);
				mCanvas.drawBitmap(hit._image1, hit._px - hit._image1.getWidth()/2, hit._py - hit._image1.getHeight()/2, mPaint);
			
			}

			// The gun is drawn 10 design units lower for 5 frames after a shot.
			if(shotTimer > 0){
				shotTimer--;
				mCanvas.drawBitmap(mGunImage, 0, mScale*10, mPaint);
			}else{
				mCanvas.drawBitmap(mGunImage, 0, mScale*0, mPaint);
			}
			
			if(mStatus == STATUS_HUNT){
				
				// Buttons are opaque when shots are allowed and at alpha 0x78 during the
				// countdown.
				if(mCountDownTimer == 0){
					mShotBtn1._paint.setAlpha(0xFF);
					mShotBtn2._paint.setAlpha(0xFF);
				}else{
					mShotBtn1._paint.setAlpha(0x78);
					mShotBtn2._paint.setAlpha(0x78);
				}
				if(!mShotBtn1._isHighlighted){
					mCanvas.drawBitmap(mShotBtn1._normal, mShotBtn1._px, mShotBtn1._py, mShotBtn1._paint);
				}else{
					mCanvas.drawBitmap(mShotBtn1._highlight, mShotBtn1._px, mShotBtn1._py, mShotBtn1._paint);
				}
				if(!mShotBtn2._isHighlighted){
					mCanvas.drawBitmap(mShotBtn2._normal, mShotBtn2._px, mShotBtn2._py, mShotBtn2._paint);
				}else{
					mCanvas.drawBitmap(mShotBtn2._highlight, mShotBtn2._px, mShotBtn2._py, mShotBtn2._paint);
				}
			}else if(mStatus == STATUS_WIN){
				mCanvas.drawBitmap(mCageImage, mScale*0, mCagePy, mPaint);
				
				mCanvas.drawBitmap(mGetImage, 120*mScale, 560*mScale, mPaint);
				
				// The new-record badge appears only when this win was a first capture.
				if(popupIsNewItem){
					mCanvas.drawBitmap(mNewImage, 40*mScale, 240*mScale, mPaint);
				}
			}else if(mStatus == STATUS_LOSE){
				mCanvas.drawBitmap(mLostImage, 120*mScale, 560*mScale, mPaint);
			
			}
			
			
			
			
			//ボタン	
			if(!mBtn1._isHighlighted){
				// The button is drawn 50 design units lower than on the map, matching the
				// hunt-mode hit test.
				mCanvas.drawBitmap(mBtn1._normal, mBtn1._px, mBtn1._py+50*mScale, mBtn1._paint);
			}else{
				mCanvas.drawBitmap(mBtn1._highlight, mBtn1._px, mBtn1._py+50*mScale, mBtn1._paint);
			}
			
			
			// One shell per shot left, stacked upward from y 600 in 42-unit steps (72 minus 30 of
			// overlap): for 3 shots at y 600, 558 and 516.
			for(i=0; i<this.atkCount; i++){
				float _py = 600*mScale - i * (mDanganImg.getHeight()-30*mScale);
				mCanvas.drawBitmap(mDanganImg, 630*mScale-mDanganImg.getWidth(), _py, mPaint);
			}
			
			mCanvas.drawBitmap(mGunLvImg, 624*mScale-mGunLvImg.getWidth(), 650*mScale, mPaint);
			mCanvas.drawText("Lv." + String.valueOf(mGunLv + 1), 600*mScale, 710*mScale, mStatusPaint);
			
			mCanvas.drawBitmap(mMeter2, mScale*0, 0*mScale, mPaint);
			mCanvas.drawText(String.valueOf(itemHp) + " / " + String.valueOf(itemHpMax), 594*mScale, 90.0f*mScale, mStatusPaint);
			mCanvas.drawBitmap(mMeter3,  mItemHpRectSrc, mItemHpRectDest, mPaint);
			
			
			//アイテム名表示
			mCanvas.drawText(popupName, 94*mScale, 50.0f*mScale, mItemNamePaint);
			
			// Above 60 frames the first countdown image shows; from 60 down to 1 the second.
			if(mCountDownTimer > COUNT_DOWN/2){
				mCanvas.drawBitmap(mCDImage1, 
						(640.0f*mScale-mCDImage1.getWidth())/2
						, (960.0f*mScale-mCDImage1.getHeight())/2
						, mPaint);
			}else if(mCountDownTimer > 0){
				mCanvas.drawBitmap(mCDImage2, 
						(640.0f*mScale-mCDImage2.getWidth())/2
						, (960.0f*mScale-mCDImage2.getHeight())/2
						, mPaint);
			}
		}
	}
	
	/**
	 * Switches to hunt mode for a sprite: sets up the countdown, name, HP and shots (kept as they
	 * are when isSavedData is true), attack power and reticle speed, resets the cage and loss
	 * offset, starts the reticle at center, shows the ad and saves the hunt so it can be resumed.
	 */
	private void goHunt(FadeImageView item, boolean isSavedData){
		ItemData data = item._itemData;
		
		//ヒット表示
		mHitPanels = new ArrayList<FadeImageView>();
		
		popupItem = item;
		
		mCountDownTimer = COUNT_DOWN;
		
		mStatus = STATUS_HUNT;
		
		popupIds = data.getItemId();
		popupName = ItemCSV.getInstance(mContext).getItemName(popupIds);
		
		//初めての捕獲の場合
		if(!PrefDAO.isSavedItem(mContext, data.getItemId())){
			popupName = "???";
			
			popupIsNewItem = true;
			
		}else{
			popupIsNewItem = false;
		}

		// Loaded even when resuming, though it is only applied to atkCount for a new hunt.
		atkCountMax = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CURRENT_ATK_COUNT_MAX");
		
		if(!isSavedData){
			itemHp = data.getHp();
			atkCount = atkCountMax;
		}
		// Full HP always comes from the item data, so a resumed hunt's bar is drawn against the
		// true maximum.
		itemHpMax = data.getHp();
		float per = (float)itemHp / itemHpMax;
		mItemHpRectDest.right = 40*mScale+562*mScale * per;
		

		atkPoint = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CURRENT_ATK_POINT");
		//目標の移動スピード
		speed = data.getTargetSpeed();
		
		currentRadian = 0;
		
		shotTimer = 0;
		
		// The cage starts just above the top edge, ready to descend on a win.
		mCagePy = 0 - mCageImage.getHeight();
		mEscapeItemPx = 0.0f;
		
		
		//スタート位置
		mTargetPos = new PointF(center.x, center.y);
		setNextPoint();
		
		Sound.seCountDown.start();

		mSVC.showAd();
		
		
		//アイテムデータの保存
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_HUNTING_ITEM_ID", popupIds);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ITEM_HP_LEFT", itemHp);
		PrefDAO.setValueWithKey(mContext, "SAVED_KEY_ATK_COUNT_LEFT", atkCount);
	}
	

	/**
	 * Angle in degrees of the last target point on the circle; goHunt resets it to 0.
	 */
	private float currentRadian = 0;
	private PointF toPoint;
	private PointF diffSize;
	/**
	 * Steps per leg and steps left. timer is also reused as the frame counter for the win and loss
	 * animations.
	 */
	private int count;//スピードから算出
	private int timer;//現在の残りカウント
	private int speed = 60;//カウント数
	/**
	 * Picks the next point on the circle of radius 320 design units around center, 140 to 220
	 * degrees past the last one, and sets up the steps to reach it. Example: last 300 plus random
	 * 50 plus 140 gives 490, wrapped to 130.
	 */
	private void setNextPoint(){
		Random r = new Random();
		
		int rand = r.nextInt(81);
		
		float radian = rand + currentRadian + 140f;
		
		// One wrap is enough: the previous angle is at most 360 and the step at most 220, so the
		// largest value, 580, becomes 220.
		if(radian > 360)radian = radian - 360f;
		
		
		currentRadian = radian;
		toPoint = getPoint(
		center,
		320*mScale, //半径
		radian);
		
		// Logs the new target and the current reticle position at verbose level on each leg.
		Log.v("TEST", 
				String.valueOf(toPoint.x) + ":" + String.valueOf(toPoint.y) + "   "
		+ String.valueOf(mTargetPos.x) + ":" + String.valueOf(mTargetPos.y));
		// Measured from the reticle's current position, so a leg starts wherever the last one
		// stopped.
		diffSize = new PointF(toPoint.x - mTargetPos.x, toPoint.y - mTargetPos.y);

		// count and timer are set equal, so each leg lasts exactly speed frames.
		count = speed;
		timer = count;
	}
	
	//基準点から指定距離・角度の座標を算出
	private PointF getPoint(PointF basePoint, float length, float radian){
		//指定角度の座標を求める
		float x = (float)(basePoint.x + length * Math.cos(radian / 180 * Math.PI));
		// Screen y grows downward, so larger angles move the point clockwise.
		float y = (float)(basePoint.y + length * Math.sin(radian / 180 * Math.PI));
		PointF vertex = new PointF(x, y);
		return vertex;
	}
	
	
	
	/**
	 * Counts how many of the current stage's items have ever been captured, giving the progress
	 * marks and the spawn pool size.
	 */
	private void setProgress(){
		
		SparseArray<ItemCSV._Item> itemDatas = ItemCSV.getInstance(mContext).getAreaItem(mCurrentStageId);
		mProgressMax = itemDatas.size();
		mProgress = 0;
		int i;
		for(i=0; i<itemDatas.size(); i++){
			int key = itemDatas.keyAt(i);
			ItemCSV._Item item = itemDatas.get(key);
			if(PrefDAO.isSavedItem(mContext, item.getItemId())){
				mProgress++;
			}
		}

	}
	

	
	// アイテム作成（進捗に応じた候補からランダム）
	private FadeImageView createItem(Long currentTimeStamp){

		// The stage's candidate items come from ItemCSV.
		SparseArray<ItemCSV._Item> itemDatas = ItemCSV.getInstance(mContext).getAreaItem(mCurrentStageId);
		
		// Picks uniformly among the first progress+1 items in ascending key order, capped at the
		// list size. Example: 2 of 5 captured allows indices 0 to 2.
		int rcount = mProgress+1;
		if(rcount > itemDatas.size()) rcount =  itemDatas.size();
		
		Random rid = new Random();
		int rIndex = rid.nextInt(rcount);
		
		ItemCSV._Item itemData = itemDatas.valueAt(rIndex);
		
		return createItem(itemData.getItemId(), currentTimeStamp);
				
	}
	
	
	/**
	 * Builds a sprite for an item id: copies CSV values into ItemData, sets the animation pace,
	 * scales cached frame bitmaps, and picks a side and a stage-specific height.
	 */
	private FadeImageView createItem(int itemId, Long currentTimeStamp){
		
		ItemCSV._Item itemData = ItemCSV.getInstance(mContext).get(itemId);
		long createTime = currentTimeStamp;
		// Lifespan is multiplied by 60 and added to the millisecond timestamp.
		long deadTime = (long) (currentTimeStamp + itemData.getLifeSpan()*60.0f);
		int rare = itemData.getRare();
		float size = itemData.getSize();
		float speed = itemData.getSpeed();
		int targetSpeed = itemData.getTargetSpeed();
		int hp = itemData.getHp();
		
		ItemData data = new ItemData();
		
		data.setItemId(itemId);
		data.setCreateTime(createTime);
		data.setDeadTime(deadTime);
		data.setRare(rare);
		data.setSpeed(speed);
		data.setTargetSpeed(targetSpeed);
		data.setHp(hp);
		
		FadeImageView item = new FadeImageView(mContext, this);
		
		// Faster items animate faster, with a floor of 10. Example: speed 1.5 gives 15; speed 2.5
		// gives 5, raised to 10.
		item._anime_duration = 30 - (int)(10.0f * speed);
		if(item._anime_duration < 10) item._anime_duration = 10;
			
		item._isNightMode = false;
		
		//画像
		String fileName1 = "img_item" + String.format("%1$02d", itemId) + "_01";
		String fileName2 = "img_item" + String.format("%1$02d", itemId) + "_02";
		int resId = mRes.getIdentifier(fileName1, "drawable", mContext.getPackageName());
		int resId2 = mRes.getIdentifier(fileName2, "drawable", mContext.getPackageName());
		
		
		// Decoded once per resource id and kept in mBitmapList for later spawns of the same item.
		Bitmap bm = mBitmapList.get(resId);
		if(bm == null){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			bm = BitmapFactory.decodeResource(mContext.getResources(), resId ,opt);
			mBitmapList.put(resId, bm);
		}
		item._image1 = bm;
		
		// Scaled by mScale times the item's CSV size, giving the sprite its own bitmap apart from
		// the cache.
		item._image1 = Bitmap.createScaledBitmap(item._image1,
				(int)(item._image1.getWidth()*mScale*size),
				(int)(item._image1.getHeight()*mScale*size), true);
		// At the same size the scaled bitmap is the cached one, which releaseBitmap would recycle.
		if(item._image1 == bm) item._image1 = bm.copy(bm.getConfig(), false);
		
		Bitmap bm2 = mBitmapList.get(resId2);
		if(bm2 == null){
			BitmapFactory.Options opt = new BitmapFactory.Options();
			opt.inPreferredConfig = Bitmap.Config.RGB_565;
			bm2 = BitmapFactory.decodeResource(mContext.getResources(), resId2 ,opt);
			mBitmapList.put(resId2, bm2);
		}
		item._image2 = bm2;
		
		item._image2 = Bitmap.createScaledBitmap(item._image2,
				(int)(item._image2.getWidth()*mScale*size),
				(int)(item._image2.getHeight()*mScale*size), true);
		if(item._image2 == bm2) item._image2 = bm2.copy(bm2.getConfig(), false);
		
		Random r = new Random();
		// A coin flip picks the side, and the sprite starts just off-screen on that side, facing
		// inward.
		if(r.nextInt(2) == 0){
			item._isLeftDirection = true;
			item._px = 640*mScale;
		}else{
			item._isLeftDirection = false;
			
			item._px = 0 - item._image1.getWidth();
		}
		
		//アイテム下端の限界位置
		float rinkai = 850*mScale;
		float top = 260*mScale;
		
		// The vertical band depends on stage and item type. Example for other stages: a random y
		// of 230 to 679, pulled up so the bottom edge stays at or above 850.
		switch(mCurrentStageId){
		case 2: {
			switch(ItemCSV.getInstance(mContext).getType(itemId)){
			case 1: {
				int range = 430 - 310;
				float posY = r.nextInt(range);
				// Stage 2, type 1: y is 168 to 287 design units, with no bottom clamp.
				posY = (310 - 142 + posY) * mScale;
				item._py = posY;
				
				break;
			}
			default: {
				int range = 340;
				float posY = r.nextInt(range);
				posY = (340 + posY) * mScale;
				if(item._image1.getHeight() + posY > rinkai){
					posY = rinkai - item._image1.getHeight() ;
				}
				item._py = posY;

				break;
			}
			}
			break;
		}case 3: {
			switch(ItemCSV.getInstance(mContext).getType(itemId)){
			case 2: {
				int range = 140;
				float posY = r.nextInt(range);
				posY = (540 + posY) * mScale;
				if(item._image1.getHeight() + posY > rinkai){
					posY = rinkai - item._image1.getHeight() ;
				}
				item._py = posY;
				break;
			}
			default: {
				int range = 232;
				float posY = r.nextInt(range);
				posY = (128 + posY) * mScale;
				// Stage 3, other types: y is 128 to 359, with the bottom edge clamped to 480
				// rather than 850.
				float rink = 480*mScale;
				if(item._image1.getHeight() + posY > rink){
					posY = rink - item._image1.getHeight() ;
				}
				item._py = posY;
				break;
			}
			}
			break;
		}default:{
			int range = 450;
			float posY = r.nextInt(range);
			posY = (230 + posY) * mScale;
			if(item._image1.getHeight() + posY > rinkai){
				posY = rinkai - item._image1.getHeight() ;
			}
			item._py = posY;
			break;
		}}

		
		
		
		
		
		// The data is attached last; everything above reads itemData directly.
		item._itemData = data;
		
		return item;
		
	}
	
	
	
	/**
     * ビットマップ解放処理
     */
    public void releaseBitmap(){
    	
    	// Paints and tracker are nulled and every bitmap is recycled. After this only a fresh
    	// surfaceCreated can run frames again.
    	mTextPaint = null;
    	mPopupNamePaint = null;
    	
    	if(popupItemImage != null){
    		popupItemImage.recycle();
    		popupItemImage = null;
    	}
    	
		if(mBg != null){
			mBg.recycle();
			mBg = null;
		}
		// Each live sprite releases its own scaled bitmaps, and the map is then nulled.
		if(mItems != null){

			FadeImageView item;
			for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
			    item = entry.getValue();
			    item.releaseBitmap();
			}
			mItems = null;
		}

		if(mTargetImage != null){
			mTargetImage.recycle();
			mTargetImage = null;
		}
		if(mBoatImage != null){
			mBoatImage.recycle();
			mBoatImage = null;
		}
		if(mGunImage != null){
			mGunImage.recycle();
			mGunImage = null;
		}
		if(mCageImage != null){
			mCageImage.recycle();
			mCageImage = null;
		}
		
		if(mProgressOnImg != null){
			mProgressOnImg.recycle();
			mProgressOnImg = null;
		}
		if(mProgressOffImg != null){
			mProgressOffImg.recycle();
			mProgressOffImg = null;
		}
		
		if(mGunLvImg != null){
			mGunLvImg.recycle();
			mGunLvImg = null;
		}
		
		if(mDanganImg != null){
			mDanganImg.recycle();
			mDanganImg = null;
		}
		if(mCDImage1 != null){
			mCDImage1.recycle();
			mCDImage1 = null;
		}
		
		if(mCDImage2 != null){
			mCDImage2.recycle();
			mCDImage2 = null;
		}
		if(mGetImage != null){
			mGetImage.recycle();
			mGetImage = null;
		}
		if(mLostImage != null){
			mLostImage.recycle();
			mLostImage = null;
		}
		if(mNewImage != null){
			mNewImage.recycle();
			mNewImage = null;
		}
		
		if(mBtn1 != null){
			mBtn1.releaseBitmap();
			mBtn1 = null;
		}
		if(mShotBtn1 != null){
			mShotBtn1.releaseBitmap();
			mShotBtn1 = null;
		}
		if(mShotBtn2 != null){
			mShotBtn2.releaseBitmap();
			mShotBtn2 = null;
		}
		mTracker = null;
		
		mPaint = null;
		if(mMeter1 != null){
			mMeter1.recycle();
			mMeter1 = null;
		}
		if(mMeter2 != null){
			mMeter2.recycle();
			mMeter2 = null;
		}
		
		if(mMeter3 != null){
			mMeter3.recycle();
			mMeter3 = null;
		}
		if(mMeter4 != null){
			mMeter4.recycle();
			mMeter4 = null;
		}
		mDepthPaint = null;
		mOxPaint = null;
		
		
		// The shared cache is recycled separately. createItem gives every sprite its own copy, so
		// the cache can be freed without touching sprite bitmaps.
		int size = mBitmapList.size();
		for(int i=0; i < size; i++){
			int key = mBitmapList.keyAt(i);
			Bitmap b = mBitmapList.get(key);
			if(b != null && !b.isRecycled()) b.recycle();
		}
		mBitmapList.clear();
		
		// Requests a garbage collection after releasing the bitmaps.
		System.gc();

    }
}
