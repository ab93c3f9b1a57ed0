/*
 * Shows the user's own questions as a paged list backed by a BuyAnswerAdapter, fetching one page
 * per POST request. Setup in onBaseCreate loads page 1; pulling up at the end of the list advances
 * the shared page counter and loads the next page, and the base-class refresh callback reloads
 * whatever page the counter holds. The response handler uses that same counter to decide between
 * replacing the list and appending to it, and swaps in an empty-state view when page 1 has no
 * entries.
 */
package com.fenvato.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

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

public class MyQuestionActivity extends AppBaseActivity implements PullToRefreshBase.OnRefreshListener2{

    private LinearLayout emptyquestionview;
    private PullToRefreshListView idlistview;
    /**
     * Page number sent with each request; starts at 1 and grows by one per pull-up. Responses are
     * treated as the first page only while it is 1.
     */
    int page=1;
    BuyAnswerAdapter adapter;
    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_myquestion);
        showBackButton();
        setMainTitle("我的提问");
        if(titleBar!=null)
            titleBar.setBackgroundColor(getResources().getColor(R.color.white));
        emptyquestionview = (LinearLayout)findViewById(R.id.empty_question_view);
        idlistview = (PullToRefreshListView)findViewById(R.id.id_list_view);
        adapter = new BuyAnswerAdapter(this);
        adapter.setShowSpecView(true);
        idlistview.setAdapter(adapter);
        // Only pulling from the end is enabled, which is why onPullDownToRefresh can stay empty.
        idlistview.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        idlistview.setOnRefreshListener(this);
        idlistview.getRefreshableView().setDividerHeight(0);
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
        // The counter moves before the request, so a failed load leaves it on the new page and a
        // later onRefresh asks for that same page again.
        page++;
        requestListData();
    }

    @Override
    public void onRefresh() {
        super.onRefresh();
        requestListData();
    }

    public void requestListData(){
        JsonObject obj =new JsonObject();
        obj.addProperty("page", page);
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager.MY_QUESTION_LIST, obj.toString(), new Response.Listener<AnswerListBean>() {
            @Override
            public void onResponse(AnswerListBean response) {
                // Stop the pull spinner on any reply, success or not; the full-screen loading view
                // only belongs to the first page.
                idlistview.onRefreshComplete();
                if(page ==1)
                    hideGlobalLoadingView(true);
                if(parseHeadObject(response)){
                    if(response.content==null) return;
                    // For page 1 existing rows are cleared first, so a repeat load of page 1
                    // replaces rather than duplicates; with an empty list the list view hides, the
                    // empty view shows and nothing is appended.
                    if(page ==1){
                        adapter.clear();
                        if(response.content.answer_list.isEmpty()){
                            emptyquestionview.setVisibility(View.VISIBLE);
                            idlistview.setVisibility(View.GONE);
                            return;
                        }
                    }
                    adapter.appendData(response.content.answer_list);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                idlistview.onRefreshComplete();
                showRetryRequestNetwork();
            }
        },AnswerListBean.class);
        request.doRequest();
    }


}
