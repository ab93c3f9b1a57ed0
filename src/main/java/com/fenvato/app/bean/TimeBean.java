/*
 * Pairs an Android TextView with a time string so both travel together; it keeps a reference to
 * the view, not a copy.
 */
package com.fenvato.app.bean;

import android.widget.TextView;

public class TimeBean {
    private TextView textView;
    private String time;

    public TextView getTextView() {
        return textView;
    }

    public void setTextView(TextView textView) {
        this.textView = textView;
    }


    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
