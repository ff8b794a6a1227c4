/*
 * Shows the saved room items as a translucent surface drawn above the window: items swim left and
 * right, groups of customers cross the screen, and a header shows the item count, total rare value
 * and money. surfaceCreated loads every bitmap and builds the items from PrefDAO, then starts a
 * Handler loop. On each pass the loop runs setView to advance state and settle customer visits
 * against saved prefs, then doDraw to paint a frame. mItems holds the items for logic; tempItems
 * holds the same objects in drawing order. surfaceDestroyed stops the loop and frees the bitmaps,
 * and a touch on the button asks the controller to show the item table.
 */
package com.norreto.game.view.myroom;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.os.Debug;
import android.os.Handler;
import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.norreto.game.controller.myroom.MyroomViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.csv.ItemCSV;
import com.norreto.game.db.data.ItemData;
import com.norreto.game.view.game.ButtonView;
import com.norreto.game.view.game.FadeImageView;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class MyroomSurface extends SurfaceView implements SurfaceHolder.Callback {
	private Context				mContext = null;
	private SurfaceHolder		mHolder = null;
	private Handler				mHandler = new Handler();
	private Runnable			mRunnable = null;
	private Canvas				mCanvas = null;
	
	private float				mScale = 0;
	
	private MyroomViewController			mMVC = null;
	private Resources					mRes = null;
	/**
	 * Keyed by each item's creation time as a string; setView parses the same key back with
	 * Long.valueOf to delete that item's saved data.
	 */
	private HashMap<String, FadeImageView>	mItems = null;
	/**
	 * Same objects as mItems, sorted by bottom edge (_py plus image height) so lower items are
	 * drawn later and appear in front; rebuilt whenever items are removed.
	 */
	private ArrayList<FadeImageView>		tempItems = null;
	/**
	 * Customer groups keyed by the millisecond timestamp at which each appeared.
	 */
	private HashMap<String, CustomerView>	mCustomers = null;
	private Bitmap						mBg = null;
	private Bitmap						mBg2 = null;
	private Bitmap						mHeader = null;
	private ButtonView					mBtn1 = null;
	private int							mMoney = 0;
	/**
	 * Sum of the rare values of all items in mItems, recounted from zero every frame.
	 */
	public int							mRare = 0;
	private int							mItemCount = 0;
	private int							mItemMax = 0;
	private Paint						mTextPaint = new Paint();
	private Paint						mPaint = new Paint();
	/**
	 * Millisecond time of the last customer appearance; setView rereads it from prefs every frame.
	 */
	private Long						lastCustomerAppearTime;
	private final float					ITEM_SPEED = 2;
	
	/**
	 * All loading waits for surfaceCreated. A translucent format with z-order on top lets the
	 * per-frame transparent clear show the window beneath.
	 */
	public MyroomSurface(Context context, MyroomViewController mvc)
	{
		super(context);
		setZOrderOnTop(true);
		
		mHolder = getHolder();
		mHolder.setFormat(PixelFormat.TRANSLUCENT);
		mHolder.addCallback(this);
		
		mContext = context;
		mMVC = mvc;
		mRes = mContext.getResources();
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		Context context = mContext;
		
		// Every coordinate and bitmap size below is laid out for a 640-wide design and multiplied
		// by mScale; with mScale 1.5 the background becomes 960 by 1440.
		mScale = Util.getScaleSize(context);
		
		mTextPaint = new Paint();
		mTextPaint.setAntiAlias(true);
		mTextPaint.setTextSize(28 * mScale);
		mTextPaint.setColor(Color.BLACK);
		mTextPaint.setTextAlign(Align.RIGHT);
		
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setFilterBitmap(true);
		mPaint.setAlpha(255);
		
		lastCustomerAppearTime = PrefDAO.getLastCustomerAppearTime(mContext);
		mItemMax = PrefDAO.getValueWithKey(mContext, "SAVED_KEY_ITEM_DISPLAY_COUNT_MAX");
		
		BitmapFactory.Options opt = new BitmapFactory.Options();
		// RGB_565 uses half the memory per pixel of ARGB_8888 and has no alpha channel.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		
		mBg = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_myroom, opt); 
		mBg = Bitmap.createScaledBitmap(mBg, (int)(640 * mScale), (int)(960 * mScale), true);
		mBg2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_blur, opt); 
		// The blurred layer is 1136 design pixels tall, unlike the 960 of mBg, and doDraw draws it
		// 176 pixels higher, over the items.
		mBg2 = Bitmap.createScaledBitmap(mBg2, (int)(640 * mScale), (int)(1136 * mScale), true);
		
		mHeader = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.header_myroom); 
		mHeader = Bitmap.createScaledBitmap(mHeader, (int)(640 * mScale), (int)(88 * mScale), true); 
		
		mBtn1 = new ButtonView(context, this);
		mBtn1._normal = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_suisou);
		mBtn1._normal = Bitmap.createScaledBitmap(mBtn1._normal, (int)(180 * mScale), (int)(70 * mScale), true);
		mBtn1._highlight = BitmapFactory.decodeResource(this.getResources(), R.drawable.btn_suisou_highlighted);
		mBtn1._highlight = Bitmap.createScaledBitmap(mBtn1._highlight, (int)(180 * mScale), (int)(70 * mScale), true);
		mBtn1._px = (int)(456 * mScale);
		mBtn1._py = (int)(92 * mScale);
		
		mItems = new HashMap<String, FadeImageView>();
		tempItems = new ArrayList<FadeImageView>();
		mCustomers = new HashMap<String, CustomerView>();
		
		ArrayList<ItemData> itemDatas = PrefDAO.getMyroomData(mContext);
		
		
		for(int i = 0; i < itemDatas.size(); i++) {
			ItemData itemData = itemDatas.get(i);
			
			int itemId = itemData.getItemId();
			float size = itemData.getSize();
			Random r = new Random();
			
			FadeImageView item = new FadeImageView(mContext, this);
			
			// Faster items get shorter animation cycles. Speed 1.5 gives 30 - 15 = 15 frames.
			// Speed 2.1 gives 30 - 21 = 9, which is raised to 10.
			item._anime_duration = 30 - (int)(itemData.getSpeed() * 10);
			if(item._anime_duration < 10) {
				item._anime_duration = 10;
			}
			item._isNightMode = false;
			
			// The id is zero-padded to two digits, so id 7 loads img_item07_01 and img_item07_02.
			String fileName1 = "img_item" + String.format("%1$02d", itemId) + "_01";
			String fileName2 = "img_item" + String.format("%1$02d", itemId) + "_02";
			
			
			int resId1 = mRes.getIdentifier(fileName1, "drawable", mContext.getPackageName());
			int resId2 = mRes.getIdentifier(fileName2, "drawable", mContext.getPackageName());
			
			item._image1 = BitmapFactory.decodeResource(this.getResources(),
					resId1, opt);
			// Both frames are scaled by mScale times the item's own size. A 100-pixel image with
			// mScale 1.5 and size 0.8 becomes 120 pixels.
			item._image1 = Bitmap.createScaledBitmap(
					item._image1,
					(int)(item._image1.getWidth() * mScale * size),
					(int)(item._image1.getHeight() * mScale * size),
					true);

			item._image2 = BitmapFactory.decodeResource(this.getResources(),
					resId2, opt);
			
			item._image2 = Bitmap.createScaledBitmap(
					item._image2,
					(int)(item._image2.getWidth() * mScale * size),
					(int)(item._image2.getHeight() * mScale * size),
					true);

			// The starting left edge falls between 40 and 439 design pixels.
			int tempX = (int)((r.nextInt(400) + 40) * mScale);
			item._px = tempX;
			
			ItemCSV itemCsv = ItemCSV.getInstance(mContext);
			int type = itemCsv.getType(itemId);
			float _h = 200 * mScale;
			// The item type picks a vertical band for the top edge: 88 to 99 for type 1, 488 to
			// 507 for type 2, and 90 to 289 for others. Others are then moved up so their bottom
			// stays at or above 464. Example at mScale 1: top 280 with a 200-pixel image gives 480
			// > 464, so the top becomes 264.
			switch (type) {
			case 1:
				_h = (r.nextInt(12) + 88);
				_h = _h * mScale;
				break;
			case 2:
				_h = (r.nextInt(20) + 488);
				_h = _h * mScale;
				break;
			default:
				_h = ((r.nextInt(200) + 90)) * mScale;
				float rink = 464  * mScale;
				if(_h + item._image1.getHeight() > rink) {
					_h = rink - item._image1.getHeight();
				}
				break;
			}
			item._py = _h;
			
			
			// Roughly half the items are set to start moving right.
			int _left =  r.nextInt(2);
			if(_left == 0) {
				item._isLeftDirection = false;
			}
			
			// Random starting timers keep items from animating in step; _timer stays below
			// _anime_duration.
			int _moveTimer = r.nextInt(200);
			item._moveTimer = _moveTimer;
			
			int _timer = r.nextInt(item._anime_duration);
			item._timer = _timer;
			
			item._itemData = itemData;
			
			// Two items with the same creation time would share a key, and the later one would
			// replace the earlier.
			mItems.put(String.valueOf(itemData.getCreateTime()), item);
		}
		
		tempItems = new ArrayList<FadeImageView>();  
		
		for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
		    
		    FadeImageView temp = entry.getValue();
		    tempItems.add(temp);
		}
		// Ascending bottom edge; integer subtraction of the two pixel values gives the order.
		Collections.sort(tempItems, new Comparator<FadeImageView>(){  

		     @Override  
		     public int compare(FadeImageView obj1, FadeImageView obj2) {  
		      int val1 = (int)(obj1._py + obj1._image1.getHeight());
		      int val2 = (int)(obj2._py + obj2._image1.getHeight());
		      return val1 - val2;
		         
		     }
		});
				
		// Each frame updates, clears and draws, then reposts itself with no delay. A frame that
		// throws is printed and skipped, and a locked canvas is still posted, so the loop goes on
		// until surfaceDestroyed removes it.
		mRunnable = new Runnable()
		{
			public void run()
			{
				try
				{
					setView();
					mCanvas = mHolder.lockCanvas();
					try
					{
						mCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR); 
						doDraw();
					}
					finally
					{
						mHolder.unlockCanvasAndPost(mCanvas);
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				mHandler.postDelayed(this, 0L);
			};
		};
		
		// The Handler was created on the thread that built this view, so every frame runs on that
		// thread's looper.
		mHandler.postDelayed(mRunnable, 1);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int surface_w,
			int surface_h) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The callbacks are removed before the bitmaps are freed, so no later frame draws with
		// recycled bitmaps.
		mHandler.removeCallbacks(mRunnable);
		releaseBitmap();
	}
	
	/**
	 * Hit-tests against the normal bitmap's bounds. ACTION_DOWN highlights the button and opens
	 * the item table at once, and ACTION_UP clears the highlight. Returning true keeps the rest of
	 * the gesture coming here.
	 */
	public boolean onTouchEvent(MotionEvent event) 
	{    
        switch (event.getAction()) 
        {    
        case MotionEvent.ACTION_DOWN:         	
        	if(event.getX() >= mBtn1._px && event.getX() < mBtn1._px + mBtn1._normal.getWidth()) {
        		if(event.getY() >= mBtn1._py && event.getY() < mBtn1._py + mBtn1._normal.getHeight()) {
        			mBtn1._isHighlighted = true;
        			mMVC.onItemTableShow();
        		}
        		
        	}
        
            break;
        case MotionEvent.ACTION_MOVE:         
            break; 
        case MotionEvent.ACTION_UP:
        	if(mBtn1 != null) {
        		
    			mBtn1._isHighlighted = false;
    		}
            break; 
        case MotionEvent.ACTION_CANCEL:
            break;
        case MotionEvent.ACTION_OUTSIDE:
            break;
        } 
        
        return true; 
    }
	
	/**
	 * Per-frame state step. It recounts and moves the items, blinks and then deletes dead ones,
	 * settles visits missed while the room was away, spawns a visible customer group, advances the
	 * groups, and reloads money.
	 */
	private void setView() {
		mRare = 0;
		mItemCount = 0;
		ArrayList<String> delKeys = new ArrayList<String>();
		for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
		    String key = entry.getKey();
		    FadeImageView item = entry.getValue();
		    mRare += item._itemData.getRare();
		    mItemCount++;
		    // Dead items stop moving and blink, with alpha toggled every 6 frames. Once
		    // _dead_timer reaches 101 they are queued for deletion.
		    if(item._isDead) {
		    	item._dead_timer++;
		    	if(item._dead_timer % 6 == 0) {
		    		if(item._paint1.getAlpha() > 0) {
		    			item._paint1.setAlpha(0);
		    		} else {
		    			item._paint1.setAlpha(255);
		    		}
		    	}
		    	
		    	if(item._dead_timer > 100) {
		    		delKeys.add(key);
		    	}
		    	
		    	continue;
		    }
		    // Moves speed * 2 * mScale per frame. It turns right once its right edge is left of
		    // 100 design pixels, and turns left once its left edge passes 580.
		    if(item._isLeftDirection) {
		    	item._px -= item._itemData.getSpeed() * 2 * mScale;
		    	if(item._px + item._image1.getWidth() < 100 * mScale) {
		    		item._isLeftDirection = false;
		    	}
		    	item.animation();
		    } else {
		    	item._px += item._itemData.getSpeed() * 2 * mScale;
		    	if(item._px > 580 * mScale) {
		    		item._isLeftDirection = true;
		    	}
		    	item.animation();
		    }
		    // Death is found by comparing the wall clock to the item's dead time, so blinking
		    // starts on the next frame.
		    long currentTimeStamp = new Date().getTime();
		    if(!item._isDead && currentTimeStamp > item._itemData.getDeadTime()) {
		    	item._isDead = true;
		    }
		}
		
		// Deletion is done after the loop because removing from mItems while iterating its
		// entrySet would throw ConcurrentModificationException.
		for(int i = 0; i < delKeys.size(); i++) {
			String key = delKeys.get(i);
			PrefDAO.removeMyroomData(mContext, Long.valueOf(key));
			mItems.remove(key);
		}
		// doDraw iterates tempItems, so it must be rebuilt or it would keep drawing deleted items.
		if(delKeys.size() > 0) {
			tempItems = new ArrayList<FadeImageView>();  
			
			for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
			    
			    FadeImageView temp = entry.getValue();
			    tempItems.add(temp);
			}
			Collections.sort(tempItems, new Comparator<FadeImageView>(){  

			     @Override  
			     public int compare(FadeImageView obj1, FadeImageView obj2) {  
			      int val1 = (int)(obj1._py + obj1._image1.getHeight());
			      int val2 = (int)(obj2._py + obj2._image1.getHeight());
			      return val1 - val2;
			         
			     }
			});
		}
		
		
		
		Long currentTimeStamp = new Date().getTime();
		
		lastCustomerAppearTime = PrefDAO.getLastCustomerAppearTime(mContext);
		
		long diffTimeStamp = currentTimeStamp - lastCustomerAppearTime;
		
		long span = mRes.getInteger(R.integer.MY_ROOM_APPEAR_SPAN); 
		
		// Whole spans since the last appearance. With span 60000 and 150000 ms elapsed, loop is 2.
		int loop = (int)(diffTimeStamp / span);
		int backgroundCustomer = 0;
		int totalPaid = 0;
		
		// settle the visits that happened while the room was not shown
		if(loop > 1) {
			// Entered only when two or more spans passed. Each entry stores at index 0 how many
			// spans the item lived since the last appearance, with its dead time capped at now,
			// and at index 1 its rare value. An item that died before the last appearance gets
			// zero or a negative count and is treated as used up.
			SparseArray<SparseIntArray> tempDatas = new SparseArray<SparseIntArray>();
			if(mItems.size() != 0) {
				for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
				    String key = entry.getKey();
				    FadeImageView item = entry.getValue();
				    long deadTime = item._itemData.getDeadTime();
				    if(deadTime > currentTimeStamp) {
				    	deadTime = currentTimeStamp;
				    }
				    long diff = deadTime - lastCustomerAppearTime;
				    Integer loop2 = (int)(diff / span);
				    Integer rare = item._itemData.getRare();
				    SparseIntArray tempData = new SparseIntArray();
				    tempData.put(0, loop2);
				    tempData.put(1, rare);
				    
				    tempDatas.put(tempDatas.size(), tempData);
				}
			}
			
			// Each pass stands for one missed span. It sums the rare values of items with spans
			// left, counts those down, and draws 1 to CUSTOMER_MAX visitors. Items reaching zero
			// drop out one pass later, so an item with count 2 gives three passes; visitors are
			// counted in all three but can pay only in the first two. With no items the loop never
			// runs.
			while(tempDatas.size() > 0) {
				int i = 0;
				int totalRare = 0;
				SparseIntArray tempDelKeys = new SparseIntArray();
				for(i = 0; i < tempDatas.size(); i++) {
					SparseIntArray tempData = tempDatas.valueAt(i);
					int key = tempDatas.keyAt(i);
					int tempLoop = tempData.get(0);
					int tempRare = tempData.get(1);
					
					if(tempLoop > 0) {
						totalRare += tempRare;
						tempLoop--;
						
						SparseIntArray newData = new SparseIntArray();
						newData.put(0, tempLoop);
					    newData.put(1, tempRare);
						// Putting under an existing key replaces the value, so the array's size
						// and index order stay fixed while it is walked by index.
						tempDatas.put(key, newData);
					} else {
						tempDelKeys.put(tempDelKeys.size(), key);
					}
				}
				
				// drop the items whose visits are used up
				for(int j = 0; j < tempDelKeys.size(); j++) {
					int key = tempDelKeys.get(j);
					tempDatas.remove(key);
				}
				// Random.nextInt needs a positive bound, so the saved CUSTOMER_MAX must be at
				// least 1.
				int rand = new Random().nextInt(PrefDAO.getValueWithKey(mContext, "SAVED_KEY_CUSTOMER_MAX"));
				backgroundCustomer += rand + 1;
				if(totalRare != 0) {
					// The payment chance is (totalRare + 1) / 100; a total of 30 pays 31% of the
					// time. A total of 100 or more always pays. The amount is CUSTOMER_TANKA per
					// visitor, rand + 1.
					if(totalRare < 100) {
						int r = new Random().nextInt(100);
						if(r <= totalRare) {
							totalPaid += mRes.getInteger(R.integer.CUSTOMER_TANKA) * (rand + 1);
						}
					} else {
						totalPaid += mRes.getInteger(R.integer.CUSTOMER_TANKA) * (rand + 1);
					}
				}
				
			}
			int currentMoney = PrefDAO.getMoney(mContext);
			currentMoney += totalPaid;
			// Money is capped at 99,999,999 before being saved.
			if(currentMoney > 99999999) {
				currentMoney = 99999999;
			}
			PrefDAO.setMoney(mContext, currentMoney);
			mMoney = currentMoney;
			
			// The toast is skipped when no visitor was counted, as when the room has no items.
			if(backgroundCustomer > 0) {
				String 	msg = "";
				msg += String.valueOf(backgroundCustomer);
				msg += "有人来访\n得到了";
				msg += "¥";
				msg += Util.toMoneyFormat(totalPaid);
				msg += "入场费。";
				
				
				
				Toast.makeText(mContext, 
						msg, 
						Toast.LENGTH_LONG).show();
			}
		}
		
		// At most one visible group spawns per frame. Saving now as the last appearance drops loop
		// to 0 until another span passes, which also keeps the missed visits above from being
		// settled twice.
		if(loop > 0) {
			PrefDAO.setLastCustomerAppearTime(mContext, currentTimeStamp);
			CustomerView customer = new CustomerView(mContext, this);
			mCustomers.put(String.valueOf(currentTimeStamp), customer);
			customer._px = -94 * mScale * customer._customerCount / 2;
			customer._py = 651 * mScale;
		}
		
		
		delKeys = new ArrayList<String>();
		for (Map.Entry<String, CustomerView> entry : mCustomers.entrySet()) {
		    String key = entry.getKey();
		    CustomerView customer = entry.getValue();
		    // Finished groups are collected and removed after the loop, again to avoid modifying
		    // the map during iteration.
		    customer.onFrame();
		    if(customer._isAnimationEnd) {
		    	delKeys.add(key);
		    }
		}
		
		for(int i = 0; i < delKeys.size(); i++) {
			String key = delKeys.get(i);
			mCustomers.remove(key);
		}
		
		// Reread every frame so money changed elsewhere shows up in the header.
		mMoney = PrefDAO.getMoney(mContext);
	}
	
	/**
	 * Paints back to front: background, items in tempItems order, the blurred layer, customers,
	 * header, counters, then the button.
	 */
	private void doDraw()
	{
		mCanvas.drawBitmap(mBg, 0, 0 * mScale, mPaint);
		
		for(int i = 0; i < tempItems.size(); i++) {
			FadeImageView item = tempItems.get(i);
			// Dead items draw only their first frame with the blinking paint. preScale(-1, 1)
			// mirrors around x = 0, so the image width is added to the translation to put a
			// right-facing image back at _px.
			if(item._isDead) {
				Matrix matrix = new Matrix();  
				matrix.preScale(item._isLeftDirection ? 1 : -1, 1);  
				matrix.postTranslate(item._px + (item._isLeftDirection ? 0 : item._image1.getWidth()), item._py);
				mCanvas.drawBitmap(item._image1, matrix, item._paint1);
			}  else if(item._isLeftDirection) {
				mCanvas.drawBitmap(item._image1, item._px, item._py, item._paint1);
				mCanvas.drawBitmap(item._image2, item._px, item._py, item._paint2);
			} else {  
				Matrix matrix = new Matrix();  
				matrix.preScale(-1, 1);
				matrix.postTranslate(item._px + item._image1.getWidth(), item._py);
			    mCanvas.drawBitmap(item._image1, matrix, item._paint1);
			    mCanvas.drawBitmap(item._image2, matrix, item._paint2);
			} 
		}
		
		mCanvas.drawBitmap(mBg2, 0, -176 * mScale, mPaint);
		
		for (Map.Entry<String, CustomerView> entry : mCustomers.entrySet()) {
		    CustomerView customer = entry.getValue();
		    for(int i = 0; i < customer._customers.size(); i++) {
		    	FadeImageView cimg = customer._customers.get(i);
		    	// Each group member is offset by its own _px from the group's position.
		    	mCanvas.drawBitmap(cimg._image1, cimg._px + customer._px, customer._py, customer._paint1);
		    	mCanvas.drawBitmap(cimg._image2, cimg._px + customer._px, customer._py, customer._paint2);
		    	
		    	// The icon sits 80 design pixels right of and 20 above each member.
		    	mCanvas.drawBitmap(cimg._iconImage1, cimg._px + customer._px + 80 * mScale, customer._py - 20 * mScale, cimg._iconPaint1);
		    	mCanvas.drawBitmap(cimg._iconImage2, cimg._px + customer._px + 80 * mScale, customer._py - 20 * mScale, cimg._iconPaint2);
		    }
		    
		}
		
		mCanvas.drawBitmap(mHeader, 0, 0, mPaint);
		
		// mTextPaint is shared and the last draw leaves it right-aligned, so the alignment is set
		// again each frame. Count/max is centred at x 130, rare is centred at 310, and money ends
		// at 595.
		mTextPaint.setTextAlign(Align.CENTER);
		
		String countStr = "";
		
		countStr += String.valueOf(mItemCount);
		countStr += " / ";
		countStr += String.valueOf(mItemMax);
		
		mCanvas.drawText(countStr, 130 * mScale, 48 * mScale, mTextPaint);
		mTextPaint.setTextAlign(Align.CENTER);
		mCanvas.drawText(String.valueOf(mRare), 310 * mScale, 48 * mScale, mTextPaint);
		mTextPaint.setTextAlign(Align.RIGHT);
		mCanvas.drawText(Util.toMoneyFormat(mMoney), 595 * mScale, 48 * mScale, mTextPaint);

		
		// btn 1 drawing
    	if(!mBtn1._isHighlighted) {
    		mCanvas.drawBitmap(mBtn1._normal, mBtn1._px, mBtn1._py, mBtn1._paint);
    	} else {
    		mCanvas.drawBitmap(mBtn1._highlight, mBtn1._px, mBtn1._py, mBtn1._paint);

    	}
		
	}
	
	/**
	 * Frees the item and customer bitmaps and recycles both backgrounds. Each field is nulled, so
	 * a repeated call skips parts already released.
	 */
	public void releaseBitmap()
	{
		if(mItems != null) {
			for (Map.Entry<String, FadeImageView> entry : mItems.entrySet()) {
			    FadeImageView item = entry.getValue();
			    item.releaseBitmap();
			}
			mItems = null;
		}
		if(mCustomers != null) {
			for (Map.Entry<String, CustomerView> entry : mCustomers.entrySet()) {
			    CustomerView item = entry.getValue();
			    item.releaseBitmap();
			}
			mCustomers = null;
		}
		
		if(mBg != null) {
			mBg.recycle();
			mBg = null;
		}
		if(mBg2 != null) {
			mBg2.recycle();
			mBg2 = null;
		}
		
		mHeader = null;
		
		if(mBtn1 != null) {
			mBtn1.releaseBitmap();
			mBtn1 = null;
		}
		
		System.gc();
	}
	
	/**
	 * Prints the Java heap in thousands of bytes and the native heap in millions of bytes to
	 * standard output, and repeats them in a long toast.
	 */
	private void showMemory() {
		
		Runtime runtime = Runtime.getRuntime();
		 int max = (int) runtime.maxMemory() / 1000;
		 int totalMem = (int) runtime.totalMemory() / 1000;
		        int freeMem = (int) runtime.freeMemory() / 1000;
		 String maxstr = "MAX:"+String.valueOf(max);
		 String message1 = "used = " +  Util.toMoneyFormat( totalMem - freeMem)  + "=" + Util.toMoneyFormat(totalMem) + "-" + Util.toMoneyFormat(freeMem);
		 System.out.println(message1);

		        float used = (float) Debug.getNativeHeapAllocatedSize() / 1000 / 1000;
		        String message2 = "使用中 = " + String.format("%,2f", used) + "MB";
		        System.out.println(message2);

		        float free = (float) Debug.getNativeHeapFreeSize() / 1000 / 1000;
		        String message3 = "空 = " + String.format("%,2f", free) + "MB";
		        System.out.println(message3);

		        float allocatedMemory = (float) Debug.getNativeHeapFreeSize() / 1000;

		        Toast.makeText(mContext, 
		        		maxstr + "\n" +
		        		message1 + "\n" +
		        		message2 + "\n" +
		        		message3, 
		        		Toast.LENGTH_LONG).show();
		        
	}
}
