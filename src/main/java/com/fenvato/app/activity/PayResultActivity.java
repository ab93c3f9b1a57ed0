/*
 * Shows the payment outcome that PayActivity passes in the result extra and routes the single
 * button by that outcome and the from extra. On success most exits report result code 12345, which
 * PayActivity turns into its own success result; on failure the screen finishes with no code, so
 * PayActivity stays open for another attempt. For FROM_NINE success the button opens the order
 * page in a web view and this screen stays, while the back button sets 12345 and closes.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.AutoBundleBean;
import com.zhuge.analysis.stat.ZhugeSDK;

public class PayResultActivity extends AppBaseActivity implements View.OnClickListener {

    String from;
    ImageView iconIv;
    TextView tipsTv;
    Button goBtn;

    /**
     * Fixed in onBaseCreate from the result extra; onClick branches on it.
     */
    boolean paySuccess = false;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        setMainTitle("支付详情");
        from = getIntent().getStringExtra("from");
        iconIv = (ImageView) findViewById(R.id.pay_icon_iv);
        tipsTv = (TextView) findViewById(R.id.pay_tips_tv);
        goBtn = (Button) findViewById(R.id.pay_go_btn);
        goBtn.setOnClickListener(this);

        // Only the exact string "success" counts as success; anything else, including a missing
        // extra, shows the failure state.
        if(TextUtils.equals(getIntent().getStringExtra("result"),"success")){
            iconIv.setImageResource(R.drawable.pay_icon_success);
            tipsTv.setText("恭喜您，支付成功！");
            paySuccess = true;
            if(TextUtils.equals(getIntent().getStringExtra("from"),PayActivity.FROM_NINE)){
                goBtn.setText("查看订单详情");
                // For FROM_NINE the back button also reports 12345, so PayActivity finishes with
                // success when the user leaves this way.
                showBackButton(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        setResult(12345);
                        finish();
                    }
                });
            }
        }else{
            iconIv.setImageResource(R.drawable.pay_fail);
            tipsTv.setText("很抱歉，支付失败！");
            goBtn.setText("返回重试");
            paySuccess = false;
            showBackButton();
        }
        if(titleBar!=null)
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        hideGlobalLoadingView(true);
    }

    @Override
    public void onClick(View v) {
        if(paySuccess){
            Intent mIntent = getIntent();
            // FROM_HOME opens the detail screen for spec_id and area_id read from this activity's
            // own intent, then reports 12345 and closes.
            if(TextUtils.equals(mIntent.getStringExtra("from"), PayActivity.FROM_HOME)){
                AutoBundleBean bundleBean = new AutoBundleBean(mIntent.getStringExtra("spec_id"),
                        mIntent.getStringExtra("area_id"),"");
                AutoDetailActivity.startDetailActivity(this,bundleBean);
                setResult(12345);
                finish();
            }else if(TextUtils.equals(getIntent().getStringExtra("from"), PayActivity.FROM_NINE)){
                Intent intent = new Intent(this, CommonH5Activity.class);
                intent.putExtra("title", "");
                intent.putExtra("url", getIntent().getStringExtra("orderurl"));
                startActivity(intent);
            }else {
                setResult(12345);
                finish();
            }
        }else {
            // Failure closes without a result code, so PayActivity's onActivityResult ignores it
            // and the payment choices remain available.
            finish();
        }


    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // 诸葛初始化
        ZhugeSDK.getInstance().init(getApplicationContext());
        if(TextUtils.equals(getIntent().getStringExtra("result"),"success")){
            if(TextUtils.equals(from, PayActivity.FROM_NINE)){

            }
        }else{
            if(TextUtils.equals(from, PayActivity.FROM_NINE)){

            }
        }
    }

}
