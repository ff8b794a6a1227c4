/*
 * Switches the home screen between five scenes through its five tab buttons. setup stores the
 * activity, parent group and view, then attaches one click listener per tab, and destroy detaches
 * them all before the base class cleanup. A tab click is ignored when its scene is already
 * current. Otherwise it plays the positive button sound, puts every tab back to its plain bitmap,
 * gives the tapped tab its selected bitmap and asks the HomeViewGroup to change scene. setup must
 * run before any click handler, since each handler reads the stored activity and view, and the
 * view must be a HomeViewGroup for the casts to succeed.
 */
package com.norreto.game.controller;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.norreto.game.db.Sound;
import com.norreto.game.view.HomeViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;
import com.norreto.lib.view.ViewGroupBase;

public final class HomeViewController extends ControllerBase{
    
    @Override
    public void setup(Activity act, IViewGroup parent, ViewBase view) {
        // The fields are assigned before the tab setup calls because those calls find the buttons
        // through mActivity, and the click handlers later read mView.
        mActivity = act;
        mParent = parent;
        mView = view;
        
        // Each setup call uses its findViewById result without a null check, so all five tab ids
        // must already be in the activity's current layout at this point.
        setupTab1Button();
        setupTab2Button();
        setupTab3Button();
        setupTab4Button();
        setupTab5Button();
    }

    @Override
    public void destroy() {
        // Each release call finds its tab through mActivity and clears its listener, so no tab
        // keeps a reference to this controller through its anonymous listener.
        releaseTab1Button();
        releaseTab2Button();
        releaseTab3Button();
        releaseTab4Button();
        releaseTab5Button();

        super.destroy();
    }
    
    /**
     * Fetches the bitmap with get(drawableId) from the view's bitmap list and shows it in the view
     * found by viewId. viewId must name an ImageView or the cast throws, and it must be in the
     * current layout or the setImageBitmap call hits null.
     */
    public void setImageBitmap( int viewId, int drawableId ) {
        Bitmap bm = mView.getBitmapList().get( drawableId );
        ImageView v = (ImageView)mActivity.findViewById( viewId );
        v.setImageBitmap( bm );        
    }
    
    /********************************************
     * 游戏按钮事件 
     ********************************************/
    public void resetButtonImage() {
        // Puts the plain image back on all five tabs; the caller then sets one selected image, so
        // only the tapped tab looks selected after a switch.
        setImageBitmap( R.id.tab_1, R.drawable.btn_tab_1 );
        setImageBitmap( R.id.tab_2, R.drawable.btn_tab_2 );
        setImageBitmap( R.id.tab_3, R.drawable.btn_tab_3 );
        setImageBitmap( R.id.tab_4, R.drawable.btn_tab_4 );
        setImageBitmap( R.id.tab_5, R.drawable.btn_tab_5 );
    }

    public void onClickGame() {
        // A tap on the tab of the scene already shown returns here, before any sound or image
        // change, so repeated taps neither replay the sound nor reload the scene.
        if( ((ViewGroupBase)mView).getCurrentScene() == HomeViewGroup.SCENE_GAME ) {
            return;
        }
        Sound.seBtnPositive.start();
        // The reset must come before the selected image is set; in the other order the reset would
        // overwrite the highlight with the plain bitmap.
        resetButtonImage();
        setImageBitmap( R.id.tab_1, R.drawable.btn_tab_1_selected );
        ((HomeViewGroup)mView).changeToView( HomeViewGroup.SCENE_GAME, null );
    }
    private void setupTab1Button() {
        View v = mActivity.findViewById( R.id.tab_1 );
        // The listener only forwards to onClickGame, so calling that public method directly has
        // the same effect as a tap.
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickGame();
            }
        });
    }
    
    private void releaseTab1Button() {
        View v = mActivity.findViewById(R.id.tab_1);
        // findViewById returns null when the id is not in the current layout, so destroy still
        // completes without this tab; any exception from clearing the listener is caught and
        // ignored.
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

    public void onClickMyroom() {
        // Same guard, sound and image sequence as onClickGame, here for SCENE_MYROOM and tab 2.
        if( ((ViewGroupBase)mView).getCurrentScene() == HomeViewGroup.SCENE_MYROOM ) {
            return;
        }
        Sound.seBtnPositive.start();
        resetButtonImage();
        setImageBitmap( R.id.tab_2, R.drawable.btn_tab_2_selected );
        ((HomeViewGroup)mView).changeToView( HomeViewGroup.SCENE_MYROOM, null );
    }
    private void setupTab2Button() {
        View v = mActivity.findViewById( R.id.tab_2 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickMyroom();
            }
        });
    }
    
    private void releaseTab2Button() {
        View v = mActivity.findViewById(R.id.tab_2);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

    public void onClickShop() {
        // Same sequence as onClickGame, for SCENE_SHOP and tab 3.
        if( ((ViewGroupBase)mView).getCurrentScene() == HomeViewGroup.SCENE_SHOP ) {
            return;
        }
        Sound.seBtnPositive.start();
        resetButtonImage();
        setImageBitmap( R.id.tab_3, R.drawable.btn_tab_3_selected );
        ((HomeViewGroup)mView).changeToView( HomeViewGroup.SCENE_SHOP, null );
    }
    private void setupTab3Button() {
        View v = mActivity.findViewById( R.id.tab_3 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickShop();
            }
        });
    }
    
    private void releaseTab3Button() {
        View v = mActivity.findViewById(R.id.tab_3);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

    public void onClickGallery() {
        // Same sequence as onClickGame, for SCENE_GALLERY and tab 4.
        if( ((ViewGroupBase)mView).getCurrentScene() == HomeViewGroup.SCENE_GALLERY ) {
            return;
        }
        Sound.seBtnPositive.start();
        resetButtonImage();
        setImageBitmap( R.id.tab_4, R.drawable.btn_tab_4_selected );
        ((HomeViewGroup)mView).changeToView( HomeViewGroup.SCENE_GALLERY, null );
    }
    private void setupTab4Button() {
        View v = mActivity.findViewById( R.id.tab_4 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickGallery();
            }
        });
    }

    private void releaseTab4Button() {
        View v = mActivity.findViewById(R.id.tab_4);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

    public void onClickHelp() {
        // Same sequence as onClickGame, for SCENE_HELP and tab 5.
        if( ((ViewGroupBase)mView).getCurrentScene() == HomeViewGroup.SCENE_HELP ) {
            return;
        }
        Sound.seBtnPositive.start();
        resetButtonImage();
        setImageBitmap( R.id.tab_5, R.drawable.btn_tab_5_selected );
        ((HomeViewGroup)mView).changeToView( HomeViewGroup.SCENE_HELP, null );
    }
    private void setupTab5Button() {
        View v = mActivity.findViewById( R.id.tab_5 );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onClickHelp();
            }
        });
    }

    private void releaseTab5Button() {
        View v = mActivity.findViewById(R.id.tab_5);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }
}
