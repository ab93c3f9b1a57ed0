/*
 * Dialog for changing an offer's color, buy way, insurance and decoration, then saving them back
 * onto an AutoInfoBean. init must run once after construction: it seeds infoMap from the bean,
 * builds the color list and wires the radio groups. Choices cascade. Picking a color re-enables
 * buy ways from that color's purchase data. Checking a buy way enables and checks an insurance
 * option, and that in turn does the same for decoration, with each step rebuilding the title.
 * Pending values live only in infoMap until Save copies them onto the bean and calls
 * doLoadSuccess.
 */
package com.fenvato.app.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.bean.AutoInfoBean;
import com.fenvato.app.bean.ColorListBean;
import com.fenvato.app.interfaces.LoadPageListener;

import java.util.HashMap;
import java.util.List;

public class OfferDialog extends Dialog {
    RadioGroup buyWayRg;
    RadioGroup insuranceRg;
    RadioGroup decorateRg;
    TextView dTitleTv;
    TextView dGwTv;
    TextView dCardTv;
    TextView dOuterTv;
    Context mContext;
    AutoInfoBean infoBean;
    int currentColor;
    ColorListBean colorListBean;
    LoadPageListener loadListener;
    /**
     * Labels are indexed by buy way id minus one, so id 1 picks the first label and id 4 the last.
     * Listener flag 3 stores the child index plus one as the id, which matches this indexing.
     */
    String [] buy_ways={"分期置换","分期","置换","全款"};
    /**
     * Pending edits, keyed by buy_way (label), buy_way_id, insurance, decorate, out_color and
     * out_color_name. Only the keys that Save reads reach the bean, so the buy_way label feeds the
     * title alone.
     */
    HashMap<String,String> infoMap=new HashMap<>();
    ColorListBean.ColorBean colorBean;
    /**
     * Purchase index used to look up decoration options. It stays 1 until a buy way is checked.
     */
    int selectBuyWayPosition=1;
    public OfferDialog(Context context) {
        super(context);
    }

    public OfferDialog(Context context, int theme) {
        super(context, theme);
    }

    public void init(Context context, AutoInfoBean bean, ColorListBean colorListBean, LoadPageListener listener) {
        // The content view must be set before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.dialog_change_offer);
        mContext=context;
        infoBean=bean;
        this.colorListBean=colorListBean;
        loadListener=listener;

        currentColor=infoBean.getOut_color();
        // getBuy_way must be 1 to 4 here, since it indexes buy_ways. A value of 0 or less adds no
        // label, so the title starts without one.
        if(infoBean.getBuy_way() >0) {
            infoMap.put("buy_way",buy_ways[infoBean.getBuy_way()-1]);
        }
        // Only a non-empty value other than "0" is seeded, and the title adds the insurance text
        // only when the value is "1". Decoration below follows the same rule.
        if(infoBean.is_insurance != null && !TextUtils.isEmpty(infoBean.is_insurance) && !"0".equals(infoBean.is_insurance)) {
            infoMap.put("insurance",String.valueOf(infoBean.is_insurance));
        }
        if(infoBean.is_decorate != null && !TextUtils.isEmpty(infoBean.is_decorate) && !"0".equals(infoBean.is_decorate)) {
            infoMap.put("decorate",String.valueOf(infoBean.is_decorate));
        }
        dTitleTv= (TextView) findViewById(R.id.offer_title_tv);
        dGwTv= (TextView) findViewById(R.id.offer_gw_tv);
        dCardTv= (TextView) findViewById(R.id.offer_card_tv);
        dOuterTv= (TextView) findViewById(R.id.offer_outcolor_tv);
        TextView outerCountTv = (TextView) findViewById(R.id.offer_count_tv);
        buyWayRg= (RadioGroup) findViewById(R.id.offer_buy_way_rg);
        insuranceRg= (RadioGroup) findViewById(R.id.offer_insurance_rg);
        decorateRg= (RadioGroup) findViewById(R.id.offer_decorate_rg);
        Button saveBtn= (Button) findViewById(R.id.offer_save_btn);
        ImageButton cancelBtn= (ImageButton) findViewById(R.id.offer_close_iv);
        final ColorContainerView containerView = (ColorContainerView) findViewById(R.id.offer_color_container);
        RelativeLayout colorRl= (RelativeLayout) findViewById(R.id.offer_color_rl);

        initOfferTitle(dTitleTv,dGwTv,dCardTv);
        addColorView(containerView,outerCountTv);
        // Listeners are attached before updateViewStatus, so its programmatic checks run the whole
        // cascade and fill infoMap.
        decorateRg.setOnCheckedChangeListener(new RadioGroupListener(1));
        insuranceRg.setOnCheckedChangeListener(new RadioGroupListener(2));
        buyWayRg.setOnCheckedChangeListener(new RadioGroupListener(3));
        dOuterTv.setText(infoBean.out_color_name);

        updateViewStatus(decorateRg,insuranceRg,buyWayRg,true);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the keys present are copied. Recomputing buy ways removes buy_way_id, so
                // the bean keeps its old buy way unless a buy way is checked again afterwards.
                if(infoMap.containsKey("buy_way_id")) {
                    infoBean.buy_way = infoMap.get("buy_way_id");
                }
                if(infoMap.containsKey("decorate")) {
                    infoBean.is_decorate = infoMap.get("decorate");
                }
                if(infoMap.containsKey("insurance")) {
                    infoBean.is_insurance = infoMap.get("insurance");
                }
                if(infoMap.containsKey("out_color")) {
                    infoBean.out_color = infoMap.get("out_color");
                }
                if(infoMap.containsKey("out_color_name")) {
                    infoBean.out_color_name = infoMap.get("out_color_name");
                }
                loadListener.doLoadSuccess();
                dismiss();
            }
        });
        colorRl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(containerView.getVisibility() == View.VISIBLE){
                    containerView.setVisibility(View.GONE);
                }else {
                    containerView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void initOfferTitle(TextView titleTv,TextView gwTv,TextView cardTv) {
        // Example: buy_way "分期" with insurance "1" and decorate "0" gives "分期 + 保险". With no buy
        // way the title starts with " + ".
        StringBuffer sbf=new StringBuffer();
        if(infoMap.containsKey("buy_way")) {
            sbf.append(infoMap.get("buy_way"));
        }
        if(infoMap.containsKey("insurance") && infoMap.get("insurance").equals("1")) {
            sbf.append(" + ").append("保险");
        }

        if(infoMap.containsKey("decorate") && infoMap.get("decorate").equals("1")) {
            sbf.append(" + ").append("装饰");
        }
        titleTv.setText(sbf.toString());
        if(infoBean.extract_area != null) {
            gwTv.setText(infoBean.extract_area.name + "提车");
        }
        if(infoBean.card_area != null) {
            cardTv.setText(infoBean.card_area.name + "上牌");
        }
    }
    /**
     * Shared listener for the three groups: flag 1 is decoration, 2 is insurance and 3 is buy way.
     * clearCheck also fires it with no child checked; the loop then finds nothing and infoMap is
     * left as it was.
     */
    private class RadioGroupListener implements RadioGroup.OnCheckedChangeListener{
        int flag=1;
        public RadioGroupListener(int type) {
            flag=type;
        }
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            for(int i=0;i<group.getChildCount();i++) {
                RadioButton rb= (RadioButton) group.getChildAt(i);
                if(rb.isChecked()) {
                    // replacePosition turns the child index into the data index, so checking child
                    // 0 stores "1" and checking child 1 stores "0".
                    if(flag == 1) {
                        infoMap.put("decorate",String.valueOf(replacePosition(i)));
                    }else if(flag == 2) {
                        infoMap.put("insurance",String.valueOf(replacePosition(i)));
                        // Uses the buy way index that flag 3 recorded to choose which purchase
                        // entry's decoration list applies.
                        changeDecorateStatus(selectBuyWayPosition, replacePosition(i));
                    }else if(flag == 3) {
                        infoMap.put("buy_way",rb.getText().toString());
                        infoMap.put("buy_way_id",String.valueOf(i+1));
                        // Unlike the other two groups, buy way children are in data order, so i
                        // indexes purchase directly.
                        selectBuyWayPosition = i ;
                        changeInsuranceStatus(i); //购买方式
                    }
                    initOfferTitle(dTitleTv,dGwTv,dCardTv);
                    break;
                }
            }

        }
    }
    /**
     * A decorate value of 1 enables the matching button, and the first enabled entry in data order
     * is checked.
     */
    private void changeDecorateStatus(int first,int position) {
        boolean selectF=false;
        // colorBean must already be set, either by updateViewStatus or by a color click.
        List<Integer> list  = colorBean.purchase.get(first).insurance.get(position).decorate;
        for(int i=0; i < list.size() ;i++) {
            Log.d("zt",list.get(i)+"---"+i);
            decorateRg.getChildAt(replacePosition(i)).setEnabled(list.get(i) == 1);
            if(list.get(i) ==1 && !selectF) {
                RadioButton rb = (RadioButton) decorateRg.getChildAt(replacePosition(i));
                rb.setChecked(true);
                selectF=true;
            }
        }
    }
    private void changeInsuranceStatus(int position) {//根据购买方式改变保险选项
        boolean selectF=false;
        // Cleared first, so checking an option that was already checked still fires its listener.
        insuranceRg.clearCheck();
        // Data index 0 maps to child 1. So when both options are enabled, the second button is the
        // one checked, and the listener stores insurance "0".
        List<ColorListBean.PurchaseBean> list = colorBean.purchase.get(position).insurance;
        for(int i=0;i<list.size();i++) {
            insuranceRg.getChildAt(replacePosition(i)).setEnabled(list.get(i).isEnable());
            if(list.get(i).isEnable() && !selectF) {
                RadioButton button= (RadioButton) insuranceRg.getChildAt(replacePosition(i));
                button.setChecked(true);
                selectF=true;
            }
        }
    }
    private void changeBuyWayStatus() {//根据颜色改变购买方式
        boolean selectF=false;
        // Cleared first, so a buy way the new color disables is not left checked or saved, and
        // checking one that was already checked still fires its listener.
        buyWayRg.clearCheck();
        infoMap.remove("buy_way_id");
        // A buy way is checked only if it is enabled for this color and its id equals the bean's
        // saved buy way. Otherwise none is checked, and insurance and decoration are not
        // recomputed.
        for(int i=0;i<colorBean.purchase.size();i++) {
            buyWayRg.getChildAt(i).setEnabled(colorBean.purchase.get(i).isEnable());
            if(colorBean.purchase.get(i).isEnable() && colorBean.purchase.get(i).id == infoBean.getBuy_way() &&!selectF) {
                RadioButton button= (RadioButton) buyWayRg.getChildAt(i);
                button.setChecked(true);
                selectF=true;
            }
        }
    }
    // Radio buttons are laid out in reverse order of the data: index 0 maps to 1, others to 0
    private int replacePosition(int position){
        return position == 0?1:0;
    }
    private void updateViewStatus(RadioGroup decorateGroup,RadioGroup insuranceGroup,RadioGroup buyWayGroup, boolean first) {

    // Stops at the first color whose id equals the saved out_color. If none matches, colorBean
    // stays unset and no buy way state is applied.
    for(ColorListBean.ColorBean colorBean : colorListBean.content) {
        if(colorBean.id.equals(infoBean.out_color)){
            this.colorBean=colorBean;
            changeBuyWayStatus();
                break;
            }
        }
    }


    private void addColorView(final ColorContainerView containerView,TextView textView) {
        containerView.removeAllViews();
        // A null or empty color list leaves the container empty and the count text unchanged.
        if(colorListBean !=null && !colorListBean.content.isEmpty()) {
            for(final ColorListBean.ColorBean color:colorListBean.content) {
                LinearLayout childView= (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_offer_color,null);
                ImageView colorIv=(ImageView)childView.findViewById(R.id.item_offer_color_iv);
                TextView colorTv= (TextView) childView.findViewById(R.id.item_offer_color_tv);
                // color.color is a hex value without the leading "#". An invalid value makes
                // parseColor throw.
                colorIv.setBackgroundColor(Color.parseColor("#" + color.color));
                colorTv.setText(color.name);
                childView.setTag(color.id);
                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        for(int i=0;i<containerView.getChildCount();i++) {
                            containerView.getChildAt(i).setSelected(false);
                        }
                        v.setSelected(true);
                        colorBean =color;
                        // color.id must be an integer string, or parseInt throws.
                        currentColor = Integer.parseInt(color.id);
                        dOuterTv.setText(colorBean.name);
                        infoMap.put("out_color",String.valueOf(currentColor));
                        infoMap.put("out_color_name",color.name);
                        // Reruns the cascade for the new color, which also clears the pending buy
                        // way id.
                        changeBuyWayStatus();
                    }
                });

                // The row that matches the bean's saved color starts out selected.
                childView.setSelected(color.id.equals(infoBean.out_color));
                containerView.addView(childView);
            }
            textView.setText(colorListBean.content.size()+"种可选");
        }
    }
}
