/*
 * Shows a paged, pull-to-refresh list of car models from a search POST, with an optional sort bar,
 * and opens a detail screen when a row is tapped. onView reads the arguments and sends the first
 * search. Pulls and sort taps change the shared page and currentSortIndex fields and send the
 * search again. When the first page comes back empty and the sort bar is hidden, the list switches
 * to a suggestion request, and showSuggest sends later pull-ups there until a search succeeds
 * again. Only one request is kept in mRequest, and starting a new one cancels any that has not
 * completed.
 */
package com.fenvato.app.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenvato.app.R;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.adapter.AutoListAdapter;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.AutoBundleBean;
import com.fenvato.app.bean.ListCardBean;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.utilities.util.ToastUtil;

public class AutoListFragment extends AppBaseFragment implements PullToRefreshBase.OnRefreshListener2<ListView>, AdapterView.OnItemClickListener, View.OnClickListener {


    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_view, container, false);
    }

    /**
     * Last search or suggestion request; each new request cancels it first if it is still pending,
     * so a sort tap or pull replaces a request still in flight.
     */
    MCAppRequest mRequest = null;
    public PullToRefreshListView id_list_view;
    public LinearLayout sortGroup;
    public LinearLayout id_no_auto_ll;
    String searchKey = "";
    /**
     * 1-based page number shared by search and suggestion requests; reset to 1 by pull-down and
     * sort taps, raised by pull-up, stepped back on error.
     */
    int page = 1;
    int pageCount = 15;

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        // The dialog is hidden by either callback of the search request; the suggestion request
        // never touches it.
        showLoadingDialog(false);
        id_list_view = (PullToRefreshListView) view.findViewById(R.id.id_list_view);
        sortGroup = (LinearLayout) view.findViewById(R.id.id_auto_sort_rg);
        defaultTv = (TextView) view.findViewById(R.id.tab_ll_0);
        baseLayout = (LinearLayout) view.findViewById(R.id.tab_ll_1);
        saleLayout = (LinearLayout) view.findViewById(R.id.tab_ll_2);
        baseIv = (ImageView) view.findViewById(R.id.tab_base_iv);
        saleIv = (ImageView) view.findViewById(R.id.tab_sale_iv);
        // getArguments() is used here without a null check, so this fragment must be created with
        // an arguments bundle.
        searchKey = getArguments().getString("key");
        // A missing flag reads as false, leaving the sort bar as the layout defines it.
        boolean showSort = getArguments().getBoolean("showSort");
        if (showSort) {
            sortGroup.setVisibility(View.VISIBLE);
        }
        requestDoSearch();
        id_list_view.setOnItemClickListener(this);
        id_list_view.setOnRefreshListener(this);
        defaultTv.setOnClickListener(this);
        baseLayout.setOnClickListener(this);
        saleLayout.setOnClickListener(this);
        initTopSortIvStatus();
        defaultTv.setSelected(true);
    }

    private void requestDoSearch() {
        // Cancel a pending request so that a sort change or a new pull replaces it.
        if (mRequest != null && !mRequest.isComplete()) {
            mRequest.cancel();
        }
        JsonObject obj = new JsonObject();
        obj.addProperty("page", page);
        // City code stored locally; an empty string is sent when none is saved.
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        // The argument key is read as "searies_id" while the body field is "series_id", so callers
        // must put the value under the former key.
        if (getArguments() != null && getArguments().containsKey("searies_id")) {
            obj.addProperty("series_id", getArguments().getString("searies_id"));
        }

        if (getArguments() != null && getArguments().containsKey("query")) {
            obj.addProperty("query", getArguments().getString("query"));
        }

        // SORT_DEFAULT adds no sort fields at all, so the server's default order applies.
        // The server's codes, as ChooseCarActivity uses them: sort 1 the most wanted (sales), sort 2 the price.
        if (currentSortIndex == SORT_BASE_PRICE_ASC) {
            obj.addProperty("sort", 2);
            obj.addProperty("asc", 1);
        } else if (currentSortIndex == SORT_BASE_PRICE_DES) {
            obj.addProperty("sort", 2);
            obj.addProperty("asc", 0);
        } else if (currentSortIndex == SORT_SALE) {
            obj.addProperty("sort", 1);
        }
        mRequest = new MCAppRequest<ListCardBean>(Request.Method.POST,
                UrlManager.SEARCH_AUTOLIST,
                obj.toString(),
                new Response.Listener<ListCardBean>() {
                    @Override
                    public void onResponse(ListCardBean response) {
                        id_list_view.onRefreshComplete();
                        hideLoadingDialog();
                        // Only a response whose head parseHeadObject accepts changes the list; the
                        // refresh indicator and dialog are cleared above either way.
                        if (parseHeadObject(response)) {
                            // A successful search leaves suggestion mode, so later pull-ups go
                            // back to requestDoSearch.
                            showSuggest = false;
                            if (page == 1) {
                                // First page empty and no sort bar: show the no-data header, allow
                                // only pull-up, and load suggestions instead; with the sort bar
                                // visible only a toast is shown and the current rows stay.
                                if ((response.content == null || response.content.isEmpty()) && sortGroup.getVisibility() != View.VISIBLE) {
                                    // With pull-down disabled, onPullDownToRefresh cannot restart
                                    // the search while suggestions are shown.
                                    id_list_view.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                                    id_no_auto_ll = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                                            R.layout.search_nodata_head, null);
                                    id_list_view.getRefreshableView().addHeaderView(
                                            id_no_auto_ll, null, false);
                                    requestDoSuggest();
                                    showSuggest = true;
                                    return;
                                } else if ((response.content == null || response.content.isEmpty()) && sortGroup.getVisibility() == View.VISIBLE) {
                                    ToastUtil.show("暂无车型数据");
                                }
                            }

                            // Any empty page returns before touching the adapter, so earlier rows
                            // stay and the pull mode is left as it was.
                            if (response.content == null || response.content.isEmpty()) {
                                return;
                            }
                            // Restores pull-down after a suggestion phase set PULL_FROM_END.
                            id_list_view.setMode(PullToRefreshBase.Mode.BOTH);
                            if (listAdapter == null) {
                                // The third argument is true for search results and false for
                                // suggestions.
                                listAdapter = new AutoListAdapter(response.content, getActivity(), true);
                                id_list_view.setAdapter(listAdapter);
                            } else {
                                // Page 1 replaces the rows; setting the adapter again also sends
                                // the ListView back to its first row.
                                if (page == 1) {
                                    listAdapter.clear();
                                    listAdapter.appendData(response.content);
                                    id_list_view.setAdapter(listAdapter);
                                } else {
                                    listAdapter.appendData(response.content);
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                id_list_view.onRefreshComplete();
                hideLoadingDialog();
                // A failed pull-up asks for the same page again next time.
                if (page > 1) {
                    page--;
                }
            }
        }, ListCardBean.class);
        mRequest.doRequest();
    }

    private void requestDoSuggest() {
        // Shares mRequest with the search, so starting suggestions cancels a search still pending
        // and the other way round.
        if (mRequest != null && !mRequest.isComplete()) {
            mRequest.cancel();
        }
        JsonObject obj = new JsonObject();
        // Sends the same page counter as the search; the first call always comes with page 1,
        // since it starts only from an empty first search page.
        obj.addProperty("page", page);
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        mRequest = new MCAppRequest<ListCardBean>(Request.Method.POST,
                UrlManager.SEARCH_SUGGEST,
                obj.toString(),
                new Response.Listener<ListCardBean>() {
                    @Override
                    public void onResponse(ListCardBean response) {
                        // Unlike the search callback, this one does not hide the loading dialog;
                        // the search response that switched to suggestions already did.
                        id_list_view.onRefreshComplete();
                        if (parseHeadObject(response)) {
                            // A null list is ignored; an empty list still creates the adapter when
                            // none exists yet, but adds nothing to an existing one.
                            if (response.content == null) {
                                return;
                            }
                            // listAdapter is null only when no earlier response built it;
                            // otherwise the existing adapter is reused, with page 1 clearing it
                            // first.
                            if (listAdapter == null) {
                                listAdapter = new AutoListAdapter(response.content, getActivity(), false);
                                id_list_view.setAdapter(listAdapter);
                            } else {
                                if (!response.content.isEmpty()) {
                                    if (page == 1) {
                                        listAdapter.clear();
                                    }
                                    listAdapter.appendData(response.content);
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                id_list_view.onRefreshComplete();
                if (page > 1) {
                    page--;
                }
            }
        }, ListCardBean.class);
        mRequest.doRequest();
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
        // Restarts the search from page 1, keeping the current sort.
        page = 1;
        requestDoSearch();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
        // The counter is advanced before the request; a failed request steps it back, but an
        // empty page does not, so the next pull-up then asks for the page after.
        page++;
        // showSuggest decides which endpoint the next page comes from.
        if (showSuggest) {
            requestDoSuggest();
        } else {
            requestDoSearch();
        }
    }

    AutoListAdapter listAdapter;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The no-data header is added as not selectable, so clicks reach only card rows and each
        // item is expected to be a CardBean.
        ListCardBean.CardBean cardBean = (ListCardBean.CardBean) parent.getItemAtPosition(position);

        // The detail screen gets the model's spec_id plus the locally stored city code and name,
        // each an empty string if unset.
        AutoBundleBean paramsBean = new AutoBundleBean(cardBean.spec_id,
                FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""),
                FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_NAME, ""));
        AutoDetailActivity.startDetailActivity(getActivity(), paramsBean);
    }

    @Override
    public void onClick(View v) {
        // All three tabs are deselected first and then only the tapped one is selected, so exactly
        // one stays highlighted.
        initTopSortStatus();
        if (v == defaultTv) {
            page = 1;
            currentSortIndex = SORT_DEFAULT;
            defaultTv.setSelected(true);
            requestDoSearch();
        } else if (v == baseLayout) {
            page = 1;
            // The price tab toggles direction: from default or sales the first tap sorts
            // ascending, the next descending, and the next ascending again.
            if (currentSortIndex != SORT_BASE_PRICE_ASC) {
                currentSortIndex = SORT_BASE_PRICE_ASC;
            } else {
                currentSortIndex = SORT_BASE_PRICE_DES;
            }
            baseLayout.setSelected(true);
            requestDoSearch();
        } else if (v == saleLayout) {
            page = 1;
            currentSortIndex = SORT_SALE;
            saleLayout.setSelected(true);
            requestDoSearch();
        }
        // Icons are refreshed after currentSortIndex changes, so the price arrow shows the new
        // direction.
        initTopSortIvStatus();
    }

    ImageView baseIv, saleIv;
    TextView defaultTv;
    LinearLayout baseLayout, saleLayout;
    /**
     * Local sort codes, mapped to the server's sort and asc fields in requestDoSearch; they are
     * instance fields, not constants.
     */
    int SORT_DEFAULT = 1;
    int SORT_BASE_PRICE_ASC = 2;
    int SORT_BASE_PRICE_DES = 3;
    int SORT_SALE = 4;
    int currentSortIndex = SORT_DEFAULT;

    /**
     * Deselects all three tabs; onClick then selects one.
     */
    private void initTopSortStatus() {
        defaultTv.setSelected(false);
        baseLayout.setSelected(false);
        saleLayout.setSelected(false);
    }

    /**
     * Sets both icons from currentSortIndex; the default tab has no icon, so SORT_DEFAULT shows
     * both icons in their normal state.
     */
    private void initTopSortIvStatus() {
        if (currentSortIndex == SORT_BASE_PRICE_ASC) {
            baseIv.setImageResource(R.drawable.basicpricesort_up);
            saleIv.setImageResource(R.drawable.salesort_normal);
        } else if (currentSortIndex == SORT_BASE_PRICE_DES) {
            baseIv.setImageResource(R.drawable.basicpricesort_down);
            saleIv.setImageResource(R.drawable.salesort_normal);
        } else if (currentSortIndex == SORT_SALE) {
            baseIv.setImageResource(R.drawable.basicpricesort_normal);
            saleIv.setImageResource(R.drawable.salesort_highlighted);
        } else {
            baseIv.setImageResource(R.drawable.basicpricesort_normal);
            saleIv.setImageResource(R.drawable.salesort_normal);
        }
    }

    /**
     * True after a first search page came back empty with no sort bar; cleared by the next
     * successful search response.
     */
    boolean showSuggest = false;
}
