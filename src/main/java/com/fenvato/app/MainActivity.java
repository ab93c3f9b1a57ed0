package com.fenvato.app;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenvato.app.activity.ChooseCarActivity;
import com.fenvato.app.activity.ChooseCityActivity;
import com.fenvato.app.activity.CommonH5Activity;
import com.fenvato.app.base.AppApplication;
import com.fenvato.app.base.AppBaseStartActivity;
import com.fenvato.app.bean.Car2CBean;
import com.fenvato.app.classagent.WebUrlAgent;
import com.fenvato.app.fragment.BuyCarServiceFragment;
import com.fenvato.app.fragment.ConsultationFragment;
import com.fenvato.app.fragment.HomeFragment;
import com.fenvato.app.fragment.MineFragment;
import com.fenvato.app.interfaces.RedSpotDismissListener;
import com.fenvato.app.util.ChooseCarKeyConstant;
import com.fenvato.app.util.FenvatoConfig;
import com.squareup.picasso.Picasso;

import java.util.HashMap;

/**
 * Main screen: four tabs (home, 购车服务, 购车咨询, 我的) over one container. All four fragments are
 * added at start and shown one at a time, so the consultation page hears link broadcasts early.
 * Starts the app session and routes the push_type a launch or a link carries.
 */
public class MainActivity extends AppBaseStartActivity implements HomeFragment.FragmentCallBack, MineFragment.MineCallBack {
    /**
     * Each constant indexes both fragments and tabs, so the array orders must match these values.
     */
    public static final int TAB_HOME = 0, TAB_SERVICE = 1, TAB_CONSULTATION = 2, TAB_MINE = 3;

    private Fragment[] fragments;
    private TextView[] tabs;
    private View mineRedDot;

    @Override
    protected void onBaseCreate(Bundle savedInstanceState) {
        super.onBaseCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The loading view stays for retries: HomeFragment shows it when its page fails to load.
        hideGlobalLoadingView(false);
        startApp();

        mineRedDot = findViewById(R.id.main_mine_red_dot);
        // Tab views in TAB_* order; showTab recolors them by the same index as the fragments.
        tabs = new TextView[]{(TextView) findViewById(R.id.main_tab_home), (TextView) findViewById(R.id.main_tab_service),
                (TextView) findViewById(R.id.main_tab_consultation), (TextView) findViewById(R.id.main_tab_mine)};
        for (int i = 0; i < tabs.length; i++) {
            final int index = i;
            tabs[i].setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTab(index);
                }
            });
        }

        MineFragment mineFragment = new MineFragment();
        Bundle args = new Bundle();
        // RedSpot lets MineFragment hide the red dot here when its dot is dismissed.
        args.putSerializable("redspot", new RedSpot(this));
        mineFragment.setArguments(args);
        // Order must follow TAB_HOME, TAB_SERVICE, TAB_CONSULTATION, TAB_MINE; every
        // fragments[TAB_*] cast below relies on it.
        fragments = new Fragment[]{new HomeFragment(), new BuyCarServiceFragment(), new ConsultationFragment(), mineFragment};
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (Fragment fragment : fragments) {
            transaction.add(R.id.main_content_container, fragment);
        }
        // commitNow attaches all four fragments at once. showTab and handlePush need them
        // attached, since case 100 starts an activity from the home fragment.
        transaction.commitNow();
        // Home is shown first; handlePush may then switch to another tab.
        showTab(TAB_HOME);
        refreshMineRedDot();
        // A launch without push_type reads 0 and stays on the home tab.
        handlePush(getIntent());
    }

    @Override
    protected boolean showGlobalLoading() {
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Later getIntent calls, MineFragment's included, see this intent instead of the launch
        // one.
        setIntent(intent);
        // A link to a consultation page reaches an already created fragment by its broadcast.
        if (intent.getIntExtra("push_type", 0) == 102) {
            Intent broadcast = new Intent(ConsultationFragment.WEB_HANDLER_CONSULTATION_ACTION);
            broadcast.putExtra("page", intent.getStringExtra("page"));
            broadcast.putExtra("c_url", intent.getStringExtra("c_url"));
            sendBroadcast(broadcast);
        }
        handlePush(intent);
    }

    @Override
    protected void onBaseResume() {
        super.onBaseResume();
        refreshMineRedDot();
    }

    /**
     * push_type 1 detail page, 2 H5 page, 3/4/101 my page (MineFragment opens the pushed list or
     * url), 5 buy-car service, 100 choose city, 102 consultation; none is the home tab.
     */
    private void handlePush(Intent intent) {
        // An absent push_type reads as 0 and falls to the default, the home tab.
        switch (intent.getIntExtra("push_type", 0)) {
            case 1:
                String pushUrl = intent.getStringExtra("push_url");
                if (!TextUtils.isEmpty(pushUrl)) {
                    WebUrlAgent.getInstance().setPageInfo(this, null, true);
                    WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage(pushUrl, null);
                }
                break;
            case 2:
                String url = intent.getStringExtra("url");
                // Taken off the intent so MineFragment does not open the same page again.
                intent.removeExtra("url");
                if (!TextUtils.isEmpty(url)) {
                    CommonH5Activity.intentInto(this, url, null);
                }
                break;
            case 3:
            case 4:
            case 101:
                showTab(TAB_MINE);
                break;
            case 5:
                showTab(TAB_SERVICE);
                break;
            case 100:
                showTab(TAB_HOME);
                // Started from the fragment so its 687 result reaches HomeFragment.
                fragments[TAB_HOME].startActivityForResult(new Intent(this, ChooseCityActivity.class), 687);
                break;
            case 102:
                showTab(TAB_CONSULTATION);
                break;
            default:
                showTab(TAB_HOME);
                break;
        }
    }

    /**
     * Shows only the fragment at index and hides the other three. Colors the tabs to match and
     * records the index in AppApplication.CURRENT_INDEX.
     */
    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
            tabs[i].setTextColor(getResources().getColor(i == index ? R.color.main_tab_selected : R.color.main_tab_normal));
        }
        // Allowing state loss lets this run from onNewIntent after the state is saved, where
        // commitNow would throw.
        transaction.commitNowAllowingStateLoss();
        AppApplication.CURRENT_INDEX = index;
    }

    private void refreshMineRedDot() {
        // With no stored flag the dot stays hidden.
        boolean show = FenvatoConfig.getInstance().getBooleanInfoFromLocal(FenvatoConfig.ME_RED_DOT, false);
        mineRedDot.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The consultation page starts its login at activity level.
        if (requestCode == ConsultationFragment.REQUESTION_REQUEST_CODE && resultCode == RESULT_OK) {
            ((ConsultationFragment) fragments[TAB_CONSULTATION]).onActivityResult(requestCode, data);
        }
    }

    /**
     * A refresh from the base loading view reloads the home page data.
     */
    @Override
    public void onRefresh() {
        super.onRefresh();
        ((HomeFragment) fragments[TAB_HOME]).getHomeDataByEmpty();
    }

    /**
     * The home banner: its image in a dialog; a tap opens its link.
     */
    @Override
    public void fousCallBack(String url, final String urlH5) {
        // A dialog needs a live activity window, so none is shown while finishing.
        if (isFinishing()) {
            return;
        }
        final Dialog dialog = new Dialog(this);
        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        // Without an image url the dialog still opens, holding an empty image view.
        if (!TextUtils.isEmpty(url)) {
            Picasso.with(this).load(url).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!TextUtils.isEmpty(urlH5)) {
                    WebUrlAgent.getInstance().setPageInfo(MainActivity.this, null, true);
                    WebUrlAgent.getInstance().doRequestWebUrlReturnNewPage(urlH5, null);
                }
            }
        });
        dialog.setContentView(imageView);
        dialog.show();
    }

    /**
     * Stores the chosen brand in AppApplication, then opens ChooseCarActivity. The bean travels
     * under BRAND_ID in a "hashMap" extra.
     */
    @Override
    public void carTypeList(Car2CBean bean) {
        AppApplication.CAR_ID = bean.getId();
        AppApplication.CAR_NAME = bean.getName();
        AppApplication.CAR_LOGO = bean.getLogo();
        HashMap<String, Object> map = new HashMap<>();
        map.put(ChooseCarKeyConstant.BRAND_ID, bean);
        Intent intent = new Intent(this, ChooseCarActivity.class);
        intent.putExtra("hashMap", map);
        startActivity(intent);
    }

    /**
     * "More" on the home encyclopedia card: the consultation tab at its 百科 page.
     */
    @Override
    public void callBack() {
        showTab(TAB_CONSULTATION);
        ((ConsultationFragment) fragments[TAB_CONSULTATION]).showAppointItem(2);
    }

    /**
     * Login or logout on the my page: the home page reloads.
     */
    @Override
    public void callMiBack() {
        ((HomeFragment) fragments[TAB_HOME]).getHomeData();
    }

    /**
     * MineFragment's "redspot" argument; the activity is not part of what a Bundle would
     * serialize.
     */
    private static class RedSpot implements RedSpotDismissListener {
        /**
         * Transient, so a RedSpot restored from saved arguments has a null activity.
         */
        private transient MainActivity activity;

        RedSpot(MainActivity activity) {
            this.activity = activity;
        }

        @Override
        public void disMissCallBack() {
            // After a restore, activity is null and the dismissal is ignored.
            if (activity != null) {
                activity.refreshMineRedDot();
            }
        }
    }
}
