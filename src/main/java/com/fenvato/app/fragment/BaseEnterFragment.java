/*
 * Base for the steps of the bargain entry screen: it inflates one shared layout holding a title,
 * input fields, a list and two buttons, and leaves the behaviour to subclasses through empty
 * hooks. Both the text link and the button call handleBtnClick. saveBargainInfo posts one step's
 * data and reports back through saveSuccessCallBack or saveFailCallBack. The current bargain is
 * read from the application object, where BaseBargainFragment stores it before the screen opens.
 */
package com.fenvato.app.fragment;

import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.adapter.EnterModelAdapter;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.BargainInfoBean;
import com.fenvato.app.bean.BargainListBean;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.ScreenUtil;

public class BaseEnterFragment extends BaseTraceFragment {
    TextView textView;
    RelativeLayout inputRl, saleRl, discountRl;
    TextView msrpTv, discountTv, saleTv, justTv, descTv;
    EditText editText;
    Button nextBtn;
    ListView listView;
    String pageTaget;
    int pageType = 1;

    int finshAnimType = 11;

    /**
     * Shared close handler: calls finish with 11 and then the abTest hook, which is empty here.
     */
    public View.OnClickListener cancelListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish(11);
            abTest();

        }
    };

    @Override
    protected boolean needTitle() {
        return true;
    }

    /**
     * Snapshot taken in onView; saveBargainInfo instead reads the application's bean again each
     * time it runs.
     */
    BargainInfoBean.BargainBean bargainBean;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container,
                        Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_enter_model, container, false);
    }

    EnterModelAdapter enterModelAdapter;

    @Override
    public void onView(View view,
                       Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        textView = (TextView) view.findViewById(R.id.text_view);
        msrpTv = (TextView) view.findViewById(R.id.input_msrp_tv);
        discountTv = (TextView) view.findViewById(R.id.input_discount_tv);
        saleTv = (TextView) view.findViewById(R.id.input_sale_tv);
        justTv = (TextView) view.findViewById(R.id.input_next_tv);
        descTv = (TextView) view.findViewById(R.id.input_desc_tv);
        editText = (EditText) view.findViewById(R.id.input_edittext);
        nextBtn = (Button) view.findViewById(R.id.input_btn);
        listView = (ListView) view.findViewById(R.id.input_list_view);
        inputRl = (RelativeLayout) view.findViewById(R.id.input_rl);
        saleRl = (RelativeLayout) view.findViewById(R.id.input_sale_rl);
        discountRl = (RelativeLayout) view.findViewById(R.id.input_discount_ll);
        // Replaces any flags already set on the paint.
        justTv.getPaint().setFlags(Paint.SUBPIXEL_TEXT_FLAG);
        // The text link passes just=true and the button passes just=false to the same hook, so a
        // subclass tells them apart only by that flag.
        justTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBtnClick(true);
            }
        });
        nextBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBtnClick(false);
            }
        });
        bargainBean = ((AppApplication) getActivity().getApplication()).getBargainBean();
    }

    /**
     * 添加列表底部说明文字
     */
    protected void addFootView(String desc) {
        // Only the first call adds a footer; later calls keep the first text even if desc differs.
        if (listView.getFooterViewsCount() < 1) {
            TextView footTextView = new TextView(getActivity());
            footTextView.setText(desc);
            // 18dp of left padding and 10dp top and bottom, converted to pixels for this screen;
            // there is no right padding.
            footTextView.setPadding(ScreenUtil.dipToPx(getActivity(), 18), ScreenUtil.dipToPx(getActivity(), 10), 0, ScreenUtil.dipToPx(getActivity(), 10));
            footTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            footTextView.setTextColor(getResources().getColor(R.color.color_9));
            footTextView.setGravity(Gravity.CENTER_VERTICAL);
            // Added as not selectable, so taps on the footer do not count as item clicks.
            listView.addFooterView(footTextView, null, false);
        }
    }

    /**
     * 展示 listView
     */
    protected void showListView() {
        // The adapter is created once and reused; setAdapter runs on every call.
        if (enterModelAdapter == null) {
            enterModelAdapter = new EnterModelAdapter(getActivity());
        }
        listView.setVisibility(View.VISIBLE);
        listView.setAdapter(enterModelAdapter);
    }

    /**
     * 条目点击事件
     *
     * @param position
     * @param selectid
     */
    protected void handleItemClick(int position, int selectid) {

    }

    /**
     * 提交按钮点击事件
     *
     * @param just
     */
    protected void handleBtnClick(boolean just) {

    }

    /**
     * tag goes out as the target field and is handed back to saveSuccessCallBack; params is sent
     * as given.
     */
    public void saveBargainInfo(final String tag, String params) {
        JsonObject obj = new JsonObject();
        obj.addProperty("target", tag);
        obj.addProperty("params", params);
        BargainInfoBean.BargainBean bbean = ((AppApplication) getActivity().getApplication()).getBargainBean();
        // The id is added only when the stored bargain has a non-empty bargain_id.
        if (bbean != null && !TextUtils.isEmpty(bbean.bargain_id)) {
            obj.addProperty("id", bbean.bargain_id);
        }
        MCAppRequest request = new MCAppRequest<BargainListBean>(Request.Method.POST,
                UrlManager.AUTO_SAVE_INFO,
                obj.toString(),
                new Response.Listener<BargainListBean>() {
                    @Override
                    public void onResponse(BargainListBean response) {
                        if (parseHeadObject(response)) {
                            saveSuccessCallBack(tag);
                        } else {
                            // The failure hook gets the whole request body as JSON text, not the
                            // tag, both for a rejected head and for a network error.
                            saveFailCallBack(obj.toString());
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        saveFailCallBack(obj.toString());
                    }
                },
                BargainListBean.class, true);

        request.doRequest();
    }

    /**
     * Empty hooks for subclasses; both run from the save request's callbacks.
     */
    protected void saveSuccessCallBack(String tag) {

    }

    protected void saveFailCallBack(String tag) {

    }


    public void abTest() {

    }

    private void generateModel() {
        if (pageType == 1) {

        } else if (pageType == 2) {

        }
    }

}
