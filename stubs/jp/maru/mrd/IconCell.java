/*
 * Stand-in for the icon-ad SDK's cell (an ad service, not rebuilt): a placeholder box that reads
 * "AD" while its loader is loading.
 */
package jp.maru.mrd;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class IconCell extends TextView {

	public IconCell(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
		setBackgroundColor(Color.DKGRAY);
	}

	public void addToIconLoader(IconLoader<?> loader) {
		loader.add(this);
	}

	public void setTitleColor(int color) {
		setTextColor(color);
	}

	void setLoading(boolean loading) {
		setText(loading ? "AD" : "");
	}
}
