/*
 * Builds the area-selection screen. It inflates the area layout into the given container, decodes
 * each image resource into a bitmap, attaches the bitmap to its ImageView and sizes and places
 * each view through Util, using the same units as the 640 by 960 background. Saved preferences
 * decide which of the five map buttons get a mask, and they also fill the stamina text and gauge.
 * Decoded bitmaps and image views are recorded in the ViewBase collections mBitmapList and
 * mImageViewList. The controller is set up only after the whole layout is built, and destroy tears
 * the controller down before the base class.
 */
package com.norreto.game.view.game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.controller.game.AreaViewController;
import com.norreto.game.db.PrefDAO;
import com.norreto.jurassic.MainActivity;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import jp.maru.mrd.IconCell;

public class AreaView extends ViewBase {

    /**
     * Stores the activity, parent and container in the base fields first, because later steps such
     * as the PrefDAO lookups read mActivity.
     */
    @Override
    @SuppressWarnings("deprecation")
	public void setup(Activity act, IViewGroup parent, ViewGroup container) {

        mActivity = act;
        mParent = parent;
        mContainer = container;
        // A new controller is created on each setup, but it is only wired up near the end, once
        // every view exists.
        mController = new AreaViewController();
        
        // エリア画面のレイアウトを展開
        View.inflate(act, R.layout.area, container);

        Resources res = act.getResources();
        
        BitmapFactory.Options opt = null;
        Bitmap bitmap = null;
        
        // 背景画像
        opt = new BitmapFactory.Options();
        // RGB_565 keeps no alpha and uses two bytes per pixel instead of four, which suits the
        // opaque full-screen background.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(res, R.drawable.bg_game, opt);
        // Bitmaps are keyed by their drawable ID.
        mBitmapList.put(R.drawable.bg_game, bitmap);
        ImageView areaBgView = (ImageView)act.findViewById(R.id.bg_area);
        areaBgView.setImageBitmap(bitmap);
        mImageViewList.add(areaBgView);
        // The background spans 640x960 from the origin, and every view below is placed with
        // coordinates in the same units.
        Util.setImageSize(act, areaBgView, 640, 960);
        Util.setPosition(act, areaBgView, 0, 0);
        
        // ステータスバー用の背景画像
        opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area_statusbar, opt);
        mBitmapList.put(R.drawable.img_area_statusbar, bitmap);
        ImageView statusImageView = (ImageView)act.findViewById(R.id.area_status_bg);
        statusImageView.setImageBitmap(bitmap);
        mImageViewList.add(statusImageView);
        Util.setImageSize(act, statusImageView, 516, 102);
        Util.setPosition(act, statusImageView, 0, 0);

        // マップ切換え用ボタン１表示
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area01);
        // The map buttons are decoded with default options, so unlike the two RGB_565 images above
        // they keep their alpha.
        mBitmapList.put(R.drawable.img_area01, bitmap);
        ImageView mapButton1View = (ImageView)act.findViewById(R.id.map_button1);
        mapButton1View.setImageBitmap(bitmap);
        // Clearing the color filter draws the button in its own colors.
        mapButton1View .setColorFilter(null);
        mImageViewList.add(mapButton1View);
        // Button 1 has no mask branch, so it is always shown unmasked.
        Util.setPosition(act, mapButton1View, 58, 628);
        Util.setImageSize(act, mapButton1View, 160, 160);
        
        // 現在行けるエリアIDを取得
        int currentAreaId = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_AREA_ID");
        
        // マップ切換え用ボタン２表示
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area02);
        mBitmapList.put(R.drawable.img_area02, bitmap);
        ImageView mapButton2View = (ImageView)act.findViewById(R.id.map_button2);
        mapButton2View.setImageBitmap(bitmap);
        mapButton2View .setColorFilter(null);
        mImageViewList.add(mapButton2View);
        Util.setPosition(act, mapButton2View, 88, 160);
        Util.setImageSize(act, mapButton2View, 160, 160);

        // マスク表示
        if (currentAreaId < 2) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
            // Each mask decodes img_area00 again and puts it under the same key, so the map keeps
            // only the last mask bitmap decoded.
            mBitmapList.put(R.drawable.img_area00, bitmap);
            ImageView mapButtonMask2View = (ImageView)act.findViewById(R.id.map_mask2);
            mapButtonMask2View.setImageBitmap(bitmap);
            mapButtonMask2View .setColorFilter(null);
            mImageViewList.add(mapButtonMask2View);
            // A mask takes the same position and size as the button it covers, here 88,160 at
            // 160x160.
            Util.setPosition(act, mapButtonMask2View, 88, 160);
            Util.setImageSize(act, mapButtonMask2View, 160, 160);
        }
        
        // マップ切換え用ボタン３表示
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area03);
        mBitmapList.put(R.drawable.img_area03, bitmap);
        ImageView mapButton3View = (ImageView)act.findViewById(R.id.map_button3);
        mapButton3View.setImageBitmap(bitmap);
        mapButton3View .setColorFilter(null);
        mImageViewList.add(mapButton3View);
        Util.setPosition(act, mapButton3View, 430, 660);
        Util.setImageSize(act, mapButton3View, 160, 160);

        // マスク表示
        if (currentAreaId < 3) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
            mBitmapList.put(R.drawable.img_area00, bitmap);
            ImageView mapButtonMask3View = (ImageView)act.findViewById(R.id.map_mask3);
            mapButtonMask3View.setImageBitmap(bitmap);
            mapButtonMask3View .setColorFilter(null);
            mImageViewList.add(mapButtonMask3View);
            Util.setPosition(act, mapButtonMask3View, 430, 660);
            Util.setImageSize(act, mapButtonMask3View, 160, 160);
        }
        
        // マップ切換え用ボタン４表示
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area04);
        mBitmapList.put(R.drawable.img_area04, bitmap);
        ImageView mapButton4View = (ImageView)act.findViewById(R.id.map_button4);
        mapButton4View.setImageBitmap(bitmap);
        mapButton4View .setColorFilter(null);
        mImageViewList.add(mapButton4View);
        Util.setPosition(act, mapButton4View, 232, 446);
        Util.setImageSize(act, mapButton4View, 160, 160);

        // マスク表示
        if (currentAreaId < 4) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
            mBitmapList.put(R.drawable.img_area00, bitmap);
            ImageView mapButtonMask4View = (ImageView)act.findViewById(R.id.map_mask4);
            mapButtonMask4View.setImageBitmap(bitmap);
            mapButtonMask4View .setColorFilter(null);
            mImageViewList.add(mapButtonMask4View);
            Util.setPosition(act, mapButtonMask4View, 232, 446);
            Util.setImageSize(act, mapButtonMask4View, 160, 160);
        }
        
        // マップ切換え用ボタン５表示
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area05);
        mBitmapList.put(R.drawable.img_area05, bitmap);
        ImageView mapButton5View = (ImageView)act.findViewById(R.id.map_button5);
        mapButton5View.setImageBitmap(bitmap);
        mapButton5View .setColorFilter(null);
        mImageViewList.add(mapButton5View);
        Util.setPosition(act, mapButton5View, 426, 220);
        Util.setImageSize(act, mapButton5View, 160, 160);

        // マスク表示
        if (currentAreaId < 5) {
            bitmap = BitmapFactory.decodeResource(res, R.drawable.img_area00);
            mBitmapList.put(R.drawable.img_area00, bitmap);
            ImageView mapButtonMask5View = (ImageView)act.findViewById(R.id.map_mask5);
            mapButtonMask5View.setImageBitmap(bitmap);
            mapButtonMask5View .setColorFilter(null);
            mImageViewList.add(mapButtonMask5View);
            Util.setPosition(act, mapButtonMask5View, 426, 220);
            Util.setImageSize(act, mapButtonMask5View, 160, 160);
        }

        // スタミナテキスト
        int currentStamina = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA");
        // Stamina is read once, so the label and gauge show the values saved when the screen was
        // built.
        int maxStamina = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX");
        TextView areaStaminaLabel = (TextView)act.findViewById(R.id.area_stamina_label);
        // Shown as current/max, for example 30/60.
        areaStaminaLabel.setText(String.valueOf(currentStamina) + "/" + String.valueOf(maxStamina));
        Util.setPosition(act, areaStaminaLabel, 120, 0);
        Util.setImageSize(act, areaStaminaLabel, 160, 76);
        
        // ATO
        TextView areaATOLabel = (TextView)act.findViewById(R.id.area_ato_label);
        // The label starts at 00:00, and this method writes no other value to it.
        areaATOLabel.setText("00:00");
        Util.setPosition(act, areaATOLabel, 300, 20);
        Util.setImageSize(act, areaATOLabel, 240, 80);

        // スタミナゲージバー
        bitmap = BitmapFactory.decodeResource(res, R.drawable.img_meter1);
        mBitmapList.put(R.drawable.img_meter1, bitmap);
        ImageView staminaGaugeImageView = (ImageView)act.findViewById(R.id.area_stamina_gauge);
        staminaGaugeImageView.setImageBitmap(bitmap);
        staminaGaugeImageView .setColorFilter(null);
        mImageViewList.add(staminaGaugeImageView);
        Util.setPosition(act, staminaGaugeImageView, 44, 60);
        // The gauge is first given its full 238x8 size, then shrunk below to the stamina fraction.
        Util.setImageSize(act, staminaGaugeImageView, 238, 8);

        // スタミナゲージバーを伸ばす
        float tempPer = (float)currentStamina / (float)maxStamina;
        // The width scales with current over max stamina. 30 of 60 gives 0.5 and a width of 119,
        // and the int cast truncates toward zero.
        Util.setImageSize(act, staminaGaugeImageView, (int)(238 * tempPer), 8);
        
        IconCell icon = (IconCell)mActivity.findViewById(R.id.myCell1);
        // The cast requires the hosting activity to be MainActivity. The cell is registered with
        // that activity's icon loader.
        icon.addToIconLoader(((MainActivity)mActivity).myIconLoader);
        icon.setTitleColor(Color.WHITE);
        Util.setPosition(act, icon, 520, 4);
        Util.setImageSize(act, icon, 110, 110);
        
        // The controller is set up after the layout, so it receives this view with every child
        // already inflated, placed and filled.
        mController.setup(act, parent, this);
        
        // チュートリアル
        boolean isShow = PrefDAO.isShowTutorial(mActivity, 1001);
        // Tutorial 1001 is marked as shown before its dialog opens, so the dialog appears only
        // while the stored flag reads false.
        if (!isShow) {
        	PrefDAO.setShowTutorial(mActivity, 1001, true);
	    	AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);  
	    	builder.setTitle("选择探索地区！");  
	    	builder.setMessage("每个地区栖息的恐龙不同！\n攒钱购买地图就能增加可探索的地区！");  
	    	// The button has no listener, so pressing OK only closes the dialog.
	    	builder.setNegativeButton("OK", null);
	    	AlertDialog alert = builder.create();  
	    	// ダイアログの表示  
	    	alert.show();
        }
    }
    
    @Override
    public void destroy() {
        // The mDestroyed guard makes repeated calls harmless. The controller is destroyed and
        // nulled before the base class cleanup.
        if (! mDestroyed) {
            if (mController != null) {
                mController.destroy();
                mController = null;
            }
            super.destroy();
        }
    }

    /** エリア画面のコントローラ */
    private ControllerBase mController;
}
