/*
 * Connects the title screen's start and recommend buttons. Start plays the positive sound and asks
 * the parent group to switch to the home scene. Recommend opens the address held in a string
 * resource through an ACTION_VIEW intent. setup stores the activity, parent and view before wiring
 * the buttons, and destroy unhooks both listeners before the base class cleanup.
 */
package com.norreto.game.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.norreto.game.db.Sound;
import com.norreto.jurassic.MainActivity;
import com.norreto.jurassic.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class MainViewController extends ControllerBase {
    @Override
    public void setup(Activity act, IViewGroup parent, ViewBase view) {
        // The fields are stored before the buttons are wired because both listeners read
        // mActivity, mParent or mView when clicked.
        mActivity = act;
        mParent = parent;
        mView = view;
        
        setupStartButton();
        setupRecommendButton();
    }

    @Override
    public void destroy() {
        releaseStartButton();
        releaseRecommendButton();
        super.destroy();
    }

    private void setupStartButton() {
        View v = mActivity.findViewById( R.id.start_button );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Plays the sound, then asks the main activity to switch to the home scene, passing
                // this view along.
                Sound.seBtnPositive.start();
                mParent.changeToView( MainActivity.SCENE_HOME, mView );
            }
        });
    }
    
    private void releaseStartButton() {
        View v = mActivity.findViewById(R.id.start_button);
        // A missing button is skipped and any exception from clearing its listener is ignored, so
        // destroy always reaches super.destroy().
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }
    
    private void setupRecommendButton() {
        View v = mActivity.findViewById( R.id.recommend_button );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sound plays before the intent is built, so it is heard even when the link
                // cannot be opened. Any failure to parse the string or start an activity is
                // swallowed, and the click then has no further effect.
                Sound.seBtnPositive.start();
                try {
                    Uri uri = Uri.parse( mActivity.getString( R.string.ad_recommend ) );
                    Intent i = new Intent(Intent.ACTION_VIEW,uri);
                    mActivity.startActivity(i);
                }catch( Exception ex ) {
                }
            }
        });
    }
    
    private void releaseRecommendButton() {
        View v = mActivity.findViewById(R.id.recommend_button);
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }
}
