/*
 * Drives the area map screen: five map buttons, a stamina label with its recovery countdown, and a
 * prompt to resume an unfinished exploration. setup wires the buttons, caches the resources, shows
 * the resume prompt when the saved fuel is positive, and starts a timer that posts updateLabels
 * through mHandler every 500 ms. updateLabels credits stamina earned since the last recovery time
 * and saves it through PrefDAO. showAlert uses the saved stamina and unlocked area id to ask for
 * more stamina, refuse a locked area or confirm entry. destroy stops the timer and drops the
 * handler before releasing the buttons.
 */
package com.norreto.game.controller.game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norreto.game.db.PrefDAO;
import com.norreto.game.db.Sound;
import com.norreto.game.view.game.GameViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.Util;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("DefaultLocale")
public class AreaViewController extends ControllerBase{

    // タイマー
    private Timer timer = new Timer();
    
    // 定期的に表示更新する
    final int INTERVAL_PERIOD = 500;             
    
    /**
     * The Handler is bound to the looper of the thread that builds the controller, which must be
     * the UI thread for the posted updateLabels calls to touch views. destroy sets it to null, and
     * both checks in the tick read that.
     */
    Handler mHandler = new Handler();  
    int count = 0;
    
    @Override
    public void setup(Activity act, IViewGroup parent, ViewBase view) {
        mActivity = act;
        mParent = parent;
        mView = view;
        
        setupMapButton1();
        setupMapButton2();
        setupMapButton3();
        setupMapButton4();
        setupMapButton5();
        
        // res is static, so it is shared by every instance and holds the resources of whichever
        // activity ran setup last; the confirm dialog in showAlert also reads it.
        res = mActivity.getResources();
        
        // A positive saved fuel value marks an exploration that was started and not finished; zero
        // or less skips the resume prompt.
        int fuel = PrefDAO.getValueWithKey( mActivity, "SAVED_KEY_CURRENT_FUEL" );
        if( fuel > 0 ) {
            // stage is final so the listener can capture it. Choosing yes writes the same id back
            // and switches to the game scene, while choosing no only closes the dialog.
            final int stage = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAGE_ID");
            String areaName = PrefDAO.getAreaName( stage );
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle("还有正在探索的记录");
            builder.setMessage(areaName + "是否要继续探索地区？");
            builder.setNegativeButton("否", null);
            builder.setPositiveButton("是",new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton){
                    Sound.seBtnNegative.start();
                    PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAGE_ID", stage);
                    mParent.changeToView(GameViewGroup.SCENE_GAME, mView );
                }  
            });
            AlertDialog alert=builder.create();
            alert.show();
        }
        
        // A delay of 0 runs the first tick at once, then every INTERVAL_PERIOD ms on the timer's
        // own thread, which is why the view work is posted to the handler rather than done there.
        timer.scheduleAtFixedRate(new TimerTask(){
            @Override
            public void run() {
                //「count」を一旦0にする
                count = 0;
                // UIスレッドのhandlerに対してメッセージを送信
                // destroy may null mHandler while this tick runs, so it is read once here and
                // checked again on the UI thread.
                Handler handler = mHandler;
                if( handler != null ) handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if( mHandler != null ) updateLabels();
                    }
                });
            }
        }, 0, INTERVAL_PERIOD );
    }

    /**
     * 説明用ラベルの更新
     */
    
    public void updateLabels() {
        // 現在時刻を取得
        double currentTimeStamp = System.currentTimeMillis(); 
        
        // 体力
        int current = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA");
        int max = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX");
        
        TextView ato = (TextView)mActivity.findViewById(R.id.area_ato_label);
        if( ato != null ) {
            // Below max, each whole recovery period since the last recovery time adds one point,
            // up to max. Example with a 300 s period: a diff of 750000 ms gives loop 2 and amari
            // 150000 ms, stamina 3 of 5 becomes 5, and the label shows 150 s left as 02:30.
            if( current < max ) {
                double lastStaminaRecoverTime = PrefDAO.getLastStaminaRecoverTime(mActivity);
                // The resource value is multiplied by 1000 to match the millisecond timestamps
                // from System.currentTimeMillis().
                double staminaRecoverTime = res.getInteger(R.integer.STAMINA_RECOVER_TIME) * 1000;
                double diff = currentTimeStamp - lastStaminaRecoverTime; 
                int loop = (int)(diff/staminaRecoverTime);
                double amari = diff - (loop * staminaRecoverTime);
                
                // The stored stamina is written after each point, and periods still left when
                // current reaches max are not carried over.
                while( loop > 0 && current < max ) {
                    current += 1;
                    loop--;
                    PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", current);
                }
                
                // Moving the last recovery time back by the remainder keeps partial progress
                // toward the next point; in the example above it becomes now minus 150 s.
                PrefDAO.setLastStaminaRecoverTime( mActivity, currentTimeStamp - amari );
                int atoL = (int)((staminaRecoverTime - amari) / 1000.0);
                ato.setText( "还有 " + getTimerFormat(atoL) ); 
           } else {
               // At max the recovery clock is pinned to now on every tick, so counting toward the
               // next point starts only once stamina falls below max.
               PrefDAO.setLastStaminaRecoverTime( mActivity, currentTimeStamp );
               ato.setText( "MAX" );
           }
            // The stamina text and gauge sit inside the countdown label's null check, so they are
            // updated only when that label exists in the layout.
            TextView label = (TextView)mActivity.findViewById(R.id.area_stamina_label);
            if( label != null ) {
                label.setText( String.valueOf(current) + "/" + String.valueOf(max) );
                ImageView v = (ImageView)mActivity.findViewById(R.id.area_stamina_gauge);
                if( v != null ) {
                    // The fill fraction scales a gauge width of 238 at height 8: 3 of 5 stamina
                    // gives per 0.6 and a width of 142 after truncation.
                    float per = ((float)current / max);
                    Util.setImageSize(mActivity, v, (int)(238.0f*per), 8 );
                }
            }
        }

    }
    
    /**
     * Splits seconds into zero-padded minutes and seconds: 150 gives 02:30, and 3725 gives 62:05
     * because hours are not split out.
     */
    private String getTimerFormat( int time ) {
        int minute = (int)(((double)time/60.0) );
        int second = time - (minute*60);
        return String.format("%02d:%02d", minute, second);
    }

    
    
    @Override
    public void destroy() {
        // Cancelling stops further ticks, but a tick already running can still post; removing the
        // handler's pending messages and nulling the field keeps any such post from reaching
        // updateLabels.
        if( timer != null ) {
            timer.cancel();
        }
        if( mHandler != null ) {
            // A tick already posted would otherwise run after this controller lets go of its
            // activity.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        releaseMapButton1();
        releaseMapButton2();
        releaseMapButton3();
        releaseMapButton4();
        releaseMapButton5();

        super.destroy();
    }
    
    private static Resources res;
/*****************************************************************************
 * Area Map 01
 *****************************************************************************/

    private void showAlert( int areaId ) {
        // Three cases are checked in order: too little stamina for the area, an area id above the
        // unlocked one, and otherwise a confirm dialog. Stamina comes first, so a locked area with
        // too little stamina shows the stamina dialog. areaId is copied to a final local so the
        // confirm listener can use it.
        final int setAreaId = areaId;
        Sound.seBtnPositive.start();
        int current = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA");
        final String areaName = PrefDAO.getAreaName( areaId );
        final int areaStamina = PrefDAO.getAreaStamina( areaId );
        
        // This saved value is the highest area id the player may enter; any id above it takes the
        // locked branch.
        int canGoAreaId = PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_AREA_ID");
        
        if( current < areaStamina ){
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle("需要" + String.valueOf(areaStamina) + "体力啊");
            builder.setMessage("分享这个游戏\n就能恢复体力。");
            // Each share button opens an app through an ACTION_VIEW intent. Stamina is refilled to
            // the saved max only if startActivity returns without throwing; otherwise an error
            // dialog is shown and stamina stays unchanged.
            builder.setNegativeButton("LINE",new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton){
                    String url = "line://msg/text/" + mActivity.getString( R.string.SHARE_TEXT );
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    try {
                        mActivity.startActivity(intent);
                        // The refill sets stamina straight to max rather than adding to it, so the
                        // next tick of updateLabels shows MAX.
                        PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX"));
                        Sound.seUp.start();
                        } catch (Exception e) {
                            AlertDialog.Builder builder2=new AlertDialog.Builder(mActivity);
                            builder2.setTitle("错误");
                            builder2.setMessage("没有安装LINE");
                            builder2.setNegativeButton("关闭", null);
                            AlertDialog alert2 =builder2.create();
                            alert2.show();
                        }
                }
            });
            // Same refill-on-launch pattern as the first share button, with a fixed URI.
            builder.setNeutralButton("facebook",new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton){
                    String url = "fb://photo/1234567890/";
                    Intent intent = new Intent(Intent.ACTION_VIEW);    
                    intent.setData(Uri.parse(url));  
                    try {
                        mActivity.startActivity(intent);
                        PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX"));
                        Sound.seUp.start();
                        } catch (Exception e) {
                            AlertDialog.Builder builder2=new AlertDialog.Builder(mActivity);
                            builder2.setTitle("错误");
                            builder2.setMessage("没有安装facebook");
                            builder2.setNegativeButton("关闭",null);
                            AlertDialog alert2 =builder2.create();
                            alert2.show();
                        }
                }
            });
            // Same refill-on-launch pattern, with the share text and tag appended to the URI.
            builder.setPositiveButton("twitter",new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton){
                    String url = "twitter://post?message=" + mActivity.getString( R.string.SHARE_TEXT ) + mActivity.getString( R.string.SHARE_TAG );
                    Intent intent = new Intent(Intent.ACTION_VIEW);    
                    intent.setData(Uri.parse(url));  
                    try {
                        mActivity.startActivity(intent);
                        PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_STAMINA_MAX"));
                        Sound.seUp.start();
                        } catch (Exception e) {
                            AlertDialog.Builder builder2=new AlertDialog.Builder(mActivity);
                            builder2.setTitle("错误");
                            builder2.setMessage("没有安装twitter");
                            builder2.setNegativeButton("关闭", null);
                            AlertDialog alert2 =builder2.create();
                            alert2.show();
                        }
    
                }  
            });
            AlertDialog alert=builder.create();
            alert.show();
        }else if( setAreaId > canGoAreaId ) {
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle("这里还不能去啊！");
            builder.setMessage("用公园赚钱\n在店铺买地图吧！");
            builder.setPositiveButton("OK", null);
            AlertDialog alert=builder.create();
            alert.show();
        }else{
            AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
            builder.setTitle(areaName+"地区");
            builder.setMessage("消耗" + String.valueOf(areaStamina) + "体力\n" + areaName +"探索地区么？");
            builder.setNegativeButton("否", null);
            builder.setPositiveButton("是",new DialogInterface.OnClickListener() {  
                public void onClick(DialogInterface dialog, int whichButton){
                    // Writing the HUNT_FUEL value is what makes a later setup offer to resume this
                    // area. The stamina cost is subtracted last, from the value read back from
                    // storage, so 5 stamina and a cost of 2 leave 3 stored.
                    PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_FUEL", res.getInteger(R.integer.HUNT_FUEL));
                    Sound.seBtnNegative.start();
                    PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAGE_ID", setAreaId);
                    mParent.changeToView(GameViewGroup.SCENE_GAME, mView );
                    PrefDAO.setValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA", PrefDAO.getValueWithKey(mActivity, "SAVED_KEY_CURRENT_STAMINA") - areaStamina);
                }  
            });
            AlertDialog alert=builder.create();
            alert.show();
        }
    }
    

    private void setupMapButton1() {
        View v = mActivity.findViewById( R.id.map_button1 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The five map buttons pass fixed ids 1 to 5, which showAlert compares with the
                // unlocked area id and uses to look up the area's name and stamina cost.
                showAlert( 1 );
            }
        });
    }
    
    private void releaseMapButton1() {
        View v = mActivity.findViewById(R.id.map_button1);
        // Like the other release methods, a missing button is skipped and exceptions from clearing
        // the listener are ignored.
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

/*****************************************************************************
 * Area Map 02
 *****************************************************************************/
    private void setupMapButton2() {
        View v = mActivity.findViewById( R.id.map_button2 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert( 2 );
            }
        });
    }
    
    private void releaseMapButton2() {
        View v = mActivity.findViewById(R.id.map_button2);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

/*****************************************************************************
 * Area Map 03
 *****************************************************************************/
    private void setupMapButton3() {
        View v = mActivity.findViewById( R.id.map_button3 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert( 3 );
            }
        });
    }
    
    private void releaseMapButton3() {
        View v = mActivity.findViewById(R.id.map_button3);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }
    
/*****************************************************************************
 * Area Map 04
 *****************************************************************************/
    private void setupMapButton4() {
        View v = mActivity.findViewById( R.id.map_button4 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert( 4 );
            }
        });
    }
    
    private void releaseMapButton4() {
        View v = mActivity.findViewById(R.id.map_button4);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }
    
/*****************************************************************************
 * Area Map 05
 *****************************************************************************/
    private void setupMapButton5() {
        View v = mActivity.findViewById( R.id.map_button5 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAlert( 5 );
            }
        });
    }
    
    private void releaseMapButton5() {
        View v = mActivity.findViewById(R.id.map_button5);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }
}
