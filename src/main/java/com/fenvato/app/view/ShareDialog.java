/*
 * Inflates the share layout into a dialog anchored to the bottom at full width, shows it, and
 * returns it. Each of the four buttons reports its fixed position code together with the dialog to
 * the caller's AlertViewClick. Nothing here dismisses the dialog, so the callback has to close it.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.fenvato.app.R;

/**
 * Bottom sheet of share targets. The position handed to AlertViewClick names the target:
 * 1 Weibo, 4 cancel, 5 WeChat moments, 6 WeChat friends.
 */
public class ShareDialog {

    public static Dialog showDialog(Activity activity, final AlertViewClick click) {
        final Dialog dialog = new Dialog(activity, R.style.Dialog);
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_share, null);
        int[] ids = {R.id.share_weibo, R.id.share_cancel, R.id.share_wechat_moments, R.id.share_wechat_friends};
        // positions[i] pairs with ids[i]; for example, index 2, the moments button, reports 5.
        int[] positions = {1, 4, 5, 6};
        for (int i = 0; i < ids.length; i++) {
            // Copied into a final local so each listener keeps its own code.
            final int position = positions[i];
            view.findViewById(ids[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    click.onClick(position, dialog);
                }
            });
        }
        dialog.setContentView(view);
        // Gravity and layout on the window turn the dialog into a full-width strip at the bottom
        // of the screen.
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.show();
        return dialog;
    }

    public interface AlertViewClick {
        void onClick(int position, Dialog dialog);
    }
}
