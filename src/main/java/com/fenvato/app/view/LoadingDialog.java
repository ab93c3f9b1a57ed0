package com.fenvato.app.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.fenvato.app.R;

/**
 * Small modal "loading" box with a spinner and a line of text.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        this(context, "加载中...");
    }

    public LoadingDialog(Context context, String text) {
        // The layout must hold dialog_loading_text, or the setText call below throws.
        super(context, R.style.Dialog);
        setContentView(R.layout.dialog_loading);
        ((TextView) findViewById(R.id.dialog_loading_text)).setText(text);
    }
}
