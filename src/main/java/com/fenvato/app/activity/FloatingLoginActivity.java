/*
 * Runs a floating phone-number login screen in two steps: the login button first asks the server
 * to send an SMS code to the typed number, and once that succeeds it becomes a submit button that
 * posts the number and code to log in. The button's current text decides which step onClickLogin
 * runs, and only the code request's success handler changes it. A background thread counts the
 * resend delay down and posts each tick to the main-thread handler, sharing the time field with
 * the phone watcher that re-enables the resend button. An SMS receiver, registered per request,
 * fills the code field through callback. The close button, background tap, back key and a
 * successful login all leave through the same slide-out and fade animation before finishing.
 */
package com.fenvato.app.activity;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.fenvato.app.bean.IdentifyCodeBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.interfaces.PhoneCodeListener;
import com.fenvato.app.receiver.SmsReceiver;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FloatingLoginActivity extends AppCompatActivity implements PhoneCodeListener {
    private LinearLayout login_bg;
    private LinearLayout login_content_layout;
    private EditText login_edittext_phone;
    private EditText login_edittext_code;
    private TextView login_getcode;
    private TextView login_login;
    private TextView login_protocol_text;
    private TextView login_textview_wrong;
    private SmsReceiver smsReceiver;
    /**
     * Starts as the intent's "number" extra or the locally saved number; the resend button's click
     * overwrites it with the field's current text.
     */
    String phoneNumber = "";
    /**
     * Seconds left on the resend countdown: 60 means idle or freshly reset, 0 means finished; the
     * counting thread decrements it, and the handler sets it back to 60 on the zero tick.
     */
    int time = 60;
    private LinearLayout delete_number;
    private LinearLayout delete_code;
    private PhoneCodeListener listener;
    private TextView login_title;
    private LinearLayout login_close;
    // 1: show keyboard, 998: countdown tick, 999: trigger login click
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // arg1 of a 998 message carries the seconds remaining, posted once per second by
            // reTime.
            if (msg.what == 1) {
                showInputKeyboard();

            } else if (msg.what == 998) {
                int t = msg.arg1;
                // The zero tick re-enables the resend button in red and resets time to 60, so the
                // next request counts a full minute again.
                if (t == 0) {
                    login_getcode.setText("获取验证码");
                    login_getcode.setEnabled(true);
                    setGetCodeColor(getResources().getColor(R.color.color_d92839));
                    setGetCodeSize();
                    time = 60;
                } else {
                    login_getcode.setText("重试(" + t + "s)");
                }
            } else if (msg.what == 999) {
                onClickLogin();
            }
            // Returning false lets the Handler's own handleMessage run as well, which does nothing
            // for a plain Handler.
            return false;
        }
    });
    private AlertDialog alertDialog = null;
    private LinearLayout login_code_layout;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_floating);
        phoneNumber = getIntent().getStringExtra("number");
        // A missing "type" extra gives -1, which skips the automatic submit below.
        type = getIntent().getIntExtra("type", -1);
        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumber = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PHONE_NUMBER, "");
        }
        initView();
        // With a known number the resend button is enabled and red at once, though it stays hidden
        // until a code request succeeds.
        if (!TextUtils.isEmpty(phoneNumber)) {
            login_edittext_phone.setText(phoneNumber);
            login_getcode.setEnabled(true);
            setGetCodeColor(getResources().getColor(R.color.color_d92839));
        }
        ininAlertDialog();
        // Type 1 reveals the code row and queues message 999 with no delay, so onClickLogin runs
        // on a later loop pass after onCreate returns and acts on the prefilled number using
        // whatever step the button text shows.
        if (type == 1) {
            login_code_layout.setVisibility(View.VISIBLE);
            Message message = Message.obtain();
            message.what = 999;
            handler.sendMessageDelayed(message, 0);
        }
        AppApplication.zhugeEvent("悬浮式登录页面_页面展示", null);
    }


    /**
     * findView must run first, because initTitle and eventListener attach listeners to views it
     * looks up.
     */
    private void initView() {
        findView();
        initTitle();
        eventListener();
    }

    private void findView() {
        login_bg = (LinearLayout) findViewById(R.id.login_bg);
        login_content_layout = (LinearLayout) findViewById(R.id.login_content_layout);
        login_edittext_phone = (EditText) findViewById(R.id.login_edittext_phone);
        login_edittext_code = (EditText) findViewById(R.id.login_edittext_code);
        login_getcode = (TextView) findViewById(R.id.login_textview_getcode);
        // The resend button and the code row both start hidden; only a successful code request
        // reveals them.
        login_getcode.setVisibility(View.GONE);
        login_login = (TextView) findViewById(R.id.login_login);
        login_login.setEnabled(true);
        login_protocol_text = (TextView) findViewById(R.id.login_protocol_text);
        login_textview_wrong = (TextView) findViewById(R.id.login_textview_wrong);


        delete_number = (LinearLayout) findViewById(R.id.free_call_delete_number);
        delete_code = (LinearLayout) findViewById(R.id.free_call_delete_code);

        login_code_layout = (LinearLayout) findViewById(R.id.login_code_layout);
        login_code_layout.setVisibility(View.GONE);

        login_title = (TextView) findViewById(R.id.login_title);

        login_close = (LinearLayout) findViewById(R.id.login_close);

        // Entry animations start here, and the delete, protocol, resend and login listeners are
        // attached before findView returns.
        showAnimation();
        deleteAndProtocolListener();

        getCode();

        login();
    }

    private void showAnimation() {
        // The background fades in while the content panel slides and fades in; the background is
        // marked visible only when its fade ends.
        Animation animation_in_alpha = AnimationUtils.loadAnimation(this, R.anim.in_alpha);
        login_bg.startAnimation(animation_in_alpha);
        animation_in_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                login_bg.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        Animation animation_in_translate_alpha = AnimationUtils.loadAnimation(this, R.anim.in_translate_alpha);
        login_content_layout.startAnimation(animation_in_translate_alpha);
    }

    private void deleteAndProtocolListener() {
        delete_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_edittext_phone.setText("");
            }
        });

        delete_code.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login_edittext_code.setText("");
            }
        });

        login_protocol_text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUrlAgent instance = WebUrlAgent.getInstance();
                instance.setPageInfo(FloatingLoginActivity.this, "秒车用户服务协议", true);
                String h5_host = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.H5_HOST, "");
                // The agreement page address is the locally saved H5 host plus UrlManager.H5_PATH,
                // opened over http in a new page.
                instance.doRequestWebUrlReturnNewPage("http://" + h5_host + UrlManager.H5_PATH, null);
            }
        });
    }

    private void login() {
        login_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLogin();
            }
        });

    }

    private void onClickLogin() {
        String phone = login_edittext_phone.getText().toString();
        String code = login_edittext_code.getText().toString();
        // The button text picks the step: with "免注册登录" a valid number requests an SMS code, with
        // "提交" a valid number and six-character code are sent to log in, and any other text does
        // nothing.
        if (login_login.getText().toString().equals("免注册登录")) {
            if (checkPhoneNumber(phone)) {
                AppApplication.zhugeEvent("悬浮式登录页面_输入手机号", null);
                login_textview_wrong.setVisibility(View.INVISIBLE);
                startRequestCode(phone);
            } else {
                login_textview_wrong.setVisibility(View.VISIBLE);
            }
        } else if (login_login.getText().toString().equals("提交")) {
            // The code is checked by length only, so for example "12ab56" passes here and the
            // server decides.
            if (checkPhoneNumber(phone) && code != null && code.length() == 6) {
                AppApplication.zhugeEvent("悬浮式登录页面_输入验证码", null);
                startLogin(phone, code);


            } else {
                ToastUtil.show("手机号或验证码错误");
            }
        }

    }

    /**
     * Posts mobile and identifying_code as a JSON body. A success code records the logged-in flag
     * locally, returns RESULT_OK to the caller and plays the exit animation; other codes show the
     * server's description, and a null response or network error leaves the screen unchanged.
     */
    private void startLogin(String phone, String code) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phone);
        jsonObject.addProperty("identifying_code", code);
        MCAppRequest<BasicResult> objRequest =
                new MCAppRequest<BasicResult>(
                        Request.Method.POST,
                        UrlManager.LOGIN_LOGIN,
                        jsonObject.toString(),
                        new Response.Listener<BasicResult>() {
                            @Override
                            public void onResponse(BasicResult response) {
                                if (response != null) {
                                    if (response.getCode() == UrlManager.CODE_SUCCESS) {
                                        AppApplication.zhugeEvent("悬浮式登录页面_登录成功", null);
                                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.IS_LOGIN, true);
                                        setResult(RESULT_OK);
                                        // Zeroing time ends the counting thread's loop, so it
                                        // stops posting ticks for a screen that is closing.
                                        time = 0;
                                        finishLoginActivity();
                                    } else {
                                        ToastUtil.show(response.getDesc());
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(
                                    VolleyError error) {
                            }
                        },
                        BasicResult.class,
                        false);
        objRequest.doRequest();
    }

    private void getCode() {
        login_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phoneNumber = login_edittext_phone.getText().toString();
                // Re-reads the field at click time so the number sent is what is typed now, not
                // the prefilled one.
                if (checkPhoneNumber(phoneNumber)) {
                    startRequestCode(phoneNumber);
                } else {
                    ToastUtil.show("请输入正确的手机号");
                }
            }
        });

    }

    /**
     * The SMS receiver is registered right after the request is sent, whether or not the server
     * accepts it. Each call unregisters the earlier receiver and registers a new one.
     */
    private void startRequestCode(final String phoneNumber) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("mobile", phoneNumber);
        MCAppRequest<IdentifyCodeBean> objRequest =
                new MCAppRequest<IdentifyCodeBean>(
                        Request.Method.POST,
                        UrlManager.GET_IDENTIFY_CODE,
                        jsonObject.toString(),
                        new Response.Listener<IdentifyCodeBean>() {
                            @Override
                            public void onResponse(IdentifyCodeBean response) {
                                if (response != null) {
                                    if (response.getCode() == UrlManager.CODE_SUCCESS) {
                                        // Success switches to the code step: the resend button and
                                        // code row appear, the login button becomes the submit
                                        // step, and the resend button is disabled, grayed and
                                        // shows 60s before reTime starts counting.
                                        login_getcode.setVisibility(View.VISIBLE);
                                        login_code_layout.setVisibility(View.VISIBLE);
                                        login_login.setText("提交");
                                        login_title.setText("请输入短信验证码");
                                        ToastUtil.show(response.getDesc());
                                        login_getcode.setEnabled(false);
                                        login_getcode.setText("重试(60s)");
                                        setGetCodeColor(getResources().getColor(R.color.color_6));
                                        setGetCodeSize();
                                        reTime();
                                    } else {
                                        ToastUtil.show(response.getDesc());
                                    }
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(
                                    VolleyError error) {
                            }
                        },
                        IdentifyCodeBean.class,
                        false);
        objRequest.doRequest();
        startInterceptMessage();
    }

    private void startInterceptMessage() {
        // Unregistering first keeps one receiver per activity when codes are requested again.
        unregistRece();
        smsReceiver = new SmsReceiver(this);
        IntentFilter intentFilter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Priority 1000 puts this receiver ahead of lower-priority receivers of the ordered SMS
        // broadcast.
        intentFilter.setPriority(1000);
        registerReceiver(smsReceiver, intentFilter);
    }

    @Override
    public void callback(String code) {
        login_edittext_code.setText(code);
        unregistRece();
    }

    private void setGetCodeColor(int color) {
        login_getcode.setTextColor(color);
    }

    private void eventListener() {
        phoneChangedListener();
        getCodeChangedListener();

        // Tapping the background layout closes the screen the same way as the close button.
        login_bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishLoginActivity();
            }
        });
    }

    /**
     * 验证码监听
     */
    private void getCodeChangedListener() {
        login_edittext_code.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field hides the delete icon; reaching exactly six characters also hides
                // the keyboard.
                if (s.length() == 0) {
                    delete_code.setVisibility(View.GONE);
                } else {
                    delete_code.setVisibility(View.VISIBLE);
                    if (s.length() == 6) {
                        hideInputKeyboard();
                        if (checkPhoneNumber(login_edittext_phone.getText().toString())) {
                        }
                    }
                }
            }
        });
    }

    private void phoneChangedListener() {
        login_edittext_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                phoneChanged(s);
            }
        });
    }

    /**
     * Only 11-character input is validated; shorter or longer input leaves the error label as it
     * was. A valid number enables the resend button only when no countdown runs (time 0 or 60) and
     * is saved locally so the next launch prefills it; typing a valid number at time 42 leaves the
     * button disabled.
     */
    private void phoneChanged(Editable s) {
        if (s.length() == 0) {
            login_textview_wrong.setVisibility(View.INVISIBLE);
            delete_number.setVisibility(View.GONE);
        } else {
            delete_number.setVisibility(View.VISIBLE);
            if (s.length() == 11) {
                if (checkPhoneNumber(s.toString())) {
                    login_textview_wrong.setVisibility(View.INVISIBLE);
                    if (time == 0 || time == 60) {
                        login_getcode.setEnabled(true);
                        setGetCodeColor(getResources().getColor(R.color.color_d92839));
                    }

                    if (login_edittext_code.getText().toString().length() == 6) {
                    }
                    FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.PHONE_NUMBER, s.toString());
                } else {
                    login_textview_wrong.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Matches exactly eleven digits starting with 1, because matches() needs the whole string to
     * fit: "13800000000" passes, while "23800000000" and "1380000000a" fail.
     */
    public boolean checkPhoneNumber(String address) {
        String regStr = "1\\d{10}";
        Pattern pattern = Pattern.compile(regStr);
        Matcher matcher = pattern.matcher(address);
        return matcher.matches();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The analytics SDK is initialised on every resume and flushed in onDestroy.
        ZhugeSDK.getInstance().init(getApplicationContext());
        login_edittext_phone.requestFocus();
        // Message 1 shows the keyboard for the phone field 200 ms after focus is requested,
        // instead of calling showSoftInput directly here.
        handler.sendEmptyMessageDelayed(1, 200);
    }

    private void setGetCodeSize() {
        // Sets the resend text to 12 dp, applied both when the countdown starts and when it ends.
        login_getcode.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
    }

    private void showInputKeyboard() {
        //获得系统服务
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.showSoftInput(login_edittext_phone, 0);
    }

    private void hideInputKeyboard() {
        //隐藏键盘
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was force-shown.
        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    private void initTitle() {
        login_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finishLoginActivity();
            }
        });
    }

    /**
     * Chains two animations: the panel slides out, then is hidden while the background fades out,
     * and only after that fade does the activity finish and drop the SMS receiver. A result set
     * earlier with setResult is delivered when finish runs.
     */
    private void finishLoginActivity() {
        final Animation animation = AnimationUtils.loadAnimation(this, R.anim.out_translate_alpha);
        login_content_layout.startAnimation(animation);
        final Animation animation_out_alpha = AnimationUtils.loadAnimation(this, R.anim.out_alpha);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                login_content_layout.setVisibility(View.GONE);
                login_bg.startAnimation(animation_out_alpha);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        animation_out_alpha.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                login_bg.setVisibility(View.GONE);
                finish();
                unregistRece();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void reTime() {
        // Each pass decrements time, sleeps one second, then posts the new value, so a fresh count
        // from 60 shows 59 first; a zero tick is posted after the loop so the handler resets the
        // button.
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (time > 0) {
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
                if (time <= 0) {
                    Message message = Message.obtain();
                    message.what = 998;
                    message.arg1 = 0;
                    handler.sendMessage(message);
                }
            }
        }).start();
    }

    private void unregistRece() {
        // unregisterReceiver throws for a receiver that is not registered; the catch absorbs that,
        // since smsReceiver stays set after unregistering and this runs from callback, new
        // requests, finish and onDestroy.
        try {
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Builds a dialog that back presses and outside taps cannot close; its only button dismisses
     * it.
     */
    private void ininAlertDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setCancelable(false)
                .setTitle("警告")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        alertDialog.dismiss();
                    }
                });
        alertDialog = builder.create();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters again for when the activity is destroyed without the exit animation reaching
        // its end, then flushes queued analytics events.
        unregistRece();
        ZhugeSDK.getInstance().flush(getApplicationContext());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back plays the exit animation instead of finishing at once; returning true consumes the
        // key so the default handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishLoginActivity();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }
}
