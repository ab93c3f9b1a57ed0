/*
 * Drives one free-text step of a quote form, with the step picked by the "type" argument, such as
 * name, previously visited shop, trade-in policy, decoration budget or expected discount. doData
 * fills the labels, prefills the input from bargainBean and records which bargainBean field
 * (pageTaget) and which next page the step leads to. On the button, handleBtnClick checks the
 * input, writes it into bargainBean through doGoNextPage, then saves it. The "flag" argument
 * decides whether the step finishes back to its caller or opens the next step. On the discount
 * step, a text watcher keeps the price, discounted price and ratio views in step with the typed
 * amount.
 */
package com.fenvato.app.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;

import com.fenvato.app.R;
import com.fenvato.app.activity.EnterModelActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.utilities.util.NumberFormat;
import com.fenvato.utilities.util.ToastUtil;
import com.fenvato.utilities.util.Utils;

/**
 * Filename:     EnterEditFragment.java
 * Description:报价填写详细信息, 价格，姓名，姓氏等可手动输入
 */
public class EnterEditFragment extends BaseEnterFragment {

    /**
     * Step type from the arguments; it sets the title, picks the doData branch and names the page
     * for tracing in onResume.
     */
    String type;

    /**
     * Message shown when the button is pressed with an empty input and no skip.
     */
    String toastStr;
    /**
     * Class name and type that doGoNextPage passes to the activity when it opens the next step
     * rather than finishing.
     */
    String nextFragment;
    String nextType;

    @Override
    public void onView(View convertView, Bundle savedInstanceState) {
        super.onView(convertView, savedInstanceState);
        type = getArguments().getString("type");
        setMainTitle(type);
        if (!TextUtils.isEmpty(type))
            doData(type);
        // "result" and "secondPage" both label the button as finishing the adjustment and differ
        // only in cancel versus back. Any other flag is the step-by-step flow.
        if ("result".equals(getArguments().getString("flag"))) {
            nextBtn.setText("完成调整");
            showCancelButton(cancelListener);
         } else if ("secondPage".equals(getArguments().getString("flag"))) {
            nextBtn.setText("完成调整");
            showBackButton(backTraceListener);
        } else {
            nextBtn.setText("下一步");
            showBackButton(backTraceListener);
            // Zero makes doGoNextPage open nextFragment instead of finishing this page.
            finshAnimType = 0;
            titleBar.showRightImage(R.drawable.icon_more);
            // Taps on the right title image are forwarded to the host activity as a simulated menu
            // key.
            titleBar.getRightContent().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((EnterModelActivity) getActivity()).simulateKey(KeyEvent.KEYCODE_MENU);//模拟menu按钮
                }
            });
        }

        nextBtn.setVisibility(View.VISIBLE);
        inputRl.setVisibility(View.VISIBLE);
    }

    private void updateInfo(String textStr, String hintStr, String toastString, String descStr, String nextTypeStr, String frag, String target) {
        textView.setText(textStr);
        editText.setHint(hintStr);
        toastStr = toastString;
        justTv.setVisibility(View.VISIBLE);
        descTv.setVisibility(View.VISIBLE);
        descTv.setText(descStr);
        nextType = nextTypeStr;
        nextFragment = frag;
        pageTaget = target;
    }

    private void doData(String type) {
        // The name branch sets its fields directly, so unlike the other branches it leaves justTv
        // and descTv visibility as they were.
        if ("姓名".equals(type)) {
            textView.setText("姓名");
            editText.setHint("请填写姓名");
            toastStr = "请填写姓名";
            nextType = "性别";
            nextFragment = EnterListFragment.class.getName();
            pageTaget = "name";
        } else if ("去过的店".equals(type)) {
            updateInfo("4S店店名", "请填写去过的店名", "请填写去过的店",
                    "亲，一定努力砍到比他们低哦！", "砍价成功率", EnterResultFragment_.class.getName(), "shop2");
            if (bargainBean != null && !TextUtils.isEmpty(bargainBean.shop2))
                editText.setText(bargainBean.shop2);
        } else if ("置换".equals(type)) {
            updateInfo("置换政策", "比如：补贴￥10，000", "请填写置换政策",
                    "置换政策国家有统一标准，个别车辆由厂商的额外政策。", "购买装饰", EnterListFragment.class.getName(), "replace2");
            if (bargainBean != null && !TextUtils.isEmpty(bargainBean.replace2))
                editText.setText(bargainBean.replace2);
        } else if ("购买装饰".equals(type)) {
            updateInfo("装饰额度", "请填写接受的额度", "请填写接受的额度",
                    "加装额度越高，车价越低", "外观颜色", EnterListFragment.class.getName(), "decorate2");
            // Amount steps use a numeric keyboard, which the discount step relies on when it
            // parses the text with Integer.parseInt.
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            if (bargainBean != null && !TextUtils.isEmpty(bargainBean.decorate2))
                editText.setText(bargainBean.decorate2);
        }
        // discount
        else if ("优惠".equals(type)) {
            updateInfo("期望优惠", "请填写优惠金额", "请填写优惠金额",
                    "我们按照您给出的价格和4S店谈判！", "库存类型", EnterListFragment.class.getName(), "discount");
            editText.setInputType(InputType.TYPE_CLASS_NUMBER);
            // The discount step hides justTv and shows the price breakdown panel instead.
            justTv.setVisibility(View.GONE);
            discountRl.setVisibility(View.VISIBLE);
            if (bargainBean != null && !TextUtils.isEmpty(bargainBean.discount))
                editText.setText(bargainBean.discount);
            //监听优惠金额变化，改变下面的折扣和底价显示
            editText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    updateDiscountSencondInfoView(editText.getText().toString());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            // Fills the breakdown once for the prefilled value, since the watcher only fires on
            // later changes.
            updateDiscountSencondInfoView(editText.getText().toString());
        }
        // Puts the cursor after any prefilled text.
        editText.setSelection(editText.getText().toString().length());
    }

    private void updateDiscountSencondInfoView(String inputDiscount) {
        // Without spec there is no list price to compare against, so the breakdown is left
        // unchanged.
        if (bargainBean.spec == null || TextUtils.isEmpty(String.valueOf(bargainBean.spec.msrp)))
            return;
        // Any amount at or above half the list price has its last character removed. With msrp
        // 100000, typing 50000 leaves 5000, and a toast explains that the amount of reduction is
        // wanted.
        if (!TextUtils.isEmpty(inputDiscount) && Integer.parseInt(inputDiscount) >= bargainBean.spec.msrp * 0.5) {
            editText.setText(editText.getText().toString().substring(0, editText.getText().length() - 1));
            editText.setSelection(editText.getText().length());
            ToastUtil.show("亲，需要填的是便宜多少钱哦！");
        } else {
            // Dealer ratio in tenths, for example discount 180000 over msrp 200000 gives 9.0.
            // Longer strings are cut to three characters, so 9.55 becomes 9.5.
            double s = ((double) bargainBean.spec.discount / (double) bargainBean.spec.msrp) * 10d;
            if (String.valueOf(s).length() > 3) {
                String substring = String.valueOf(s).substring(0, 3);
                s = Double.parseDouble(substring);
            }
            msrpTv.setText("￥" + NumberFormat.format((long) Double.parseDouble(String.valueOf(bargainBean.spec.msrp))));
            if (TextUtils.isEmpty(inputDiscount)) {
                discountTv.setText("￥" + NumberFormat.format((long) Double.parseDouble(String.valueOf(bargainBean.spec.discount))));
                saleTv.setText(String.valueOf(s));
            } else {
                // p is the price after the typed reduction. With msrp 200000 and input 15000, p is
                // 185000 and the ratio 9.25 is cut to 9.2.
                int p = (bargainBean.spec.msrp - Integer.parseInt(inputDiscount));
                s = ((double) p / (double) bargainBean.spec.msrp) * 10d;
                if (String.valueOf(s).length() > 3) {
                    String substring = String.valueOf(s).substring(0, 3);
                    s = Double.parseDouble(substring);
                }
                discountTv.setText("￥" + NumberFormat.format((long) Double.parseDouble(String.valueOf(p))));
                saleTv.setText(String.valueOf(s));
            }
            // A ratio of exactly 10, as with an input of 0, means no reduction, so the ratio row
            // is hidden.
            saleRl.setVisibility((s == 10) ? View.GONE : View.VISIBLE);
            // The list price is shown struck through next to the reduced price.
            msrpTv.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }
    }

    @Override
    protected void handleBtnClick(boolean just) {
        super.handleBtnClick(just);
        // An empty input blocks the button press unless it is a skip. A discount above the list
        // price is also rejected.
        if (!just && TextUtils.isEmpty(editText.getText().toString()))
            ToastUtil.show(toastStr);
        else if ("discount".equals(pageTaget) && !TextUtils.isEmpty(editText.getText().toString())
                && Integer.parseInt(editText.getText().toString()) > bargainBean.spec.msrp)
            ToastUtil.show("亲，需要填的是便宜多少钱哦！");
        else {
            // Tracing records the final text before navigation and saving.
            setTraceEndData(editText.getText().toString());
            if (!just) {
                setTraceEvent("下一步");
                Utils.closeSoftKeyboard(editText.getWindowToken());
                // doGoNextPage runs first, so bargainBean already holds the new value when
                // saveBargainInfo is called. A skip stores an empty string.
                doGoNextPage(pageTaget, false);
                saveBargainInfo(pageTaget, editText.getText().toString());
            } else {
                setTraceEvent("跳过");
                doGoNextPage(pageTaget, true);
                saveBargainInfo(pageTaget, "");
            }
        }

    }

    private void doGoNextPage(String tag, boolean isJump) {

        // Only these four targets map to bargainBean fields. The name step's "name" target updates
        // none here.
        if ("discount".equals(tag)) {
            bargainBean.discount = isJump ? "" : editText.getText().toString();
        } else if ("replace2".equals(tag)) {
            bargainBean.replace2 = isJump ? "" : editText.getText().toString();
        } else if ("decorate2".equals(tag)) {
            bargainBean.decorate2 = isJump ? "" : editText.getText().toString();
        } else if ("shop2".equals(tag)) {
            bargainBean.shop2 = isJump ? "" : editText.getText().toString();
        }
        // A nonzero finshAnimType closes this page. A secondPage caller also gets result code
        // 12345 first. Otherwise the next step opens with request code 121.
        if (finshAnimType != 0) {
            if ("secondPage".equals(getArguments().getString("flag")))
                getActivity().setResult(12345);
            finish(finshAnimType);
        } else
            ((EnterModelActivity) getActivity()).openEnterPage(nextFragment, 121, nextType, "", false);
    }

    @Override
    protected void saveSuccessCallBack(String url) {
        super.saveSuccessCallBack(url);
    }

    @Override
    protected void saveFailCallBack(String url) {
        super.saveFailCallBack(url);
        ((AppApplication) getActivity().getApplication()).addFailRequestList(url);// 保存失败请求链接地址
    }

    @Override
    public void onResume() {
        super.onResume();
        // The initial trace data is the text as it stands on resume, which includes any value
        // doData prefilled from bargainBean.
        setTracePageTitle(type);
        setTraceInitData(editText.getText().toString());
    }
}
