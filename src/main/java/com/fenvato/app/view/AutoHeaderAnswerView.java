/*
 * Shows one buying question with its answer, the question count and an ask button for a car model,
 * and routes taps from it. initData must run before any click, because onClick reads the bean,
 * activity and area id it stores. Tapping the ask button checks the stored login flag and either
 * opens the floating login screen or has DetailQuestionCommitAgent show the question dialog for
 * the spec id. A tap anywhere else on the view opens the question list for that spec and area,
 * logging an analytics event first when isAutoDetail is set.
 */
package com.fenvato.app.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.activity.FloatingLoginActivity;
import com.fenvato.app.activity.QuestionListActivity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.bean.AutoDetailBean;
import com.fenvato.app.classagent.DetailQuestionCommitAgent;
import com.fenvato.app.util.FenvatoConfig;

/**
 * 汽车详情页头部购车问答view
 */
public class AutoHeaderAnswerView extends LinearLayout implements View.OnClickListener {
    /**
     * 购车问答提问人数
     */
    TextView offer_p_sub_title_tv;
    /**
     * 我要提问
     */
    TextView answer_tiwen_tv;
    /**
     * 手机
     */
    TextView phoneTv;
    /**
     * 时间
     */
    TextView timeTv;
    /**
     * 问题
     */
    TextView questionTv;
    /**
     * 回复
     */
    TextView answerTv;
    /**
     * 回复人
     */
    TextView answerPeopleTv;
    /**
     * 查看更多问答
     */
    TextView moreTv;

    //按钮点击会用到的变量
    AutoDetailBean.ContentBean infoBean;
    /**
     * 更新问答会用到
     */
    Activity mActivity;

    /**
     * Sent to the question list as the "areaid" extra.
     */
    String mAreaId;

    /**
     * When true, a tap on the view body logs an event before opening the question list.
     */
    boolean isAutoDetail;

    /**
     * Created when the view is constructed and handed to the question dialog agent on each ask
     * tap.
     */
    Handler mHandler = new Handler();

    public AutoHeaderAnswerView(Context context) {
        super(context);
        init();
    }

    public AutoHeaderAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        inflate(getContext(), R.layout.header_product_answer, this);
        offer_p_sub_title_tv = (TextView) findViewById(R.id.offer_p_sub_title_tv);
        answer_tiwen_tv = (TextView) findViewById(R.id.answer_tiwen_tv);

        phoneTv = (TextView) findViewById(R.id.answer_phone_tv);
        timeTv = (TextView) findViewById(R.id.answer_time_tv);
        questionTv = (TextView) findViewById(R.id.answer_question_tv);
        answerTv = (TextView) findViewById(R.id.answer_answer_tv);
        answerPeopleTv = (TextView) findViewById(R.id.answer_people_tv);
        moreTv = (TextView) findViewById(R.id.answer_more_tv);

        // Only the view itself and the ask button use this listener, so any tap that is not on the
        // ask button takes the list branch of onClick.
        this.setOnClickListener(this);
        answer_tiwen_tv.setOnClickListener(this);
    }


    /**
     * 填充数据
     *
     * @param content
     * @param activity
     * @param areaId
     * @param isAutoDetail
     */
    public void initData(AutoDetailBean.ContentBean content, Activity activity, String areaId, boolean isAutoDetail) {
        infoBean = content;
        mActivity = activity;
        mAreaId = areaId;
        this.isAutoDetail = isAutoDetail;
        // When there is no answer, the texts stay unset; the clicks still have the spec.
        if (content.answer_model == null || content.answer_model.answer == null)
            return;

        // The count is wrapped in parentheses, e.g. num 12 shows as "(12)".
        offer_p_sub_title_tv.setText("(" + content.answer_model.num + ")");
        phoneTv.setText(content.answer_model.answer.title);
        timeTv.setText(content.answer_model.answer.time);
        questionTv.setText(content.answer_model.answer.question);
        answerTv.setText(content.answer_model.answer.answer);
        answerPeopleTv.setText(content.answer_model.answer.answer_people);
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.answer_tiwen_tv) {
            // A missing login flag defaults to false, so an unknown state is treated as logged
            // out.
            if (!FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.IS_LOGIN, false)) {
                Intent i = new Intent(getContext(), FloatingLoginActivity.class);
                getContext().startActivity(i);
            } else {
                // Requires infoBean and its car_model to be non-null, which initData must have
                // provided.
                DetailQuestionCommitAgent.getInstance().showCommitQuestionDialog(mActivity, infoBean.car_model.spec_id, mHandler);
            }
        } else {
            if(isAutoDetail) {
                AppApplication.zhugeEvent("车型详情页_购车问答查看更多_点击", "");
            }
            Intent i = new Intent(getContext(), QuestionListActivity.class);
            // Also reads infoBean.car_model, so a tap before initData fails here too.
            i.putExtra("specid", infoBean.car_model.spec_id);
            i.putExtra("areaid", mAreaId);
            getContext().startActivity(i);
        }

    }

}
