/*
 * Lets the user type a question of up to 140 characters about the item named by a specId from the
 * launching intent, then posts it with the current city code. As the user types, a text watcher
 * recolours the submit button and shows the trimmed length. The submit click checks the same
 * length rule again before commitQuestion sends the request. A separate view opens the phone
 * dialer with a fixed number, and a successful submit closes the page.
 */
package com.fenvato.app.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.base.AppBaseActivity;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.app.util.T;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;

/**
 * 提问页面
 */
public class PutQuestionsActivity extends AppBaseActivity {
    private EditText edContent;
    /**
     * Shows the trimmed length of the question; tvSubmit serves as the send button, and its
     * background shows whether the text can be sent.
     */
    private TextView tvCount;
    private TextView tvSubmit;
    private TextView tvPhone;

    /**
     * The specId extra is read back in onBaseCreate and sent as spec_id with the question.
     */
    public static void intentInto(Context activity, String specId) {
        Intent intent = new Intent(activity, PutQuestionsActivity.class);
        intent.putExtra("specId", specId);
        activity.startActivity(intent);
    }

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_put_questions);
        showBackButton();
        setMainTitle("提问");
        edContent = (EditText) findViewById(R.id.edContent);
        tvCount = (TextView) findViewById(R.id.tvCount);
        tvSubmit = (TextView) findViewById(R.id.tvSubmit);
        tvPhone = (TextView) findViewById(R.id.tvPhone);
        edContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The length is counted after trimming, so spaces at either end neither enable the
                // button nor count. For example, "  ab " counts as 2.
                String content = edContent.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    tvSubmit.setBackgroundResource(R.drawable.put_questions_bg_deft);
                    tvCount.setText("0");
                } else {
                    // Exactly 140 characters still enables the button; 141 greys it again.
                    if (content.length() <= 140) {
                        tvSubmit.setBackgroundResource(R.drawable.put_questions_bg);
                        tvCount.setText("" + content.length());

                    } else {
                        tvSubmit.setBackgroundResource(R.drawable.put_questions_bg_deft);
                    }
                }
            }
        });
        // Read once into a final local so the click listener can use it.
        final String specId = getIntent().getStringExtra("specId");
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = edContent.getText().toString().trim();
                // Blank text does nothing and shows no toast. More than 140 characters shows a
                // toast and sends nothing.
                if (!TextUtils.isEmpty(content)) {
                    if (content.length() > 140) {
                        T.getInstance().showToast("输入内容字数不能超过140个字");
                    } else {
                        commitQuestion(content,specId);
                    }
                }
            }
        });

        tvPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only fills in the dialer and needs no call permission; the user
                // still places the call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:400-000-0000");
                intent.setData(data);
                startActivity(intent);
            }
        });
        // Nothing is fetched on creation, so any loading dialog is hidden once the views are set
        // up.
        hideLoadingDialog();
    }

    /**
     * 提交问题
     * @param question
     */
    private void commitQuestion(String question,String specId) {
        // The dialog is hidden on every answer. A non-zero code, null response or network error
        // is told to the user and leaves the page open.
        showLoadingDialog(true, "提交中");
        // The body carries three fields: spec_id, area_id taken from the locally stored current
        // city code with an empty-string default, and the trimmed question.
        JsonObject obj = new JsonObject();
        obj.addProperty("spec_id", specId);
        obj.addProperty("area_id", FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.CURRENT_CITY_CODE_FENVATO, ""));
        obj.addProperty("question", question);
        MCAppRequest<BasicResult> request = new MCAppRequest<>(Request.Method.POST, UrlManager.QUESTION_ADD, obj.toString(),
                new Response.Listener<BasicResult>() {
                    @Override
                    public void onResponse(BasicResult response) {
                        if (!parseHeadObject(response)) {
                            hideLoadingDialog();
                            return;
                        }
                        // On success a toast is shown, the dialog is hidden and the page closes,
                        // returning to the screen that opened it.
                        ToastUtil.show("您的问题已提交给新浪汽车专家");
                        hideLoadingDialog();
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hideLoadingDialog();
                ToastUtil.show("提交失败");
            }
        }, BasicResult.class);
        request.doRequest();
    }


    /**
     * Returns true, so AppBaseActivity treats this screen as one that has a title; onBaseCreate
     * sets that title.
     */
    @Override
    protected boolean needTitle() {
        return true;
    }
}
