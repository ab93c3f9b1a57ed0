/*
 * Logs the user in with a phone number and a six-character SMS code. The user asks for a code, a
 * broadcast receiver may copy it from the incoming message into the code field, and both fields
 * are posted to the login endpoint. The shared field time drives the resend countdown: a
 * background thread in reTime lowers it once a second and posts each value to handler, which
 * updates the button on the main thread and sets time back to 60 at zero. Text watchers enable the
 * get-code and login controls from the field contents and from time. A valid phone number is saved
 * as soon as it is typed. On success the login flag is stored, RESULT_OK is set, and the SMS
 * receiver is unregistered, as it also is on close, back and destroy.
 */
package com.fenvato.app.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseStartActivity;
import com.fenvato.app.bean.IdentifyCodeBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.fragment.MineFragment;
import com.fenvato.app.interfaces.PhoneCodeListener;
import com.fenvato.app.receiver.SmsReceiver;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends AppBaseStartActivity implements PhoneCodeListener {

    private EditText login_edittext_phone;
    private EditText login_edittext_code;
    private TextView login_getcode;
    private LinearLayout delete_number;
    private LinearLayout delete_code;
    private TextView login_login;
    private TextView login_protocol_text;
    private TextView login_textview_wrong;
    private SmsReceiver smsReceiver;
    private PhoneCodeListener listener;

    /**
     * The last phone number loaded or typed; each get-code tap overwrites it with the field's
     * current text.
     */
    String phoneNumber = "";
    /**
     * Seconds left before another code may be requested. 60 means no countdown is running and 0
     * means one has just ended. phoneChanged re-enables the get-code button only at those two
     * values.
     */
    int time = 60;
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            // Message 1 comes from the delayed message in onBaseResume and shows the keyboard.
            // Message 998 comes from reTime and carries the seconds left in arg1.
            if(message.what == 1){
                showInputKeyboard();
            }else if(message.what == 998){
                int t = message.arg1;
                // At zero the button gets back its text, color, size and enabled state, and time
                // returns to 60 so the next request starts a full countdown. Example: after sixty
                // one-second ticks arg1 is 0 and the button shows its first text again.
                if(t == 0){
                    login_getcode.setText("获取验证码");
                    login_getcode.setEnabled(true);
                    setGetCodeColor(getResources().getColor(R.color.color_d92839));
                    setGetCodeSize();
                    time =60;
                    }else
                    {
                    login_getcode.setText("重试(" + t + "s)");
                    }
                }
            // Returning false lets the Handler's own handleMessage run as well.
            return false;
        }
    });
    private AlertDialog alertDialog = null;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // eventListener runs inside initView, before the stored number is set below, so that
        // setText also passes through phoneChanged.
        initView();
        hideGlobalLoadingView(false);
        // A stored number is filled in and the get-code button is enabled and colored right away.
        // The setText also runs phoneChanged, which saves the number again if it is valid.
        phoneNumber = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PHONE_NUMBER,"");
        if(!"".equals(phoneNumber)){
            login_edittext_phone.setText(phoneNumber);
            login_getcode.setEnabled(true);
            setGetCodeColor(getResources().getColor(R.color.color_d92839));
        }
        ininAlertDialog();
        AppApplication.zhugeEvent("弹出式登录页面_页面展示",null);
        // Only an intent whose repeat extra is true takes this branch. It calls
        // MineFragment.exeLoginOrLogout and then startApp straight after the page is built.
        if(getIntent().hasExtra("repeat"))
        if(getIntent().getBooleanExtra("repeat",false)) {
            FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN,false);
            MineFragment.exeLoginOrLogout();
            startApp();
        }
    }

    private void initView() {
        // findView must come before eventListener, because the watchers are attached to the views
        // it looks up.
        initTitle();
        findView();
        eventListener();
    }

    private void findView() {
        login_edittext_phone = (EditText) findViewById(R.id.login_edittext_phone);
        login_edittext_code = (EditText) findViewById(R.id.login_edittext_code);
        login_getcode = (TextView) findViewById(R.id.login_textview_getcode);
        login_login = (TextView) findViewById(R.id.login_login);
        login_protocol_text = (TextView) findViewById(R.id.login_protocol_text);
        login_textview_wrong = (TextView) findViewById(R.id.login_textview_wrong);
        delete_number = (LinearLayout) findViewById(R.id.free_call_delete_number);
        delete_code = (LinearLayout) findViewById(R.id.free_call_delete_code);
        delete_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_edittext_phone.setText("");
            }
        });
        delete_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login_edittext_code.setText("");
            }
        });
        login_protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebUrlAgent instance = WebUrlAgent.getInstance();
                instance.setPageInfo(LoginActivity.this,"秒车用户服务协议",true);
                String h5_host = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.H5_HOST,"");
                instance.doRequestWebUrlReturnNewPage("http://"+h5_host+ UrlManager.H5_PATH,null);
            }
        });
        // The get-code and login click handlers are attached last, once every view has been found.
        getCode();
        login();
    }

    private void login(){
        login_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String phone = login_edittext_phone.getText().toString();
                String code = login_edittext_code.getText().toString();
                // The code is checked only for being six characters long; whether it is right is
                // left to the server. A failed check shows one message for both fields.
                if(checkPhoneNumber(phone)&&code!=null&&code.length()==6){
                    AppApplication.zhugeEvent("弹出式登录页面_输入验证码",null);
                    startLogin(phone,code);
                }else{
                    ToastUtil.show("手机号或验证码错误");
                }
            }
        });
    }
    private void startLogin(String phone, String code){
        showLoadingDialog(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile",phone);
        jsonObject.addProperty("identifying_code",code);
        // The JSON body holds the mobile and identifying_code fields. The reply is parsed as
        // BasicResult and judged by comparing its code with UrlManager.CODE_SUCCESS.
        MCAppRequest<BasicResult> objRequest = new MCAppRequest<BasicResult>(Request.Method.POST, UrlManager.LOGIN_LOGIN,
                jsonObject.toString(),
                new Response.Listener<BasicResult>() {
                    @Override
                    public void onResponse(BasicResult response) {
                        if (response != null) {
                            if (response.getCode() == UrlManager.CODE_SUCCESS) {
                                AppApplication.zhugeEvent("弹出式登录页面_登录成功",null);
                                hideLoadingDialog();
                                // The login flag is stored before finishing, so code that reads
                                // IS_LOGIN after this sees it. Setting time to 0 ends a running
                                // countdown loop after its current sleep.
                                FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.IS_LOGIN,true);
                                setResult(RESULT_OK);
                                time = 0;
                                finish(R.anim.out_from_bottom);
                                unregistRece();
                            }else {
                                // On a server error the desc text is shown and the page stays
                                // open, so the user can edit the code and submit again.
                                ToastUtil.show(response.getDesc());
                                hideLoadingDialog();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoadingDialog();
                    }
                },
                BasicResult.class,
                false
        );
        objRequest.doRequest();
    }

    private void getCode(){
        login_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The field value is copied into phoneNumber, and that same value is checked and
                // sent.
                phoneNumber = login_edittext_phone.getText().toString();
                if(checkPhoneNumber(phoneNumber)) {
                    AppApplication.zhugeEvent("弹出式登录页面_输入手机号",null);
                    startRequestCode(phoneNumber);
                }else ToastUtil.show("请输入正确的手机号");
            }
        });
    }
    private void startRequestCode(String phoneNumber){
        showLoadingDialog(false);
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile",phoneNumber);
        MCAppRequest<IdentifyCodeBean> objRequest = new MCAppRequest<IdentifyCodeBean>(Request.Method.POST, UrlManager.GET_IDENTIFY_CODE,
                jsonObject.toString(),
                new Response.Listener<IdentifyCodeBean>() {
                    @Override
                    public void onResponse(IdentifyCodeBean response) {
                        if (response != null) {
                            // On success the button is disabled showing 60 seconds, drawn in the
                            // grey color and the smaller size, and the countdown starts. On a
                            // server error only desc is shown and the button stays usable.
                            if (response.getCode() == UrlManager.CODE_SUCCESS) {
                                ToastUtil.show(response.getDesc());
                                hideLoadingDialog();
                                login_getcode.setEnabled(false);
                                login_getcode.setText("重试(60s)");
                                setGetCodeColor(getResources().getColor(R.color.color_6));
                                setGetCodeSize();
                                reTime();
                            }else {
                                ToastUtil.show(response.getDesc());
                                hideLoadingDialog();
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideLoadingDialog();
                    }
                },
                IdentifyCodeBean.class,
                false
        );
        objRequest.doRequest();
        // This runs as soon as the request is sent, not on success. Each tap unregisters the
        // earlier receiver and registers a new one.
        startInterceptMessage();
    }
    // Listens for the incoming SMS so the verification code can be filled in automatically
    private void startInterceptMessage() {
        // Any earlier receiver is unregistered first, so repeated taps leave a single one
        // registered. This activity is passed in as the PhoneCodeListener that gets the code.
        unregistRece();
        smsReceiver = new SmsReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 puts this receiver ahead of receivers with lower priority for the ordered
        // SMS broadcast.
        intentFilter.setPriority(1000);
        registerReceiver(smsReceiver, intentFilter);

    }

    @Override
    public void callback(String code) {
        // PhoneCodeListener callback with the code taken from the SMS. Setting the text runs the
        // code watcher, which at six characters hides the keyboard and may enable login. The
        // receiver is dropped after the first code arrives.
        login_edittext_code.setText(code);
        unregistRece();
    }

    private void setGetCodeColor(int color) {
        login_getcode.setTextColor(color);
    }

    private void eventListener(){
        phoneChangedListener();
        getCodeChangedListener();
    }

    private void getCodeChangedListener(){
        login_edittext_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                // Login is enabled only when the code reaches six characters and the phone field
                // holds a valid number. Here only an empty code disables it again.
                if(editable.length() == 0){
                    login_login.setEnabled(false);
                    delete_code.setVisibility(View.GONE);
                }else {
                    delete_code.setVisibility(View.VISIBLE);
                    if(editable.length() == 6){
                        hideInputKeyboard();
                        if(checkPhoneNumber(login_edittext_phone.getText().toString())) {
                            login_login.setEnabled(true);
                        }
                    }
                }
            }
        });
    }

    private void phoneChangedListener(){
        login_edittext_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable editable) {
                phoneChanged(editable);
            }
        });
    }

    private void phoneChanged(Editable s) {
        if(s.length() == 0){
            login_login.setEnabled(false);
            login_textview_wrong.setVisibility(View.INVISIBLE);
            delete_number.setVisibility(View.GONE);
        }else{
            delete_number.setVisibility(View.VISIBLE);
            // The number is checked only at exactly 11 characters. Shorter input shows no error
            // and leaves the buttons as they were.
            if(s.length() == 11) {
                if(checkPhoneNumber(s.toString())) {
                    login_textview_wrong.setVisibility(View.INVISIBLE);
                    // The get-code button is re-enabled only when no countdown is running.
                    // Example: with 42 seconds left, retyping the number leaves it disabled until
                    // the handler resets time.
                    if(time ==0 || time == 60) {
                        login_getcode.setEnabled(true);
                        setGetCodeColor(getResources().getColor(R.color.color_d92839));
                    }
                    if(login_edittext_code.getText().toString().length() == 6)
                    login_login.setEnabled(true);
                    // Each valid number is saved at once, so it is filled in next time even if
                    // login never completes.
                    FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.PHONE_NUMBER,s.toString());
                }else{
                    login_textview_wrong.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public boolean checkPhoneNumber(String address) {
        // Same rule as on the free call page: matches() needs the whole string to be 1 followed by
        // ten digits.
        String regStr = "1\\d{10}";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // The analytics SDK is initialized on every resume and flushed in onBaseDestroy.
        ZhugeSDK.getInstance().init(getApplicationContext());
        login_edittext_phone.requestFocus();
        // Message 1 reaches handler after 200 ms and shows the soft keyboard for the phone field
        // focused on the line above.
        handler.sendEmptyMessageDelayed(1,200);
    }

    private void setGetCodeSize() {
        login_getcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
    }
    private void showInputKeyboard(){
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        manager.showSoftInput(login_edittext_phone,0);
    }
    private void hideInputKeyboard(){
        InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The window token is taken from whichever view holds focus, and that is the window the
        // keyboard is hidden from.
        manager.hideSoftInputFromWindow(LoginActivity.this.getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initTitle(){
        setMainTitle("登录");
        titleBar.showRightImage(R.drawable.freecall_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing from the title bar also drops the SMS receiver, as the back key does.
                finish(R.anim.out_from_bottom);
                unregistRece();
            }
        });
    }

    @Override
    protected boolean needTitle() {
        return true;
    }


    // Counts down the resend delay once per second and reports each step to the handler
    private void reTime(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // time is lowered before the one-second sleep and the new value is posted after
                // it, so the button reads 59 one second after the tap. The handler, not this
                // thread, sets time back to 60.
                while (time>0){
                    try {
                        time--;
                        Thread.sleep(1000);
                        Message message = Message.obtain();
                        message.what = 998;
                        message.arg1 = time;
                        handler.sendMessage(message);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // A final zero is posted so the handler restores the button even when the loop
                // ends because time was set to 0 elsewhere, as on login success.
                if(time<=0) {
                    Message message = Message.obtain();
                    message.what = 998;
                    message.arg1 = 0;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    /**
     * Exceptions are caught and ignored because unregisterReceiver throws IllegalArgumentException
     * for a receiver that is not registered. smsReceiver keeps its reference after unregistering,
     * so later calls from success, close, back and destroy reach that case.
     */
    private void unregistRece(){
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * setCancelable(false) means neither back nor a touch outside closes the dialog; only the
     * confirm button dismisses it.
     */
    private void ininAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false).setTitle("警告").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                alertDialog.dismiss();
            }
        });
        alertDialog = builder.create();
    }
    @Override
    protected void onBaseDestroy() {
        super.onBaseDestroy();
        // Unregistering again here covers exits that skip the close icon and the back key.
        unregistRece();
        ZhugeSDK.getInstance().flush(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back finishes with the bottom slide-out animation and drops the receiver, and the event
        // is still passed on to super.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            finish(R.anim.out_from_bottom);
            unregistRece();
        }
        return super.onKeyDown(keyCode, event);
    }

}
