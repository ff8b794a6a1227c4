/*
 * Shows the full-collection screen: it inflates the complete layout and decodes four images into a
 * scroller, with a looping cross-fade between the third and fourth. A close button returns the
 * parent to the gallery list. Setup also builds and shows a dialog whose positive button opens the
 * URI in R.string.ad_recommend, then plays Sound.seCorrect3. No controller is created, so the
 * close listener is the only way this screen leads anywhere.
 */
package com.norreto.game.view.gallery;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.norreto.game.db.Sound;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class CompleteView extends ViewBase {


    public void setup(Activity act, IViewGroup parent, ViewGroup container)
    {
    	mActivity    = act;
    	mParent      = parent;
    	mContainer   = container;

   	/* inflate */
		View.inflate(act, R.layout.complete, container);
		
    	Resources res = act.getResources();
		
    	View v = act.findViewById(R.id.complete_scroller);
    	// The scroller is 890 tall, and the close button starts at y 890 with height 70, so
    	// together they fill 960.
    	Util.setImageSize(act, v, 640, 890);
    	
    	BitmapFactory.Options opt;
    	Bitmap bm;

    	opt = new BitmapFactory.Options();
		// RGB_565 stores each pixel in two bytes with no alpha.
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, R.drawable.complete1, opt);
    	mBitmapList.put(R.drawable.complete1, bm);
    	ImageView iv = (ImageView)act.findViewById(R.id.complete_image1);
    	// The decoded bitmap is kept in mBitmapList, while the view shows the bitmap
    	// Util.setBitmapSize returns for 640 by 1136.
    	iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 1136));
        mImageViewList.add(iv);

    	opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, R.drawable.complete2, opt);
    	mBitmapList.put(R.drawable.complete2, bm);
    	iv = (ImageView)act.findViewById(R.id.complete_image2);
    	iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 1136));
        mImageViewList.add(iv);
        
    	opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, R.drawable.complete3, opt);
    	mBitmapList.put(R.drawable.complete3, bm);
    	iv = (ImageView)act.findViewById(R.id.complete_image3);
    	iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 1136));
        mImageViewList.add(iv);
        
        // Image 3 fades from opaque to clear over 3000 ms. With REVERSE and a repeat count of
        // Integer.MAX_VALUE it fades back and keeps alternating. Image 4 runs the mirror animation
        // from the same start, so one fades in while the other fades out.
        AlphaAnimation aa = new AlphaAnimation(1.0f, 0.0f);
        aa.setDuration(3000);
        aa.setStartOffset(0);
        aa.setRepeatCount(Integer.MAX_VALUE);
        aa.setRepeatMode(Animation.REVERSE);      
        iv.startAnimation(aa);
        
    	opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		bm = BitmapFactory.decodeResource(res, R.drawable.complete4, opt);
    	mBitmapList.put(R.drawable.complete4, bm);
    	iv = (ImageView)act.findViewById(R.id.complete_image4);
    	iv.setImageBitmap(Util.setBitmapSize(act, bm, 640, 1136));
        mImageViewList.add(iv);
          
        // Runs in the opposite direction to aa with the same duration. Both have offset 0, so the
        // two stay in step.
        AlphaAnimation aa2 = new AlphaAnimation(0.0f, 1.0f);
        aa2.setDuration(3000);
        aa2.setStartOffset(0);
        aa2.setRepeatCount(Integer.MAX_VALUE);
        aa2.setRepeatMode(Animation.REVERSE);
        iv.startAnimation(aa2);
        
        bm = BitmapFactory.decodeResource(res, R.drawable.btn_close);
    	mBitmapList.put(R.drawable.btn_close, bm);
    	// v is reused from the scroller lookup, so it is cast to ImageView at each use below.
    	v = (ImageView)act.findViewById(R.id.complete_close_button);
        ((ImageView)v).setImageBitmap(bm);
        ((ImageView)v).setColorFilter(null);
        mImageViewList.add((ImageView)v);
        Util.setPosition(act, v, 0,890);
        Util.setImageSize(act, v, 640, 70);
        
        ((ImageView)v).setOnClickListener(new View.OnClickListener() {
  		  @Override
  		  public void onClick(View v) 
  		  {
  		   // Plays the negative sound, then asks the parent to switch back to the list, leaving
  		   // this one.
  		   Sound.seBtnNegative.start();
  		   mParent.changeToView(GalleryViewGroup.SCENE_LIST,CompleteView.this);
  		  }
  		 });

    	/* アラートダイアログの作成 */
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(mActivity);

    	alertDialog.setTitle("全收集");
    	alertDialog.setMessage("恭喜！\n这样你就是恐龙博士了！\n\n欢迎来玩其他游戏♪");
    	alertDialog.setNegativeButton("关闭", null);
    	// The negative button has a null listener, so it only dismisses the dialog. The positive
    	// one opens the recommend URI with ACTION_VIEW.
    	alertDialog.setPositiveButton("玩", new DialogInterface.OnClickListener()  {
    	    public void onClick(DialogInterface dialog, int which)
    	    {
    	    	// Any failure to parse or launch is swallowed, for example when no activity
    	    	// handles the URI, so the screen stays up.
    	    	try
    	    	{
	    	    	Uri uri = Uri.parse(mActivity.getString(R.string.ad_recommend));
	    	    	Intent i = new Intent(Intent.ACTION_VIEW, uri);
	    	    	mActivity.startActivity(i);
    	    	}
    	    	catch (Exception e)
    	    	{
    	    	}
    	    }
    	});

    	/* アラートダイアログの表示 */
    	AlertDialog al = alertDialog.create();
    	al.show();

    	/* SE再生 */
    	Sound.seCorrect3.start();
        
    }
    

}
