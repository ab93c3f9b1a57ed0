/*
 * Header row for choosing a city, with a mode picked on each initData call. The switch-city mode
 * shows the chosen city and a change link. The card mode shows either the chosen city with its
 * mark or a suggested city. Clicks go to a CityChoiceListener, which the caller must supply.
 */
package com.fenvato.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.interfaces.CityChoiceListener;

public class BargainHeaderView extends RelativeLayout {
    ImageView choiceView;
    TextView cityView;
    TextView changeView;
    TextView secondView;

    public BargainHeaderView(Context context) {
        super(context);
        init(context);
    }

    public BargainHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        inflate(context, R.layout.item_bargain_city_header, this);
        choiceView = (ImageView) findViewById(R.id.item_bargain_choice_iv);
        cityView = (TextView) findViewById(R.id.item_bargain_textView);
        changeView = (TextView) findViewById(R.id.item_bargain_change_tv);
        secondView = (TextView) findViewById(R.id.item_bargain_second_tv);
    }

    public void initData(boolean isCard, IdBean choiceCard, IdBean suggestCard, final CityChoiceListener listener) {
        if (!isCard) {/*是否是切换城市组件*/
            // In this mode choiceCard must be non-null, and suggestCard is never read.
            cityView.setText(choiceCard.name);
            changeView.setVisibility(VISIBLE);
            changeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.changeCity(false);
                }
            });
        } else {
            // A card with a null or empty name falls back to suggestCard, which must then be
            // non-null. In that case secondView and choiceView keep their layout visibility.
            if (null != choiceCard && !TextUtils.isEmpty(choiceCard.name)) {
                cityView.setText(choiceCard.name);
                secondView.setVisibility(GONE);
                choiceView.setVisibility(VISIBLE);
            } else {
                cityView.setText(suggestCard.name);
            }

            // The listener is set on the whole header. choiceView is shown before the callback, so
            // the mark also appears when the suggestion was displayed.
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    choiceView.setVisibility(VISIBLE);
                    listener.choiceCurrentCity();
                }
            });
        }

    }
}
