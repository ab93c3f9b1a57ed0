/*
 * Runs the "mine" tab: a login or logout header, a list of menu rows built from a server response,
 * fixed bottom rows (feedback, version, about, my questions), and red-dot badges on some rows.
 * onView finds the views, wires the listeners and builds the dialogs. onResume fetches the
 * feedback URL while it is unset, then either builds the row list through getData and setData or,
 * once rows exist, re-applies stored badge flags and asks the server for fresh ones. Login state
 * and badge flags live in FenvatoConfig local storage, which the static refreshRedDot and
 * exeLoginOrLogout read. Tapping a gated row while logged out opens a login screen for a result
 * with a per-row request code, and onActivityResult then clears that row's badge and opens its
 * page.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.activity.AboutActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.LoginActivity;
import com.fenvato.app.activity.MyQuestionActivity;
import com.fenvato.app.activity.WantBuyActivity;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.FeedbackBean;
import com.fenvato.app.bean.ItemMineBean;
import com.fenvato.app.bean.LogoutBean;
import com.fenvato.app.bean.MineBean;
import com.fenvato.app.bean.MineGroupBean;
import com.fenvato.app.bean.RedDotBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.interfaces.RedSpotDismissListener;
import com.fenvato.utilities.update.CheekAppVersion;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.update.UpdateListener;
import com.fenvato.app.view.FenvatoImageView;
import com.fenvato.utilities.util.AppUtil;
import com.fenvato.utilities.util.ToastUtil;
import com.squareup.picasso.Picasso;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 我的（未登录）
 * 
 * 我的（已登录）
 * 
 */
public class MineFragment extends AppBaseFragment implements OnClickListener, UpdateListener {

    /**
     * Receives the server-built rows and spacers; onResume reads its child count to decide between
     * a full fetch and a badge-only refresh.
     */
    private LinearLayout fragment_mine_layout;

    /**
     * Static, like the other static view fields, so the static exeLoginOrLogout and refreshRedDot
     * can reach them without an instance; each holds whatever view the latest findView or addView
     * call assigned.
     */
    private static LinearLayout mine_login_layout; // 已登录

    private static TextView fragment_mine_phonenumber; // 手机号

    private static LinearLayout mine_no_login_layout; // 未登录

    private EditText login_edittext_phone; // 输入的手机号

    private LinearLayout free_call_delete_number; // 删号icon

    private TextView login_textview_wrong; // 错误

    private TextView login_login; // 登录

    private static LinearLayout mine_logout_layout; // 退出登录

    private TextView login_protocol_text; // 协议

    private TextView fragment_mine_logout; // 退出登录

    private LinearLayout fragment_mine_scroll_layout;

    /**
     * Root view, kept as the parent argument when findViewItem and findViewBg inflate rows, so
     * their layout params resolve against it without attaching them.
     */
    private View view_mine;

    /**
     * Set in onAttach; serves as the context for dialogs, intents and inflation, so anything that
     * uses it must run after attach.
     */
    private Activity mActivity;

    private LinearLayout item_mine_question_layout;

    private FenvatoImageView questionArrayIv;

    /**
     * Assigned in addView when a row whose name contains "团购" is built, so it stays null until
     * setData has run with such a row.
     */
    private static ImageView redDotIvMineTuan; // 我的团购 红点
    /**
     * Assigned in addView for a row whose name contains "想买"; null until such a row exists.
     */
    private static ImageView redDotIvMineWant; // 我的想买 红点
    /**
     * Taken from the fixed bottom layout in findBottomView, unlike the two badges above, which
     * come from server rows.
     */
    private static ImageView redDotIvMineQuestion; // 我的提问 红点

    /**
     * Built once in initDialog; its confirm button starts the server logout.
     */
    private AlertDialog logout_dialog; // 退出登录dialog

    /**
     * Holds the checker created by checkVersion, with this fragment registered as its
     * UpdateListener.
     */
    private CheekAppVersion check; // 检查更新

    /**
     * The host activity cast in onAttach; called after a logout and after a successful login
     * result.
     */
    private MineCallBack callBack;

    private RedSpotDismissListener redSpotDismissListener;

    /**
     * Read from local storage in onView, with "" as the fallback when nothing is stored.
     */
    private String push_mybargain_url = "";

    /**
     * The bean of the last tapped row, stored by onClick so that onActivityResult can still open
     * its URL when the login screen for LOGIN_CODE_TUAN returns.
     */
    private ItemMineBean itemMineBean;

    /**
     * Request codes tell onActivityResult which action started the login screen. This one gets no
     * dedicated branch there, only the general header refresh that runs for every RESULT_OK.
     */
    private int LOGIN_CODE_FLOAT = 5673;

    private int LOGIN_CODE_TUAN = 5674;

    private int LOGIN_CODE_WANT = 5675;

    private int LOGIN_CODE_QUESTION = 5676;

    private int LOGIN_CODE_SEGESTION = 5677;

    /**
     * The "already the latest version" dialog, built in initUpdateDialog and shown only from
     * onIsHaveNewVersion(false).
     */
    AlertDialog sDialog = null;

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the returned view is not added to container here.
        return inflater.inflate(R.layout.fragment_mine, container, false);
    }

    @Override
    protected boolean needTitle() {
        return false;
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);

        // The listener arrives as a Serializable argument. A missing bundle leaves it null, and
        // each later use checks for null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            redSpotDismissListener = (RedSpotDismissListener) bundle.getSerializable("redspot");
        }

        view_mine = view;
        // findView must run first, since it assigns the views and listeners that the rest of the
        // fragment relies on.
        findView(view);

        // Both dialog builders use mActivity, which onAttach has set by the time the view is
        // created.
        initDialog();// 初始化退出登陆dialog

        initUpdateDialog();// 版本升级dialog

        push_mybargain_url = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PUSH_MYBARGAIN_URL, ""); // 接收到的推送url
    }

    @Override
    public void onResume() {
        super.onResume();
        // The feedback URL is a process-wide static. It is fetched only while empty, so once any
        // request succeeds it is not refreshed from here again, and a failed request is retried on
        // the next resume.
        if (TextUtils.isEmpty(AppApplication.FEEDBACK_URL)) {
            getFeedback();
        }
        // No children means setData never added rows (first showing, or a failed or empty
        // response), so the whole list is fetched. On success getData itself refreshes and
        // requests badges unless it opens a pushed page first, so only the else branch does that
        // here.
        if (fragment_mine_layout.getChildCount() == 0) {
            getData();
        } else {
            refreshRedDot();
            requestRedDot();
        }
        // 登陆、登出处理，MineFragment刷新
        exeLoginOrLogout();
    }

    /**
     * Copies the three stored flags onto the badge views. The checks are nested: the want badge is
     * touched only when the tuan badge exists, and the question badge only when both exist. For
     * example, before any "团购" row has been built, redDotIvMineTuan is null and this method
     * changes nothing, not even the question badge from the fixed layout.
     */
    public static void refreshRedDot() {
        if (redDotIvMineTuan != null) {
            boolean tuan = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_TUAN_RED_DOT, false);
            if (tuan) {
                redDotIvMineTuan.setVisibility(View.VISIBLE);
            } else {
                redDotIvMineTuan.setVisibility(View.GONE);
            }

            if (redDotIvMineWant != null) {
                boolean want = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_WANT_RED_DOT, false);
                if (want) {
                    redDotIvMineWant.setVisibility(View.VISIBLE);
                } else {
                    redDotIvMineWant.setVisibility(View.GONE);
                }

                if (redDotIvMineQuestion != null) {
                    boolean question = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, false);
                    if (question) {
                        redDotIvMineQuestion.setVisibility(View.VISIBLE);
                    } else {
                        redDotIvMineQuestion.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Posts an empty JSON object to FEED_BACK. On a header-valid response with a non-empty url, it
     * stores that URL for the feedback row and onActivityResult. Errors are dropped silently.
     */
    private void getFeedback() {
        JsonObject jsonObject = new JsonObject();

        MCAppRequest<FeedbackBean> objRequest = new MCAppRequest<FeedbackBean>(Request.Method.POST, UrlManager.FEED_BACK, jsonObject.toString(), new Response.Listener<FeedbackBean>() {
            @Override
            public void onResponse(FeedbackBean response) {
                if (parseHeadObject(response)) {
                    FeedbackBean.MineFeedback mineFeedback = response.getContent();

                    if (mineFeedback != null) {
                        String url = mineFeedback.getUrl();
                        if (!TextUtils.isEmpty(url)) {
                            AppApplication.FEEDBACK_URL = url;
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, FeedbackBean.class, false);

        objRequest.doRequest();
    }

    /**
     * 初始化dialog
     */
    private void initDialog(){
        /** 退出dialog */
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
         // With setCancelable(false) the back key cannot close the dialog, so only the two buttons
         // end it.
         builder.setTitle("退出登录").setMessage("你确定需要退出吗?").setNegativeButton("取消", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
             logout_dialog.dismiss();
         }
         }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
         @Override
         public void onClick(DialogInterface dialogInterface, int which) {
             logout_dialog.dismiss();
             // The dialog closes first, and then logout shows its loading dialog. Local logged-in
             // state changes only after the server accepts the logout.
             logout();
         }
         }).setCancelable(false);
         logout_dialog = builder.create();
    }

    /**
     * 获取红点，并且刷新
     */
    public void requestRedDot() {
        // The response content is a list of code strings, and the loop maps "2", "3" and "4" to
        // the tuan, want and question flags. Listed codes only switch flags on: for ["3"], the
        // want flag and ME_RED_DOT become true while the tuan and question flags keep their stored
        // values. ME_RED_DOT is set true for any non-empty list, even one whose codes match none
        // of the three. A null or empty list clears all four flags.
        MCAppRequest request = new MCAppRequest<RedDotBean>(Request.Method.POST, UrlManager.USER_GETREDDOT, "", new Response.Listener<RedDotBean>() {
            @Override
            public void onResponse(RedDotBean response) {
                if (parseHeadObject(response)) {
                    List<String> redList = response.content;

                    if (redList != null && redList.size() != 0) {
                        for (String str : redList) {
                            if ("2".equals(str)) {
                                FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_TUAN_RED_DOT, true);
                            } else if ("3".equals(str)) {
                                FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_WANT_RED_DOT, true);
                            } else if ("4".equals(str)) {
                                FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, true);
                            }
                        }

                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.ME_RED_DOT, true);
                    } else {
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_TUAN_RED_DOT, false);
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_WANT_RED_DOT, false);
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, false);
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.ME_RED_DOT, false);
                    }

                    // The fresh flags are pushed onto the badge views first, and then the outside
                    // listener is told to redraw its own dot.
                    refreshRedDot();

                    // This listener comes from the "redspot" argument read in onView, if given.
                    if (redSpotDismissListener != null) {
                        redSpotDismissListener.disMissCallBack(); // 刷新红点
                    }

                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, RedDotBean.class, true);

        request.doRequest();
    }


    /**
     * 退出登录的接口，请求成功以后再执行退出登录操作
     */
    private void logout() {
        showLoadingDialog(false);

        JsonObject jsonObject = new JsonObject();
        // Sends the stored MCU_ID, or "" when none is stored.
        jsonObject.addProperty("mcuid", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.MCU_ID, ""));

        MCAppRequest<LogoutBean> objRequest = new MCAppRequest<LogoutBean>(Request.Method.POST, UrlManager.LOGIN_LOGOUT, jsonObject.toString(), new Response.Listener<LogoutBean>() {
            @Override
            public void onResponse(LogoutBean response) {
                // A header failure, like a network error, only hides the loading dialog, so the
                // user stays logged in locally.
                if (!parseHeadObject(response)) {
                    hideLoadingDialog();
                    return;
                }

                exeLogout();// 退出登录
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                hideLoadingDialog();
            }
        }, LogoutBean.class, false);

        objRequest.doRequest();
    }

    /**
     * 执行退出登录
     */
    private void exeLogout() {
        // Steps run in order: hide loading, notify the host, write IS_LOGIN false, then swap the
        // header to its logged-out form. The host callback therefore runs before IS_LOGIN is
        // cleared.
        hideLoadingDialog();

        if (callBack != null) {
            callBack.callMiBack();
        }

        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.IS_LOGIN, false);

        // 改变UI
        mine_login_layout.setVisibility(View.GONE);
        mine_no_login_layout.setVisibility(View.VISIBLE);
        mine_logout_layout.setVisibility(View.GONE);
    }

    /**
     * 获取数据
     */
    private void getData() {

        // Posts an empty JSON object to MINE; a header-valid response rebuilds the rows through
        // setData.
        JsonObject jsonObject = new JsonObject();

        MCAppRequest<MineBean> objRequest = new MCAppRequest<MineBean>(Request.Method.POST, UrlManager.MINE, jsonObject.toString(), new Response.Listener<MineBean>() {
            @Override
            public void onResponse(MineBean response) {

                if (parseHeadObject(response)) {
                    setData(response.getContent());

                    // Pending push routes run only while logged in. A non-empty "url" extra on the
                    // host intent opens CommonH5Activity. Each one-shot flag is cleared before its
                    // screen opens, so a push opens its screen once. The question flag wins over
                    // want-buy, and either early return skips the badge refresh for this round.
                    // The url route does not return, so it can open alongside a flagged screen.
                    boolean isLogin = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false);
                    if (isLogin) {
                        // 点网页推送消息
                        if (mActivity.getIntent() != null && mActivity.getIntent().hasExtra("url") && !TextUtils.isEmpty(mActivity.getIntent().getStringExtra("url"))) {
                            String url = mActivity.getIntent().getStringExtra("url");
                            Intent intent = new Intent(mActivity, CommonH5Activity.class);
                            intent.putExtra("url", url);
                            mActivity.startActivity(intent);
                        }

                        // 点击我的提问推送消息
                        boolean myQuestion = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.PUSH_HOME_MYQUESTION_LIST, false);
                        if (myQuestion) {
                            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.PUSH_HOME_MYQUESTION_LIST, false);
                            startActivity(new Intent(mActivity, MyQuestionActivity.class));
                            return;
                        }

                        // 点击我的想买推送消息
                        boolean wantbuy = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.PUSH_HOME_IWANTBUY_LIST, false);
                        if (wantbuy) {
                            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.PUSH_HOME_IWANTBUY_LIST, false);
                            startActivity(new Intent(mActivity, WantBuyActivity.class));
                            return;
                        }
                    }

                    // Reached when logged out or when no one-shot push flag was set.
                    refreshRedDot();
                    requestRedDot();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
            }
        }, MineBean.class, false);

        objRequest.doRequest();
    }

    /**
     * 填入 数据
     * 
     * @param contentAll
     */
    private void setData(List<MineGroupBean> contentAll) {
        // A null list leaves the existing rows untouched, while a non-null list clears and
        // rebuilds them. Each group adds its rows followed by a spacer, including empty groups and
        // the last group. For groups of sizes 2 and 1 the container gets row, row, spacer, row,
        // spacer, which is five children. An empty group list leaves zero children, so the next
        // onResume fetches again.
        if (contentAll != null) {

            fragment_mine_layout.removeAllViews();

            for (MineGroupBean mineGroupBean : contentAll) {
                List<ItemMineBean> list = mineGroupBean.getList();
                if (list != null) {
                    int lengh = list.size();
                    for (int i = 0; i < lengh; i++) {
                        // Each row is inflated fresh and gets its index and group size, so addView
                        // can choose its divider pieces from its position.
                        LinearLayout linearLayout = findViewItem();
                        ItemMineBean itemMineBean = list.get(i);
                        addView(linearLayout, i, lengh, itemMineBean);
                    }
                }

                fragment_mine_layout.addView(findViewBg());
            }

            // The question badge lives in the fixed layout, so it is set from the stored flag here
            // rather than in addView.
            if (redDotIvMineQuestion != null) {
                boolean question = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, false);
                if (question) {
                    // 显示红点
                    redDotIvMineQuestion.setVisibility(View.VISIBLE);
                } else {
                    // 刷新后，隐藏红点
                    redDotIvMineQuestion.setVisibility(View.GONE);
                }
            }

        }
    }

    /**
     * 增加view item
     * 
     * @param linearLayout
     * @param i
     * @param lengh
     */
    private void addView(LinearLayout linearLayout, int i, int lengh, ItemMineBean itemMineBean) {
        // Each row has four divider pieces, and its position decides which are hidden. A single
        // row keeps top_full and bottom_full. The first of several keeps only top_full, a middle
        // row only top_half, and the last row keeps top_half and bottom_full. For a group of 3
        // this gives i=0 top_full, i=1 top_half, and i=2 top_half plus bottom_full.
        View top_half = linearLayout.findViewById(R.id.item_mine_top_half);
        View top_full = linearLayout.findViewById(R.id.item_mine_top_full);
        View bottom_half = linearLayout.findViewById(R.id.item_mine_bottom_half);
        View bottom_full = linearLayout.findViewById(R.id.item_mine_bottom_full);

        // 设置点击事件
        LinearLayout item_mine_layout = (LinearLayout) linearLayout.findViewById(R.id.item_mine_layout);

        FenvatoImageView item_mine_image = ((FenvatoImageView) linearLayout.findViewById(R.id.item_mine_image));
        TextView item_mine_name = ((TextView) linearLayout.findViewById(R.id.item_mine_name));
        ImageView imageViewRed = (ImageView) linearLayout.findViewById(R.id.item_mine_redspot);// 红点
        if (lengh == 1) {
            top_half.setVisibility(View.GONE);
            bottom_half.setVisibility(View.GONE);
        } else if (lengh > 1) {
            if (i == 0) {
                top_half.setVisibility(View.GONE);
                bottom_full.setVisibility(View.GONE);
                bottom_half.setVisibility(View.GONE);
            } else if (i == (lengh - 1)) {
                top_full.setVisibility(View.GONE);
                bottom_half.setVisibility(View.GONE);
            } else {
                top_full.setVisibility(View.GONE);
                bottom_full.setVisibility(View.GONE);
                bottom_half.setVisibility(View.GONE);
            }
        }

        // 填充数据
        Picasso picasso = Picasso.with(AppApplication.getInstance().getApplicationContext());
        // An empty icon URL skips loading and leaves the image as inflated. RGB_565 stores 2 bytes
        // per pixel instead of ARGB_8888's 4, and car_icon shows while the image loads.
        String url = itemMineBean.getIcon();
        if (!TextUtils.isEmpty(url)) {
            picasso.load(url).config(Bitmap.Config.RGB_565).placeholder(R.drawable.car_icon).into(item_mine_image);
        }
        item_mine_name.setText(itemMineBean.getName());
        // Rows are matched to badges by substring of their name, and "团购" is tested first, so a
        // name containing both words counts as tuan here. If several rows match, the static field
        // ends up pointing at the last one built.
        if (itemMineBean.getName().contains("团购")) {
            redDotIvMineTuan = imageViewRed;
            boolean infoFromLocal = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_TUAN_RED_DOT, false);
            if (infoFromLocal) {
                redDotIvMineTuan.setVisibility(View.VISIBLE);
            } else {
                redDotIvMineTuan.setVisibility(View.GONE);
            }
        } else if (itemMineBean.getName().contains("想买")) {
            redDotIvMineWant = imageViewRed;
            boolean infoFromLocal = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_WANT_RED_DOT, false);
            if (infoFromLocal) {
                redDotIvMineWant.setVisibility(View.VISIBLE);
            } else {
                redDotIvMineWant.setVisibility(View.GONE);
            }
        }

        // 监听器设置
        item_mine_layout.setOnClickListener(this);
        item_mine_layout.setTag(itemMineBean);
        fragment_mine_layout.addView(linearLayout);
    }

    /**
     * 查找view_item
     * 
     * @return
     */
    private LinearLayout findViewItem() {
        // Inflating against view_mine with attachToRoot false gives the row layout params from
        // that parent, while addView attaches it to fragment_mine_layout afterwards.
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(mActivity).inflate(R.layout.item_fragment_mine, (ViewGroup) view_mine, false);
        return linearLayout;
    }

    private View findViewBg() {
        View view = LayoutInflater.from(mActivity).inflate(R.layout.fragment_mine_bg_10dp, (ViewGroup) view_mine, false);
        return view;
    }

    /**
     * view初始化
     * 
     * @param view
     */
    private void findView(View view) {

        // The header views must be found before exeLoginOrLogout is called below, because it
        // returns early while any of them is null.
        mine_login_layout = (LinearLayout) view.findViewById(R.id.mine_login_layout);

        fragment_mine_phonenumber = ((TextView) view.findViewById(R.id.fragment_mine_phonenumber));

        mine_no_login_layout = (LinearLayout) view.findViewById(R.id.mine_no_login_layout);

        login_edittext_phone = ((EditText) view.findViewById(R.id.login_edittext_phone));

        free_call_delete_number = ((LinearLayout) view.findViewById(R.id.free_call_delete_number));

        login_textview_wrong = ((TextView) view.findViewById(R.id.login_textview_wrong));
        // INVISIBLE rather than GONE keeps the error text's space, so the form does not shift when
        // the text appears.
        login_textview_wrong.setVisibility(View.INVISIBLE);

        login_login = ((TextView) view.findViewById(R.id.login_login));

        login_protocol_text = ((TextView) view.findViewById(R.id.login_protocol_text));

        mine_logout_layout = (LinearLayout) view.findViewById(R.id.mine_logout_layout);

        fragment_mine_logout = ((TextView) view.findViewById(R.id.fragment_mine_logout));

        fragment_mine_layout = ((LinearLayout) view.findViewById(R.id.fragment_mine_layout));

        fragment_mine_scroll_layout = ((LinearLayout) view.findViewById(R.id.fragment_mine_scroll_layout));

        // 登陆、登出处理
        exeLoginOrLogout();

        // 设置监听器事件
        eventListener();

        // Also assigns redDotIvMineQuestion, which refreshRedDot and setData read later.
        findBottomView(view);// 根view，向下寻找

    }

    /**
     * 登陆、登出处理
     */
    public static void exeLoginOrLogout() {
        // Being static, this can be called when no view exists yet; it then returns without
        // touching anything.
        if (mine_login_layout == null || mine_no_login_layout == null || mine_logout_layout == null || fragment_mine_phonenumber == null) {
            return;
        }

        // When logged in, the header and logout row show with the stored phone number. An empty
        // stored number keeps the text view's previous content.
        boolean infoFromLocal = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false);
        if (infoFromLocal) {
            mine_login_layout.setVisibility(View.VISIBLE);
            mine_no_login_layout.setVisibility(View.GONE);
            mine_logout_layout.setVisibility(View.VISIBLE);

            String phoneNumber = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PHONE_NUMBER, "");
            if (!TextUtils.isEmpty(phoneNumber)) {
                fragment_mine_phonenumber.setText(phoneNumber);
            }
        } else {
            mine_login_layout.setVisibility(View.GONE);
            mine_no_login_layout.setVisibility(View.VISIBLE);
            mine_logout_layout.setVisibility(View.GONE);
        }
    }

    /**
     * 监听器设置
     */
    private void eventListener() {
        /** 显示出 登陆，并且监听 */
        // 删除号码
        free_call_delete_number.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text fires afterTextChanged, so phoneChanged then hides the error
                // text and this delete icon.
                login_edittext_phone.setText("");
            }
        });

        // 监听输入改变
        login_edittext_phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                phoneChanged(editable);
            }
        });

        // 免注册登录
        login_login.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

                // Empty input only shows a toast. Non-empty input that fails checkPhoneNumber
                // shows the error text. Valid input opens FloatingLoginActivity with the number
                // and type 1, and its result comes back under LOGIN_CODE_FLOAT.
                String phoneNumber = login_edittext_phone.getText().toString();

                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.show("请输入正确的手机号");
                    return;
                }

                if (checkPhoneNumber(phoneNumber)) {
                    AppApplication.zhugeEvent("我的页面_免注册登录点击", null);

                    Intent intent = new Intent(mActivity, FloatingLoginActivity.class);
                    intent.putExtra("number", phoneNumber);
                    intent.putExtra("type", 1);
                    startActivityForResult(intent, LOGIN_CODE_FLOAT);
                } else {
                    login_textview_wrong.setVisibility(View.VISIBLE);
                }
            }
        });

        // 退出登录
        fragment_mine_logout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Logout always goes through the confirmation dialog built in initDialog.
                logout_dialog.show();
            }
        });

        // 协议 《秒车用户服务协议》
        login_protocol_text.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                WebUrlAgent agent = WebUrlAgent.getInstance();
                agent.setPageInfo(mActivity, "秒车用户服务协议", true);
                // The agreement URL joins the stored H5 host and UrlManager.H5_PATH under the http
                // scheme.
                String h5_host = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.H5_HOST, "");
                String url = "http://" + h5_host + UrlManager.H5_PATH;
                agent.doRequestWebUrlReturnNewPage(url, null);
            }
        });
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
        if (activity != null) {
            // The cast requires the host activity to implement MineCallBack; any other host fails
            // with ClassCastException at attach time.
            callBack = (MineCallBack) activity;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handling has two stages. For any RESULT_OK with IS_LOGIN stored true, the header
        // switches to logged-in and the host is notified. The request code then picks a follow-up
        // action. Results other than RESULT_OK change nothing.
        if (resultCode == Activity.RESULT_OK) {
            if (FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                // 登录页面
                mine_login_layout.setVisibility(View.VISIBLE);
                mine_no_login_layout.setVisibility(View.GONE);
                mine_logout_layout.setVisibility(View.VISIBLE);

                String phoneNumber = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.PHONE_NUMBER, "");
                if (!TextUtils.isEmpty(phoneNumber)) {
                    fragment_mine_phonenumber.setText(phoneNumber);
                }

                // 登陆的时候回调更新首页
                if (callBack != null) {
                    callBack.callMiBack();
                }

            }
        }

        // Opens the row saved in itemMineBean by onClick before the login screen started, after
        // clearing its badge flag.
        if (requestCode == LOGIN_CODE_TUAN && resultCode == Activity.RESULT_OK) {
            // 1、设置红点为未选中
            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_TUAN_RED_DOT, false);
            refreshRedSpot(); // 刷新红点
            // 2、跳转到“我的团购”
            startH5Activity(itemMineBean, "我的团购");
        } else if (requestCode == LOGIN_CODE_WANT && resultCode == Activity.RESULT_OK) {
            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_WANT_RED_DOT, false);
            refreshRedSpot(); // 刷新红点
            // 跳转到“我的想买”
            Intent intent = new Intent(mActivity, WantBuyActivity.class);
            startActivity(intent);
        } else if (requestCode == LOGIN_CODE_QUESTION && resultCode == Activity.RESULT_OK) {
            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, false);
            refreshRedSpot(); // 刷新红点
            // 跳转到“我的提问”
            startActivity(new Intent(mActivity, MyQuestionActivity.class));
        } else if (requestCode == LOGIN_CODE_SEGESTION && resultCode == Activity.RESULT_OK) {
            // 跳转到意见反馈
            WebUrlAgent agent = WebUrlAgent.getInstance();
            agent.setPageInfo(mActivity, "意见反馈", true);
            // Opens the feedback page with the value FEEDBACK_URL holds at this moment.
            agent.doRequestWebUrlReturnNewPage(AppApplication.FEEDBACK_URL, null);
        }
    }

    /**
     * Empty input hides the error text and the delete icon. Non-empty input shows the delete icon
     * and is validated only at exactly 11 characters. For example, "23456789012" shows the error
     * and "12345678901" hides it, while any other length leaves the error text as it was.
     */
    private void phoneChanged(Editable editable) {
        // 空
        if (editable.length() == 0) {
            login_textview_wrong.setVisibility(View.INVISIBLE);
            free_call_delete_number.setVisibility(View.GONE);
        }
        // 非空
        else {
            free_call_delete_number.setVisibility(View.VISIBLE);

            if (editable.length() == 11) {
                boolean numberFlag = checkPhoneNumber(editable.toString());
                if (numberFlag) {
                    login_textview_wrong.setVisibility(View.INVISIBLE);
                } else {
                    login_textview_wrong.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    public boolean checkPhoneNumber(String address) {
        // matches() must cover the whole string: a "1" followed by exactly ten digits, 11
        // characters in all. Java's \d matches only ASCII 0 to 9 by default. The pattern is
        // compiled again on each call.
        String regStr = "1\\d{10}";
        Pattern p = Pattern.compile(regStr);
        Matcher m = p.matcher(address);
        boolean b = m.matches();
        return b;
    }

    /**
     * 底部 view
     * 
     * @param view
     */
    private void findBottomView(View view) {

        // -------意见反馈-------
        LinearLayout item_mine_suggestion_layout = (LinearLayout) view.findViewById(R.id.item_mine_suggestion_layout);
        // While logged out, the login screen opens for LOGIN_CODE_SEGESTION with the
        // in_from_bottom animation resource. While logged in, the feedback page opens only once
        // FEEDBACK_URL has been fetched; otherwise the tap does nothing.
        item_mine_suggestion_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.zhugeEvent("我的页面_意见反馈_点击", null);

                // 点击意见反馈
                if (!FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_CODE_SEGESTION, R.anim.in_from_bottom);
                } else {
                    if (!TextUtils.isEmpty(AppApplication.FEEDBACK_URL)) {
                        WebUrlAgent agent = WebUrlAgent.getInstance();
                        agent.setPageInfo(mActivity, "意见反馈", true);
                        agent.doRequestWebUrlReturnNewPage(AppApplication.FEEDBACK_URL, null);
                    }
                }
            }
        });

        // -------当前版本-------
        LinearLayout item_mine_current_version_layout = (LinearLayout) view.findViewById(R.id.item_mine_current_version_layout);
        TextView current_version = (TextView) item_mine_current_version_layout.findViewById(R.id.item_mine_current_version_info);

        // versionName comes from PackageManager. If NameNotFoundException is thrown, pi stays null
        // and the text keeps its layout default.
        PackageInfo pi = null;
        try {
            pi = AppApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo(this.mActivity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (pi != null) {
            current_version.setText(pi.versionName);
        }

        item_mine_current_version_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.zhugeEvent("我的页面_当前版本_点击", null);
                // 点击当前版本
                checkVersion();
            }
        });

        // -------关于秒车-------
        LinearLayout item_mine_about_layout = (LinearLayout) view.findViewById(R.id.item_mine_about_layout);
        item_mine_about_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.zhugeEvent("我的页面_关于秒车_点击", null);

                // 关于秒车
                startActivity(new Intent(mActivity, AboutActivity.class));
            }
        });

        // -------我的提问-------
        item_mine_question_layout = (LinearLayout) view.findViewById(R.id.item_mine_question_layout);
        // These views belong to the fixed layout, so the question badge exists even before any
        // server rows are built.
        redDotIvMineQuestion = (ImageView) view.findViewById(R.id.red_dot_mine_my_question);
        questionArrayIv = (FenvatoImageView) view.findViewById(R.id.my_question_array_iv);
        item_mine_question_layout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppApplication.zhugeEvent("我的页面_我的提问_点击", null);

                // 点击 我的提问
                if (!FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                    Intent intent = new Intent(mActivity, LoginActivity.class);
                    startActivityForResult(intent, LOGIN_CODE_QUESTION, R.anim.in_from_bottom);
                } else {
                    // 1、设置红点为未选中
                    FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, false);
                    refreshRedSpot(); // 刷新红点
                    // 2、跳转到“我的提问”
                    startActivity(new Intent(mActivity, MyQuestionActivity.class));
                }
            }
        });
    }

    /**
     * item的点击监听事件
     */
    @Override
    public void onClick(View view) {
        // Only views tagged with an ItemMineBean are handled, and rows whose name has neither
        // keyword do nothing. "想买" is tested before "团购" here, so a name containing both counts as
        // want-buy.
        Object object = view.getTag();
        if (object instanceof ItemMineBean) {
            itemMineBean = (ItemMineBean) object;// 点击的itemBean
            String name = itemMineBean.getName();

            if (!TextUtils.isEmpty(name) && (name.contains("想买") || name.contains("团购"))) {

                if (!FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                    // 未登录
                    if (name.contains("想买")) {
                        AppApplication.zhugeEvent("我的页面_我的想买_点击", null);

                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(intent, LOGIN_CODE_WANT, R.anim.in_from_bottom);
                    } else if (name.contains("团购")) {
                        AppApplication.zhugeEvent("我的页面_我的团购_点击", null);

                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        startActivityForResult(intent, LOGIN_CODE_TUAN, R.anim.in_from_bottom);
                    }
                } else {
                    // 已登录
                    if (name.contains("想买")) {
                        AppApplication.zhugeEvent("我的页面_我的想买_点击", null);

                        // 1、设置红点为未选中
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_WANT_RED_DOT, false);
                        refreshRedSpot(); // 刷新红点

                        // 跳转到“我的想买”
                        Intent intent = new Intent(mActivity, WantBuyActivity.class);
                        // On the logged-in path the row name goes along as the "title" extra.
                        intent.putExtra("title", name);
                        startActivity(intent);
                    } else if (name.contains("团购")) {
                        AppApplication.zhugeEvent("我的页面_我的团购_点击", null);

                        // 1、设置红点为未选中
                        FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.MINE_TUAN_RED_DOT, false);
                        refreshRedSpot(); // 刷新红点
                        // 2、点击“我的团购”
                        startH5Activity(itemMineBean, "我的团购");
                    }
                }
            }
        }
    }

    /**
     * ME_RED_DOT becomes the OR of the three row flags. For example, tuan false, want true and
     * question false store true. The listener is then told to redraw; the badge views themselves
     * are not touched.
     */
    private void refreshRedSpot() {
        boolean hasRedSpotTuan = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_TUAN_RED_DOT, false);
        boolean hasRedSpotWant = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_WANT_RED_DOT, false);
        boolean hasRedSpotQuestion = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.MINE_QUESTION_RED_DOT, false);

        if (hasRedSpotTuan || hasRedSpotWant || hasRedSpotQuestion) {
            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.ME_RED_DOT, true);
        } else {
            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.ME_RED_DOT, false);
        }

        if (redSpotDismissListener != null) {
            redSpotDismissListener.disMissCallBack();
        }
    }

    /**
     * 跳转到“我的团购”
     * 
     * @param itemMineBean
     * @param title
     */
    private void startH5Activity(ItemMineBean itemMineBean, String title) {
        // Opens the row's own URL with the given title.
        CommonH5Activity.intentInto(mActivity, itemMineBean.getUrl(), title);
    }

    /** 检查版本的更新 包括提示dialog和更新dialog */
    private void checkVersion() {
        // Sends the OS name, the app's version code and API_VERSION. A new checker is created on
        // every tap, and it reports back through onSureClickForUpdate and onIsHaveNewVersion.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("os_name", "android");/* 固定参数 */
        jsonObject.addProperty("version_code", AppUtil.getVersionCode());
        jsonObject.addProperty("api_version", AppApplication.API_VERSION);/* 固定参数 */
        check = CheekAppVersion.showNewAppVersion(mActivity, UrlManager.CHECK_VERSION, jsonObject.toString(), R.drawable.ic_launcher);
        check.setUpdateListener(this);
    }

    /**
     * Neither the back key nor a touch outside closes this dialog; only its OK button does.
     */
    private void initUpdateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity);
        builder.setTitle("提示").setCancelable(false).setMessage("已是最新版本").setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int which) {
                sDialog.dismiss();
            }
        });
        sDialog = builder.create();
        sDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public void onSureClickForUpdate(int is_upgrade) {
        // An is_upgrade of 1 passes false to showLoadingDialog, and every other value passes true,
        // each with the same message.
        if (is_upgrade == 0) {
            showLoadingDialog(true, "正在更新...");
        } else if (is_upgrade == 1) {
            showLoadingDialog(false, "正在更新...");
        } else {
            showLoadingDialog(true, "正在更新...");
        }
    }

    @Override
    public void onIsHaveNewVersion(boolean isHaveNewVersion) {
        // Only a false result shows the "latest version" dialog; a true result adds nothing here.
        if (isHaveNewVersion == false) {
            if (sDialog != null) {
                sDialog.show();
            }
        }
    }

    /**
     * The host activity must implement this; callMiBack runs after a logout and after a successful
     * login result.
     */
    public interface MineCallBack {
        public void callMiBack();
    }

}
