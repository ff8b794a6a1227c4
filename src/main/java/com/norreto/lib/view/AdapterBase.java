/*
 * Base for ArrayAdapter lists: the constructor passes the items to ArrayAdapter and also keeps
 * that list, the context and an inflater for subclasses. mBitmapList, keyed by int id, and
 * mImageViewList start empty for subclasses to fill.
 */
package com.norreto.lib.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * adapter基类: keeps the items, an inflater, and the bitmaps and image views its rows use.
 */
public abstract class AdapterBase<T> extends ArrayAdapter<T> {

	protected Context mContext;
	protected List<T> mItems;
	protected LayoutInflater mInflater;
	protected SparseArray<Bitmap> mBitmapList = new SparseArray<Bitmap>();
	protected List<ImageView> mImageViewList = new ArrayList<ImageView>();

	public AdapterBase(Context context, int resId, List<T> items) {
		super(context, resId, items);
		mContext = context;
		mItems = items;
		mInflater = LayoutInflater.from(context);
	}
}
