/*
 * Shows a paged list of answers for one car spec and area, filtered by a row of tag labels placed
 * as the list header. On create it reads the spec and area ids from the intent and asks only for
 * the tags. initHeaderView builds one label per tag, selects the first and loads page 1 of its
 * answers. Tapping a label, pulling up for more, or a retry all change the shared page and tagId
 * fields before requestListData reads them. Asking a question needs a stored login flag, and a
 * message with what 1 on mHandler reloads the tags and with them the list.
 */
package com.fenvato.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.R;
import com.fenvato.app.adapter.BuyAnswerAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.bean.AnswerListBean;
import com.fenvato.app.bean.AnswerTagListBean;
import com.fenvato.app.classagent.DetailQuestionCommitAgent;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.app.view.FlowLayout;

import java.util.List;

public class QuestionListActivity extends AppBaseActivity implements View.OnClickListener, PullToRefreshBase.OnRefreshListener2{
    private PullToRefreshListView idlistview;
    private TextView answercalltv;
    private LinearLayout answerquestionview;
    BuyAnswerAdapter adapter;
    View headerView;
    FlowLayout containerView;
    int page = 1;
    int tagId;
    String specId;
    String areaId;

    /**
     * Given to the question commit dialog; a message with what == 1 refetches the tag header,
     * which reselects the first tag and reloads its page 1.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                requestListHeaderData();
            }
        }
    };

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_buyanswer);

        showBackButton();
        setMainTitle("购车回答");
        if ( titleBar != null ) {
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        }

        answerquestionview = (LinearLayout) findViewById(R.id.answer_question_view);
        answercalltv = (TextView) findViewById(R.id.answer_call_tv);
        idlistview = (PullToRefreshListView) findViewById(R.id.id_list_view);
        answercalltv.setOnClickListener(this);
        answerquestionview.setOnClickListener(this);
        adapter = new BuyAnswerAdapter(this);
        idlistview.setAdapter(adapter);
        // Only pulling from the end is enabled, so onPullUpToRefresh drives paging and
        // onPullDownToRefresh never needs to do anything.
        idlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        idlistview.setOnRefreshListener(this);
        idlistview.getRefreshableView().setHeaderDividersEnabled(false);

        specId = getIntent().getStringExtra("specid");
        areaId = getIntent().getStringExtra("areaid");

        // The answer list is not requested here: tagId is only known once the tags arrive, so
        // initHeaderView starts the first list request.
        requestListHeaderData();
    }

    @Override
    public void onClick(View v) {
        if ( v.getId() == R.id.answer_call_tv ) {
            //咨询现车
            Intent intent = new Intent(this,FreeCallActivity.class);
            startActivity(intent,R.anim.in_from_top);
        } else if ( v.getId() == R.id.answer_question_view ) {
            // Without the login flag the login screen opens with request code 999, and
            // onActivityResult opens the question dialog only if it comes back with RESULT_OK.
            if (!FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                Intent intent = new Intent(this, FloatingLoginActivity.class);
                startActivityForResult(intent, 999);
            } else {
                DetailQuestionCommitAgent.getInstance().showCommitQuestionDialog(this, specId, mHandler);
            }
        }
    }

    /**
     * 数据获取
     */
    public void requestListData() {
        JsonObject obj = new JsonObject();
        obj.addProperty("spec_id", specId);
        obj.addProperty("area_id",areaId);
        obj.addProperty("tag_id",tagId);
        obj.addProperty("page",page);
        // The tag at send time, checked in onResponse against the tag selected when the answer
        // arrives.
        final int requestTagId = tagId;
        MCAppRequest<AnswerListBean> request = new MCAppRequest<AnswerListBean>(Request.Method.POST, UrlManager.QUESTION_LIST,obj.toString(), new Response.Listener<AnswerListBean>() {
            @Override
            public void onResponse(AnswerListBean response) {
                // An answer for a tag that is no longer selected is dropped; the new tag's request
                // is still on its way.
                if ( requestTagId != tagId ) {
                    return;
                }
                idlistview.onRefreshComplete();
                // The global loading view is hidden only while the adapter is still empty on page
                // 1, which is the very first load.
                if ( page == 1 && adapter.getCount() == 0 ) {
                    hideGlobalLoadingView(true);
                }
                // On page 1 the old rows are cleared before appending, so refetching the same tag
                // replaces rows instead of duplicating them; later pages are appended.
                if ( parseHeadObject(response) && response.content != null ) {
                    if ( page == 1 ) {
                        adapter.clear();
                    }
                    adapter.appendData(response.content.answer_list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                idlistview.onRefreshComplete();
                // Undoes the increment from onPullUpToRefresh; page 1 loads (first load or a tag
                // switch) were never incremented, so page stays at least 1.
                if ( page > 1 ) {
                    page --;
                }
                showRetryRequestNetwork();
            }
        },AnswerListBean.class);
        request.doRequest();
    }

    public void requestListHeaderData() {
        JsonObject obj = new JsonObject();
        obj.addProperty("spec_id", specId);
        obj.addProperty("area_id",areaId);
        MCAppRequest<AnswerTagListBean> request = new MCAppRequest<AnswerTagListBean>(Request.Method.POST, UrlManager.ANSWER_BUY_CARLABEL,obj.toString(), new Response.Listener<AnswerTagListBean>() {
            @Override
            public void onResponse(AnswerTagListBean response) {
                // Only a valid header with content builds labels; otherwise the old labels and
                // list stay as they were.
                if ( parseHeadObject(response) && response.content != null ) {
                    initHeaderView(response.content.label_list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                showRetryRequestNetwork();
            }
        },AnswerTagListBean.class);
        request.doRequest();
    }

    public void initHeaderView(List<AnswerTagListBean.LabelListBean> list) {
        // With no tags the header is not built and no answer request is made, so the list stays
        // empty.
        if ( list.isEmpty() ) {
            return;
        }
        // Inflated and attached only once; later calls from onRefresh or mHandler reuse
        // containerView and only rebuild its labels.
        if ( headerView == null ) {
            headerView = LayoutInflater.from(this).inflate(R.layout.header_buyanswer_view,null);
            containerView = (FlowLayout)headerView.findViewById(R.id.answer_label_container);
            // Added as not selectable, so tapping the header row itself is not handled as a list
            // item click.
            idlistview.getRefreshableView().addHeaderView(headerView,null,false);
            containerView.setHorizontalSpacing(ScreenUtil.dipToPx(QuestionListActivity.this, 6));
            containerView.setVerticalSpacing(ScreenUtil.dipToPx(QuestionListActivity.this, 16));
        }

        containerView.removeAllViews();
        for (final AnswerTagListBean.LabelListBean label : list) {
            LinearLayout childView = (LinearLayout)LayoutInflater.from(this).inflate(R.layout.item_buyanswer_label,null);
            TextView labelTv = (TextView) childView.findViewById(R.id.item_buyanswer_label_tv);
            TextView labelNumTv = (TextView) childView.findViewById(R.id.item_buyanswer_label_num_tv);
            labelTv.setText(label.name);
            // Shows the count in brackets, e.g. num 12 displays as "(12)".
            labelNumTv.setText("(" + label.num + ")");
            childView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every label is deselected before the tapped one is selected, so at most one
                    // label looks selected.
                    for (int i = 0; i < containerView.getChildCount(); i++) {
                        containerView.getChildAt(i).setSelected(false);
                    }
                    v.setSelected(true);
                    page = 1;
                    tagId = label.id;
                    // Emptied at once so the previous tag's rows are not shown while the new tag's
                    // page 1 is in flight.
                    adapter.clear();
                    adapter.notifyDataSetChanged();
                    requestListData();
                }
            });
           containerView.addView(childView);
        }

        // After each rebuild the first label is selected and its page 1 requested, so an earlier
        // tag choice is not kept across a reload.
        containerView.getChildAt(0).setSelected(true);
        tagId = list.get(0).id;
        page = 1;
        requestListData();
    }

    @Override
    protected boolean needTitle() {
        return true;
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {

    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // page is advanced before the request and rolled back on error, so a failed load is asked
        // again on the next pull.
        page ++;
        requestListData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        // A retry restarts from the tags, which leads again to page 1 of the first tag.
        requestListHeaderData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ( resultCode == RESULT_OK && requestCode == 999 ) {
            //登录成功
            DetailQuestionCommitAgent.getInstance().showCommitQuestionDialog(this, specId, mHandler);
        }
    }
}
