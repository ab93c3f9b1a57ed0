/*
 * Shows cities in labelled groups, four to a row, and returns the one the user taps. onBaseCreate
 * works out a cell width and posts a request for the city list. The response builds a label and a
 * grid for each group and shows the stored current city. A tap on a city puts it in the result
 * under "data" and "home_data", sets the app-wide area-changed flag and closes the screen.
 * onRefresh repeats the request.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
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
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.ChooseCityBean;
import com.fenvato.app.bean.CityBean;
import com.fenvato.app.bean.CityGroupBean;
import com.fenvato.app.util.FenvatoConfig;
import com.zhuge.analysis.stat.ZhugeSDK;

import java.util.List;

public class ChooseCityActivity extends AppBaseActivity implements View.OnClickListener {

    private LinearLayout choose_city_layout;

    private LinearLayout choose_city_label;
    private LinearLayout choose_city_group_layout;
    private TextView choose_city_current;

    private List<CityGroupBean> cityGroups;
    /**
     * Set by calTextViewWidth.
     */
    private int textview_width = 0;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_city);
        initTitle();
        findView();

        calTextViewWidth();

        getData();
    }

    private void calTextViewWidth() {
        // Screen width less 105, split across four columns with integer division. Example: 1080
        // gives 975 / 4 = 243.
        textview_width = (AppApplication.DISPLAY_WIDTH - 105 ) / 4;
    }

    /**
     * Posts an empty JSON object; the server returns every city group.
     */
    private void getData() {
        JsonObject jsonObject = new JsonObject();
        MCAppRequest<ChooseCityBean> objRequest = new MCAppRequest<>(Request.Method.POST, UrlManager.HOME_CITY_LIST,
                jsonObject.toString(), new Response.Listener<ChooseCityBean>() {
            @Override
            public void onResponse(ChooseCityBean response) {
                if (parseHeadObject(response)) {
                    setData(response.getContent());
                    // The stored current city is shown only when it is non-empty; otherwise the
                    // label keeps what it had.
                    String localCity = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, "");
                    if (!TextUtils.isEmpty(localCity)) {
                        choose_city_current.setText(localCity);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryRequestNetwork();
            }
        }, ChooseCityBean.class, false);
        objRequest.doRequest();
    }

    /**
     * Appends to choose_city_layout without clearing it, so on a refresh the groups from an
     * earlier load stay in place above the new ones. With null content the loading dialog is not
     * closed.
     */
    private void setData(List<CityGroupBean> content) {
        if (content != null) {
            for (CityGroupBean cityGroupBean : content) {
                String label = cityGroupBean.getLabel();

                // Inflated with the parent but not attached, so layout params apply; addView
                // attaches it.
                choose_city_label = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_city_label, choose_city_layout, false);
                TextView textview_label = (TextView) choose_city_label.findViewById(R.id.choose_city_title);
                textview_label.setText(label);
                choose_city_layout.addView(choose_city_label);
                // Each group gets a fresh container below its label; this field ends up holding
                // only the last group's container.
                choose_city_group_layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_city_group_layout, choose_city_layout, false);

                List<CityBean> arr = cityGroupBean.getArr();
                if (arr != null) {
                    int size = arr.size();
                    LinearLayout linearLayout = null;
                    for (int k = 0; k < size; k++) {
                        CityBean cityBean = arr.get(k);
                        TextView textview = null;
                        // Every fourth city starts a new row and fills its first slot; the next
                        // three fill slots 1 to 3 of that row. Example: 6 cities give one full row
                        // and a second row with slots 0 and 1 filled; slots 2 and 3 stay as the
                        // layout declares them.
                        if ( k % 4== 0 ) {
                            linearLayout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.choose_city_line, choose_city_group_layout, false);
                            textview = (TextView) linearLayout.findViewById(R.id.city_name_0);
                            textview.setEnabled(true);
                            textview.setVisibility(View.VISIBLE);
                            choose_city_group_layout.addView(linearLayout);
                        } else if (k% 4== 1) {
                            textview = (TextView) linearLayout.findViewById(R.id.city_name_1);
                            textview.setEnabled(true);
                            textview.setVisibility(View.VISIBLE);
                        } else if (k% 4 == 2) {
                            textview = (TextView) linearLayout.findViewById(R.id.city_name_2);
                            textview.setEnabled(true);
                            textview.setVisibility(View.VISIBLE);
                        } else if (k% 4== 3) {
                            textview = (TextView) linearLayout.findViewById(R.id.city_name_3);
                            textview.setEnabled(true);
                            textview.setVisibility(View.VISIBLE);
                        }
                        // The CityBean tag is what onClick uses to tell a city cell from other
                        // views.
                        textview.setText(cityBean.getName());
                        textview.setTag(cityBean);
                        textview.setOnClickListener(this);
                    }
                }
                choose_city_layout.addView(choose_city_group_layout);
            }
            hideLoadingDialog();
        }
    }

    private void initTitle() {
        setMainTitle("选择城市");
        showBackButton();
    }

    private void findView() {
        choose_city_current = (TextView) findViewById(R.id.choose_city_current);
        choose_city_layout = (LinearLayout) findViewById(R.id.choose_city_layout);
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public void onClick(View v) {
        // Clicks on views without a CityBean tag are ignored.
        Object tag = v.getTag();
        if (tag instanceof CityBean) {
            CityBean cityBean = (CityBean) tag;
            choose_city_current.setText(cityBean.getName());
            // Sets the app-wide flag that the area has changed.
            AppApplication.AREA_IS_CHANGE = true;
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            // The city goes into the result twice: inside a bundle under "data" and as a direct
            // extra "home_data".
            bundle.putSerializable("data", cityBean);
            intent.putExtras(bundle);
            intent.putExtra("home_data", cityBean);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        // Starts the Zhuge analytics SDK with the application context on each resume.
        ZhugeSDK.getInstance().init(getApplicationContext());
        // Clears the current-city label on every resume; only a later successful response puts the
        // stored name back.
        choose_city_current.setText("");
    }

    @Override
    public void onRefresh() {
        // Reloads the list after the base refresh handling; new groups are added after those
        // already shown.
        super.onRefresh();
        getData();
    }
}
