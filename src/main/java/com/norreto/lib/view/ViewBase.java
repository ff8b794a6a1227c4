/*
 * Base for view components that an Activity places into a container, with lifecycle hooks that do
 * nothing by default. Subclasses record their image views and bitmaps in the shared lists, and
 * destroy releases them and drops the container, activity and parent references.
 */
package com.norreto.lib.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * view基类
 */
public abstract class ViewBase {

	protected IViewGroup mParent;
	protected ViewGroup mContainer;
	protected Activity mActivity;
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	/**
	 * Set by destroy so that a second call does nothing.
	 */
	protected boolean mDestroyed = false;

	public SparseArray<Bitmap> getBitmapList(){
		return mBitmapList;
	}

	public abstract void setup(Activity activity, IViewGroup parent, ViewGroup container);

	public void onResume(){

	};

	public void onPause(){

	}

	public void onStop(){

	}

	public boolean onTouchEvent(MotionEvent event){
		// False reports the event as not consumed.
		return false;
	};

	public void destroy(){
		if(!mDestroyed){
			cleanViews();
			if(mContainer != null){
				mContainer.removeAllViews();
				mContainer = null;
			}
			mActivity = null;
			mParent = null;
			mDestroyed = true;
		}
	}

	protected void cleanViews(){
		int size = mImageViewList.size();
		ImageView imgView;
		for(int i = 0; i < size; i ++){
			imgView = mImageViewList.get(i);
			// Drawables are cleared before the bitmaps below are recycled, so no view keeps a
			// recycled bitmap to draw.
			imgView.setImageDrawable(null);
			imgView.setOnClickListener(null);
		}
		mImageViewList.clear();

		int key;
		size = mBitmapList.size();
		Bitmap bitmap;
		for(int i = 0; i < size; i ++){
			// The SparseArray is walked by index, reading each key and then its bitmap.
			key = mBitmapList.keyAt(i);
			bitmap = mBitmapList.get(key);
			if(bitmap != null && !bitmap.isRecycled()){
				bitmap.recycle();
			}
		}
		mBitmapList.clear();
	}
}
