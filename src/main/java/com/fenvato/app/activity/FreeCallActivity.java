/*
 * Lets the user ask for a free callback to a phone number. When the user is logged in, the field
 * starts with the stored number. Tapping submit checks the number's format, checks a local rate
 * limit, then posts the number to the server. Only a successful reply runs saveFreeCallRecord,
 * which raises a stored counter and stores the current time under a key built from that counter.
 * isFreeCallAvailable reads those same keys back, so both methods must keep the same key scheme. A
 * separate text view opens the dialer, and the back key and the title close icon both finish with
 * the same slide-out animation.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;

import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class FreeCallActivity extends AppBaseActivity{

    private EditText free_call_edittext;
    private Button free_call_submit;
    private LinearLayout free_call_delete;
    private TextView free_call_phone;
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_free_call);
        initView();
        initTilte();
        eventListener();
        // The text is filled in only for a logged-in user. eventListener has already run, so this
        // setText fires the watcher, and the clear button and submit state match the filled-in
        // text at once.
        if(FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN,false)) {
            free_call_edittext.setText(FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PHONE_NUMBER,""));
        }
        hideLoadingDialog();
    }
    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        free_call_edittext.requestFocus();
    }

    private void eventListener(){
        free_call_edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the clear button and disables submit; any other length
                // enables submit. The full format check is left to the click handler.
                if(s.length() == 0){
                    free_call_delete.setVisibility(View.GONE);
                    free_call_submit.setEnabled(false);
                }else{
                    free_call_delete.setVisibility(View.VISIBLE);
                    free_call_submit.setEnabled(true);
                }
            }
        });
        free_call_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text goes through the watcher, which hides this button and disables
                // submit again.
                free_call_edittext.setText("");
            }
        });
        free_call_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = free_call_edittext.getText().toString();
                // The format is checked before the rate limit, so a mistyped number never gets the
                // frequency message. Nothing is counted here; a call is recorded only after the
                // server confirms it.
                if(!checkPhoneNumber(phone)){
                    ToastUtil.show("请输入正确的手机号");
                    return;
                }
                if(!isFreeCallAvailable()) {
                    ToastUtil.show("操作过于频繁/请稍后再试");
                    return;
                }
                doFreeCall(phone);
            }
        });
        free_call_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL opens the dialer with the number filled in and leaves the user to
                // place the call.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"));
                startActivity(intent);
            }
        });
    }

    // At most three callbacks per hour: the call two records back must be older than one hour
    private boolean isFreeCallAvailable(){
        boolean isAvailable = true;
        // Number of successful callbacks so far; their times are stored under keys suffixed 1 to
        // count. With fewer than three there cannot be three calls within the hour, so the method
        // returns true.
        int count = FenvatoConfig.getInstance().getIntInfoFromLocal(FenvatoConfig.FREE_CALL_COUNT,0);
        if(count >=3){
            // Example: count 5 means records 3, 4 and 5 are the latest three, and 5 - 2 = 3 picks
            // the oldest of them. If record 3 is less than an hour old, three calls fell inside
            // the last hour.
            count = count -2;
            String count_2 = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.FREE_CALL_COUNT_AND_TIME+count,"");
            // A missing record leaves isAvailable true.
            if(!TextUtils.isEmpty(count_2)) {
                long current_time = new Date().getTime();
                long count_2_time = Long.parseLong(count_2);
                // 60*60*1000 is one hour in milliseconds. A stored time later than now, as after
                // the device clock is set back, also blocks the call.
                if (current_time >= count_2_time && current_time-count_2_time > 60*60*1000) isAvailable = true;
                else isAvailable = false;
            }
        }
        return isAvailable;
    }
    private void doFreeCall(String phone){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile",phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        MCAppRequest<BasicResult> objRequest = new MCAppRequest<BasicResult>(Request.Method.POST, UrlManager.FENVATO_FREE_CALL,
                jsonObject.toString(),
                new Response.Listener<BasicResult>() {
                    @Override
                    public void onResponse(BasicResult response) {
                        // parseHeadObject comes from the base class. Only when it returns true is
                        // the call counted, so a rejected reply, or a failure reaching the empty
                        // error listener, leaves the limit unchanged.
                        if(parseHeadObject(response)){
                            saveFreeCallRecord();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                    }
                },
                BasicResult.class,
                false
        );
        objRequest.doRequest();
    }

    private void saveFreeCallRecord(){
        int last_count = FenvatoConfig.getInstance().getIntInfoFromLocal(FenvatoConfig.FREE_CALL_COUNT,0);
        // The counter is raised first and the time is then stored under the new value, so record N
        // belongs to the Nth successful call. Example: from 0, the first call writes count 1 and
        // key suffix 1. The time is stored as a decimal string of milliseconds, which
        // isFreeCallAvailable reads back with Long.parseLong.
        last_count = last_count+1;
        FenvatoConfig.getInstance().saveIntInfoToLocal(FenvatoConfig.FREE_CALL_COUNT,last_count);
        FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.FREE_CALL_COUNT_AND_TIME+last_count,new Date().getTime()+"");
        ToastUtil.show("回电中/请稍后...");
    }


    private void initTilte(){
        setMainTitle("免费通话");
        // The close icon finishes with the top slide-out animation, the same one the back key
        // uses.
        titleBar.showRightImage(R.drawable.freecall_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish(R.anim.out_from_top);
            }
        });
    }
    private void initView(){
        free_call_edittext = (EditText) findViewById(R.id.free_call_edittext);
        free_call_delete = (LinearLayout) findViewById(R.id.free_call_delete);
        free_call_submit = (Button) findViewById(R.id.free_call_submit);
        free_call_phone = (TextView) findViewById(R.id.free_call_phone);
    }

    public boolean checkPhoneNumber(String address) {
        // matches() requires the whole string to fit, so only exactly eleven digits starting with
        // 1 pass. Spaces, dashes or a leading plus sign fail.
        String regStr = "1\\d{10}";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the custom animation, and the key event is still passed on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish(R.anim.out_from_top);
        }
        return super.onKeyDown(keyCode, event);
    }
}
