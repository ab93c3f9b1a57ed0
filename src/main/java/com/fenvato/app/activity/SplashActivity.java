/*
 * Splash screen that starts push, waits 1.5 seconds on a worker thread, then routes once. A first
 * launch goes to WelcomeActivity; later launches go to MainActivity. The launching intent's
 * to_which extra chooses which push extras MainActivity gets. Each resume initialises Zhuge
 * analytics and logs a launch event, and onDestroy flushes it.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenvato.app.MainActivity;
import com.fenvato.app.R;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.push.Push;
import com.fenvato.app.util.FenvatoConfig;
import com.zhuge.analysis.stat.ZhugeSDK;

public class SplashActivity extends Activity {

    public static final String TO_WHICH = "to_which";
    /**
     * Same value as case 1 in distributePush.
     */
    public static final int TO_VALUE_AUTODETAIL = 1; // 车系详情

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startFenvatoAPP();
    }

    private void startFenvatoAPP() {

        /**初始化推送*/
        Push.start();

        startThread();

    }

    /**
     * Work runs off the UI thread so the 1.5 second wait does not block the splash layout;
     * startActivity and finish are called from that thread, unless the splash was left meanwhile.
     */
    private void startThread() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Thread.sleep(1500);
                    // Skips routing if the user left the splash during the wait, so no second
                    // screen opens.
                    if (isFinishing()) {
                        return;
                    }
                    boolean isFirstUse = checkIsFirstUse();
                    if(isFirstUse) { // 首次安装使用
                        // The flag is cleared before leaving, so every later launch takes the push
                        // routing path; the first-use path ignores any push extras.
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.IS_FIRST_USE, false);
                        Intent intent = new Intent(SplashActivity.this,WelcomeActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        checkIsLogin();
                    }

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private boolean checkIsFirstUse() {
        // A missing key defaults to true, so a fresh install counts as first use.
        boolean isFirstUse = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_FIRST_USE,true);
        return isFirstUse;
    }


    private void checkIsLogin() {
        //1 分发push
        distributePush();
    }

    private void distributePush() {
        Intent disIntent = getIntent();
        if(disIntent != null) {
            // A missing extra gives -1, which falls to the default case: a plain MainActivity.
            int value = disIntent.getIntExtra(TO_WHICH,-1);
            switch (value) {
                case 1:
                    startType1(disIntent);
                    break;
                case 2:
                    startType2(disIntent);
                    break;
                case 3:
                    startType3(disIntent);
                    break;
                case 4:
                    startType4(disIntent);
                    break;
                case 5:
                    startType5(disIntent);
                    break;
                default: {
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                }
            }
            // Runs after every case, so the splash is finished whichever screen was opened.
            finish();
        }
    }

    private void startType5(Intent disIntent) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("push_type",5);
        startActivity(intent);
    }

    // 回答和提问
    private void startType4(Intent disIntent) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("push_type",4);
        // Besides push_type 4, leaves a stored flag that MainActivity's side can read after start.
        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.PUSH_HOME_MYQUESTION_LIST,true);
        startActivity(intent);
    }

    // 我想买
    private void startType3(Intent disIntent) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("push_type",3);
        // For example to_which 3 opens MainActivity with push_type 3 and stores
        // PUSH_HOME_IWANTBUY_LIST as true.
        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.PUSH_HOME_IWANTBUY_LIST,true);
        startActivity(intent);
    }

    // H5页
    private void startType2(Intent disIntent) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("push_type",2);
        // Type 2 forwards the push url under the key "url", while type 1 forwards it as
        // "push_url".
        intent.putExtra("url",disIntent.getStringExtra("url"));
        startActivity(intent);
    }

    // 车系详情
    private void startType1(Intent disIntent) {
        Intent intent = new Intent(SplashActivity.this, MainActivity.class);
        intent.putExtra("push_type",1);
        intent.putExtra("push_url",disIntent.getStringExtra("url"));
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not just the first, before the launch event is logged.
        ZhugeSDK.getInstance().init(this);
        AppApplication.zhugeEvent("app启动", null);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZhugeSDK.getInstance().flush(this);
    }

}
