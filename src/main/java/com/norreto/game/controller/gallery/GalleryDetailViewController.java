/*
 * Handles the close button of the gallery detail screen. setup stores the activity, parent and
 * view and attaches the listener, which plays the negative sound and returns the gallery group to
 * its list scene. destroy removes the listener before the base class cleanup.
 */
package com.norreto.game.controller.gallery;

import android.app.Activity;
import android.view.View;

import com.norreto.game.db.Sound;
import com.norreto.game.view.gallery.GalleryViewGroup;
import com.norreto.jurassic.R;
import com.norreto.lib.controller.ControllerBase;
import com.norreto.lib.view.IViewGroup;
import com.norreto.lib.view.ViewBase;

public class GalleryDetailViewController extends ControllerBase{

    @Override
    public void setup(Activity act, IViewGroup parent, ViewBase view) {
        mActivity = act;
        mParent = parent;
        mView = view;
        
        setupCloseButton();
    }

    @Override
    public void destroy() {
        releaseCloseButton();
        
        super.destroy();
    }
    
    private void setupCloseButton() {
        View v = mActivity.findViewById( R.id.detail_close_button );
        v.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing plays the negative sound and switches the gallery group back to the
                // list, passing this view.
                Sound.seBtnNegative.start();
                mParent.changeToView( GalleryViewGroup.SCENE_LIST, mView );
            }
        });
    }

    private void releaseCloseButton() {
        View v = mActivity.findViewById(R.id.detail_close_button);
        // The null check covers a layout that no longer contains the close button, and exceptions
        // from clearing the listener are ignored.
        if( v != null ) {
            try {
                v.setOnClickListener(null);
            } catch(Exception ex) {
                
            }
        }
    }

}
