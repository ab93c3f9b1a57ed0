package com.fenvato.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The app's image view for pictures loaded with Picasso.
 */
public class FenvatoImageView extends ImageView {

    /**
     * Adds no behaviour; attributes go straight to ImageView.
     */
    public FenvatoImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
