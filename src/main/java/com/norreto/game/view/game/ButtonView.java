package com.norreto.game.view.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.view.SurfaceView;

/**
 * A button drawn on a surface: its normal and highlighted images, where it sits, and whether it
 * is pressed.
 */
public class ButtonView {
	public Bitmap _normal, _highlight;
	public float _px, _py;
	public boolean _isHighlighted;
	public Paint _paint;

	public ButtonView(Context context, SurfaceView ss) {
		_isHighlighted = false;
		_paint = new Paint();
		_paint.setAntiAlias(true);
		_paint.setFilterBitmap(true);
		_paint.setAlpha(0xFF);
	}

	/**
	 * 全画像を解放する。
	 */
	public void releaseBitmap() {
		if (_normal != null) {
			_normal.recycle();
			_normal = null;
		}
		if (_highlight != null) {
			_highlight.recycle();
			_highlight = null;
		}
	}
}
