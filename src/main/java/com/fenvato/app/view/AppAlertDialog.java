/*
 * A dialog with a two-part title, an inner content area and two text buttons for confirm and
 * cancel. The constructor loads the frame layout and sets default button labels with no callbacks.
 * Later setContentView calls add views inside the inner content LinearLayout rather than replacing
 * the frame. Each button click first dismisses the dialog if that button's dismiss flag is set,
 * then calls the listener with which set to 0 for the confirm button and 1 for the cancel button.
 */
package com.fenvato.app.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;

public class AppAlertDialog extends Dialog {
  
  /**
   * Read when the click happens, so setSureClickDismiss takes effect even after the listener is
   * attached; true by default.
   */
  private boolean sureClickDismiss = true;
  private boolean cancelClickDismiss = true;
  
  public AppAlertDialog(Context context) {
    super(context, R.style.Dialog);
    init();
  }
  
  private void init() {
    // Must call super because the overridden setContentView adds into R.id.content, which does not
    // exist until this frame layout is set; calling the override here would fail on a null
    // findViewById result.
    super.setContentView(R.layout.dialog_app_alert);
    // Default labels with null listeners, so both buttons already close the dialog if the caller
    // never sets callbacks.
    setButtonClickListenter("确定", null, "取消", null);
  }
  
  @Override
  public void setTitle(CharSequence title) {
    setTitle(title, null);
  }
  
  public void setTitle(CharSequence main, CharSequence second) {
    ((TextView) findViewById(R.id.titleMain)).setText(main);
    TextView secondTitle = (TextView) findViewById(R.id.titleSecond);
    secondTitle.setText(second);
    // Alpha 153 out of 255 draws the second title at about 60% opacity.
    secondTitle.getPaint().setAlpha(153);
  }
  
  public void setTitleInCenter(boolean center) {
    LinearLayout layout = (LinearLayout) findViewById(R.id.titleParent);
    if (center) {
      layout.setGravity(Gravity.CENTER);
    } else {
      layout.setGravity(Gravity.CENTER_VERTICAL);
    }
  }
  
  public void setButtonClickListenter(CharSequence sureText,
      final android.content.DialogInterface.OnClickListener sure, CharSequence cancelText,
      final android.content.DialogInterface.OnClickListener cancel) {
    TextView sureView = (TextView) findViewById(R.id.sure);
    sureView.setText(sureText);
    // The dialog is dismissed before the callback runs, so the callback sees an already-dismissed
    // dialog.
    sureView.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (sureClickDismiss) {
          dismiss();
        }
        if (sure != null)
          sure.onClick(AppAlertDialog.this, 0);
      }
    });
    
    TextView cancelView = (TextView) findViewById(R.id.cancel);
    cancelView.setText(cancelText);
    cancelView.setOnClickListener(new View.OnClickListener() {
      
      @Override
      public void onClick(View v) {
        if (cancelClickDismiss) {
          dismiss();
        }
        if (cancel != null)
          cancel.onClick(AppAlertDialog.this, 1);
      }
    });
  }
  
  /**
   * 设置Dialog的内容
   * 
   * @param layoutResID
   */
  @Override
  public void setContentView(int layoutResID) {
    // Inflated with a null parent, so the XML root's layout attributes are dropped and the view is
    // added with LinearLayout defaults.
    setContentView(LayoutInflater.from(getContext()).inflate(layoutResID, null), null);
  }
  
  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    LinearLayout.LayoutParams layoutParams = null;
    // Params of any other type are ignored and the view gets default params.
    if (params instanceof LinearLayout.LayoutParams) {
      layoutParams = (LinearLayout.LayoutParams) params;
    }
    LinearLayout layout = (LinearLayout) findViewById(R.id.content);
    if (layoutParams != null) {
      // Each call appends to the content area; calling setContentView twice shows both views.
      layout.addView(view, layoutParams);
    } else {
      layout.addView(view);
    }
  }
  
  @Override
  public void setContentView(View view) {
    setContentView(view, null);
  }

  public void setSureClickDismiss(boolean sureClickDismiss) {
    this.sureClickDismiss = sureClickDismiss;
  }

  public void setCancelClickDismiss(boolean cancelClickDismiss) {
    this.cancelClickDismiss = cancelClickDismiss;
  }
  
  
}
