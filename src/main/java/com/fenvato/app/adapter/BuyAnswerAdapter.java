/*
 * Shows question-and-answer entries in a list. Each row carries a title, time, question, answer
 * and responder, plus an optional link row that opens the car detail screen for the answer's spec.
 * The first appendData call creates the backing list; until then getCount is 0 and getItem returns
 * null. setShowSpecView decides whether the link row may appear and is read at bind time, so it
 * takes effect on the next redraw.
 */
package com.fenvato.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.activity.AutoDetailActivity;
import com.fenvato.app.bean.AnswerListBean;
import com.fenvato.app.bean.AutoBundleBean;

import java.util.ArrayList;
import java.util.List;

public class BuyAnswerAdapter extends BaseAdapter {
	Context mContext;
	List<AnswerListBean.AnswerBean> list;

	public BuyAnswerAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Copies the given beans into the adapter's own list, creating it here on first use, then
	 * notifies.
	 */
	public void appendData(List<AnswerListBean.AnswerBean> beanList) {
		if (list == null) {
			list = new ArrayList<AnswerListBean.AnswerBean>();
		}
		list.addAll(beanList);
		this.notifyDataSetChanged();
	}

	/**
	 * Off by default. Setting it does not notify, so call it before data is appended or refresh
	 * afterwards.
	 */
	boolean showSpecView = false;

	public void setShowSpecView(boolean showSpecView) {
		this.showSpecView = showSpecView;
	}

	public void clear() {
		if (list != null) {
			list.clear();
		}
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list == null ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup parent) {
		ViewHolder holder;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(R.layout.item_buy_answer, null);
			holder = new ViewHolder();
			holder.phoneTv = (TextView) contentView.findViewById(R.id.answer_phone_tv);
			holder.timeTv = (TextView) contentView.findViewById(R.id.answer_time_tv);
			holder.questionTv = (TextView) contentView.findViewById(R.id.answer_question_tv);
			holder.answerTv = (TextView) contentView.findViewById(R.id.answer_answer_tv);
			holder.answerPeopleTv = (TextView) contentView.findViewById(R.id.answer_people_tv);
			holder.specRl = (RelativeLayout) contentView.findViewById(R.id.answer_spec_layout);
			holder.specTv = (TextView) contentView.findViewById(R.id.answer_spec_tv);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}
		final AnswerListBean.AnswerBean answerBean = list.get(position);

		holder.phoneTv.setText(answerBean.title);
		holder.timeTv.setText(answerBean.time);
		holder.questionTv.setText(answerBean.question);
		holder.answerTv.setText(answerBean.answer);
		holder.answerPeopleTv.setText(answerBean.answer_people);

		// Because of the short-circuit, car_info is read only when showSpecView is true; with the
		// flag on, a null car_info throws. An empty spec_id hides the link row.
		if (showSpecView && !TextUtils.isEmpty(answerBean.car_info.spec_id)) {
			holder.specRl.setVisibility(View.VISIBLE);
			// A new listener is attached on each bind and captures this row's answerBean. A
			// recycled row therefore opens the spec of the answer it now shows.
			holder.specRl.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					AutoDetailActivity.startDetailActivity(mContext, new AutoBundleBean(answerBean.car_info.spec_id,
							answerBean.car_info.area_id, ""));
				}
			});
			holder.specTv.setText("查看 " + answerBean.car_info.name);
		} else {
			// Hiding here undoes a visible link left on a recycled row. Its old listener stays
			// attached, but the row cannot be tapped while it is gone.
			holder.specRl.setVisibility(View.GONE);
		}

		return contentView;
	}

	private class ViewHolder {
		TextView phoneTv;
		TextView timeTv;
		TextView questionTv;
		TextView answerTv;
		TextView answerPeopleTv;
		RelativeLayout specRl;
		TextView specTv;
	}
}
