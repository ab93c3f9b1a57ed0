/*
 * Shows a bottom-aligned question dialog for a spec id and posts the typed question to the
 * question-add endpoint. showCommitQuestionDialog builds the dialog and stores the activity,
 * handler and dialog in the singleton's fields. It then wires a text watcher, a dismiss listener
 * and a commit button. The button hides the dialog and calls commitQuestion, whose success
 * callback reads the same stored activity and handler. Each new call replaces those fields, so
 * callbacks act on the latest caller.
 */
package com.fenvato.app.classagent;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;
import com.fenvato.utilities.util.Utils;

/**
 * 通用的车型详情提问方法
 */
public class DetailQuestionCommitAgent {

    /**
     * Created lazily by getInstance and kept for the process; its fields hold state from the
     * latest showCommitQuestionDialog call.
     */
    private static DetailQuestionCommitAgent instance;
    /**
     * The dialog built by the most recent call; hideCommitDialog only acts on this one.
     */
    private Dialog commitQuestionDialog;
    private Handler mHandler;
    private Activity mActivity;

    private DetailQuestionCommitAgent() {
    }

    public static DetailQuestionCommitAgent getInstance() {
        if (instance == null) {
            instance = new DetailQuestionCommitAgent();
        }
        return instance;
    }

    /**
     * 弹出commit dialog
     */
    public void showCommitQuestionDialog(Activity activity, final String specId, Handler handler) {

        // Stored in fields because the button click and the network callback read them after this
        // method returns.
        mActivity = activity;
        mHandler = handler;
        commitQuestionDialog = new Dialog(mActivity, R.style.Dialog);
        WindowManager.LayoutParams attri = commitQuestionDialog.getWindow().getAttributes();
        attri.gravity = Gravity.BOTTOM;
        commitQuestionDialog.getWindow().setAttributes(attri);
        View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_buy_answer_question, null);
        final EditText editText = (EditText) view.findViewById(R.id.answer_message_edittext);
        final TextView tipsTv = (TextView) view.findViewById(R.id.answer_tips_tv);
        final Button commitBtn = (Button) view.findViewById(R.id.answer_commit_btn);
        commitBtn.setTextColor(activity.getResources().getColor(R.color.white));
        view.setMinimumWidth(ScreenUtil.getScreenWidth(mActivity));
        commitQuestionDialog.setContentView(view);

        // The dialog is not shown if the activity is finishing, but the listeners and the delayed
        // keyboard toggle below are still set up.
        if (!activity.isFinishing()) commitQuestionDialog.show();

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Re-checked on every edit, so the button is enabled only while the text is
                // non-empty; deleting the last character disables it again.
                commitBtn.setEnabled(!TextUtils.isEmpty(editText.getText().toString()));
                // The tip appears once the text reaches 140 characters; this code only ever sets
                // it visible.
                if (editText.getText().length() >= 140) {
                    tipsTv.setVisibility(View.VISIBLE);
                }
            }
        });

        commitQuestionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Pairs with the delayed toggle at the end of showCommitQuestionDialog, which runs
                // after the dialog appears.
                Utils.toggleSoftKeyobard();
            }
        });

        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked here as well as in the watcher, since the button's enabled state before
                // the first edit comes from the layout, not from this code.
                if (TextUtils.isEmpty(editText.getText().toString())) {
                    ToastUtil.show("问题不能为空");
                } else {
                    // The dialog is dismissed before the request is sent, which also fires the
                    // dismiss listener's keyboard toggle.
                    hideCommitDialog(mActivity);
                    // The area id is the locally saved city code, or an empty string when none is
                    // stored.
                    commitQuestion(editText.getText().toString(), specId, FenvatoConfig.getInstance()
                            .getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
                }

            }
        });

        // Delayed 100 ms so the toggle runs after show(); mHandler must be non-null here, although
        // commitQuestion null-checks it.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Utils.toggleSoftKeyobard();
            }
        }, 100);
    }


    /**
     * 关闭commit dialog
     */
    private void hideCommitDialog(Activity activity) {

        // Skips dismissal when no dialog was built, it is already gone, or the activity is
        // finishing.
        if (null != commitQuestionDialog && commitQuestionDialog.isShowing() && !activity.isFinishing()) {
            commitQuestionDialog.dismiss();
        }
    }

    /**
     * 发表问题
     */
    private void commitQuestion(String question, String specId, String areaId) {

        // The body is a JSON string such as {"spec_id":"12","area_id":"","question":"..."}, with
        // an empty area_id when no city code is stored.
        JsonObject obj = new JsonObject();
        obj.addProperty("spec_id", specId);
        obj.addProperty("area_id", areaId);
        obj.addProperty("question", question);
        MCAppRequest request = new MCAppRequest<>(Request.Method.POST, UrlManager.QUESTION_ADD, obj.toString(), new Response.Listener<BasicResult>() {
            @Override
            public void onResponse(BasicResult response) {
                // Only code 0 counts as success. Other codes and network errors are told to the
                // user. The hide here does nothing if the click already dismissed the dialog.
                if (null != response && response.getCode() == UrlManager.CODE_SUCCESS) {
                    hideCommitDialog(mActivity);
                    ToastUtil.show("发布成功");
                    if (null != mHandler) {
                        // Message 1 tells the caller's handler that the question was posted;
                        // failures send no message.
                        mHandler.sendEmptyMessage(1);
                    }
                } else {
                    // On a non-success code the server's description is shown; a null response
                    // gets the generic failure text.
                    ToastUtil.show(null == response ? "提交失败" : response.getDesc());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ToastUtil.show("提交失败");
            }
        }, BasicResult.class);
        request.doRequest();
    }
}
