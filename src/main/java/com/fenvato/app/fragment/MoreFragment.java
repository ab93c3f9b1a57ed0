/*
 * Presents the extra car filters as grouped selectable options and reports the user's picks back
 * through IdBeanHashMapCallBackListener. onView builds the data list, the selection map and the
 * adapter. init must come after it: it first prunes the selection map against the caller's
 * filterMap, then refills data from a MoreContent, tagging each option with its category key.
 * Tapping the lookup button gathers every selected option into the map, keyed by that category,
 * and passes the map to the callback. The close button runs whatever listener setCloseListener
 * supplied.
 */
package com.fenvato.app.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.fenvato.app.R;
import com.fenvato.app.adapter.MoreListViewAdapter;
import com.fenvato.app.base.AppBaseFragment;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.MoreBean;
import com.fenvato.app.interfaces.IdBeanHashMapCallBackListener;
import com.fenvato.app.util.ChooseCarKeyConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MoreFragment extends AppBaseFragment {

    private ListView fragment_more_listview;

    private MoreListViewAdapter adapter;

    private IdBeanHashMapCallBackListener callBackListener;

    private View.OnClickListener closeClickListener;

    private TextView fragment_bcw_close;

    /**
     * Holds the selected options from the last lookup, keyed by category; the same instance goes
     * to the callback each time and is cleared and refilled in place.
     */
    private HashMap<String, Object> map;

    private TextView more_lookup;//查看

    private Activity mActivity;

    /**
     * One inner list per category that MoreContent provides, in the fixed order setData adds them;
     * the adapter is built over this list, so it is only ever cleared and refilled.
     */
    private List<List<IdBean>> data;

    /**
     * Active filters from the caller; a category with no value here loses its entry in map on the
     * next init.
     */
    private HashMap<String, Object> filterMap;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.mActivity = activity;
    }

    public void setIdBeanHashMapCallBackListener(IdBeanHashMapCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    /**
     * Only takes effect if set before onView, because eventListener reads the field once, when it
     * attaches the close button.
     */
    public void setCloseListener(View.OnClickListener closeListener) {
        this.closeClickListener = closeListener;
    }

    /**
     * Relies on onView having run, since reSet uses map and setData uses data and adapter, all
     * created in intiView; filterMap must be non-null.
     */
    public void init(MoreBean.MoreContent content, HashMap<String, Object> filterMap) {
        this.filterMap = filterMap;
        reSet();
        setData(content);
    }

    private void reSet() {
        reSetMap(ChooseCarKeyConstant.STYLE);
        reSetMap(ChooseCarKeyConstant.STRUCT);
        reSetMap(ChooseCarKeyConstant.DISPLACEMENT);
        reSetMap(ChooseCarKeyConstant.GEAR_BOX);
        reSetMap(ChooseCarKeyConstant.COUNTRY);
        reSetMap(ChooseCarKeyConstant.PD);
        reSetMap(ChooseCarKeyConstant.SEATING);
        reSetMap(ChooseCarKeyConstant.ENERGY);
        reSetMap(ChooseCarKeyConstant.DRIVE_MODE);
    }

    /**
     * Example: if filterMap holds only a style entry, then after reSet map keeps at most its style
     * entry and every other category key is removed.
     */
    private void reSetMap(String key) {
        if (filterMap.get(key) == null)
            map.remove(key);
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_more, container, false);
    }

    @Override
    public void onView(View view, Bundle savedInstanceState) {
        super.onView(view, savedInstanceState);
        intiView(view);
        eventListener();
    }

    /**
     * Categories whose list is null are skipped, so a group's position in data depends on which
     * categories are present; the lists from MoreContent are added as they are, and the index tag
     * is written onto those IdBean objects.
     */
    private void setData(MoreBean.MoreContent content) {
        data.clear();
        List<IdBean> style = content.getStyle();
        if (style != null) {
            for (IdBean idBean : style) {
                // The category key stored in index is what the lookup handler later uses as the
                // map key.
                idBean.index = ChooseCarKeyConstant.STYLE;
            }
            data.add(style);
        }

        List<IdBean> struct = content.getStruct();
        if (struct != null) {
            for (IdBean idBean : struct) {
                idBean.index = ChooseCarKeyConstant.STRUCT;
            }
            data.add(struct);
        }

        List<IdBean> displacement = content.getDisplacement();
        if (displacement != null) {
            for (IdBean idBean : displacement) {
                idBean.index = ChooseCarKeyConstant.DISPLACEMENT;
            }
            data.add(displacement);
        }

        List<IdBean> gear_box = content.getGear_box();
        if (gear_box != null) {
            for (IdBean idBean : gear_box) {
                idBean.index = ChooseCarKeyConstant.GEAR_BOX;
            }
            data.add(gear_box);
        }

        List<IdBean> country = content.getCountry();
        if (country != null) {
            for (IdBean idBean : country) {
                idBean.index = ChooseCarKeyConstant.COUNTRY;
            }
            data.add(country);
        }

        List<IdBean> pd = content.getPd();
        if (pd != null) {
            for (IdBean idBean : pd) {
                idBean.index = ChooseCarKeyConstant.PD;
            }
            data.add(pd);
        }

        List<IdBean> seating = content.getSeating();
        if (seating != null) {
            for (IdBean idBean : seating) {
                idBean.index = ChooseCarKeyConstant.SEATING;
            }
            data.add(seating);
        }

        List<IdBean> energy = content.getEnergy();
        if (energy != null) {
            for (IdBean idBean : energy) {
                idBean.index = ChooseCarKeyConstant.ENERGY;
            }
            data.add(energy);
        }

        List<IdBean> drive_mode = content.getDrive_mode();
        if (drive_mode != null) {
            for (IdBean idBean : drive_mode) {
                idBean.index = ChooseCarKeyConstant.DRIVE_MODE;
            }
            data.add(drive_mode);
        }

        // Lets the ListView redraw from the refilled data list.
        adapter.notifyDataSetChanged();
    }

    private void eventListener() {
        fragment_bcw_close.setOnClickListener(closeClickListener);

        more_lookup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starting from an empty map means options deselected since the last lookup drop
                // out.
                map.clear();
                if (callBackListener != null) {
                    if (data != null && data.size() != 0) {
                        for (List<IdBean> list : data) {
                            if (list == null || list.size() == 0)
                                continue;
                            for (IdBean idBean : list) {
                                if (idBean.isSelect()) {
                                    // Keyed by category, so if several options in one category are
                                    // selected, only the last one in list order survives.
                                    map.put(idBean.index, idBean);
                                }
                            }
                        }
                    }
                    // An empty map is still delivered when nothing is selected.
                    callBackListener.callBack(map);
                }
            }
        });
    }

    private void intiView(View view) {
        fragment_more_listview = (ListView) view.findViewById(R.id.fragment_more_listview);
        fragment_bcw_close = (TextView) view.findViewById(R.id.fragment_bcw_close);
        more_lookup = (TextView) view.findViewById(R.id.more_lookup);
        data = new ArrayList<>();
        map = new HashMap<>();
        // data is created here and handed to the adapter; setData refills this same list and then
        // notifies the adapter.
        adapter = new MoreListViewAdapter(mActivity, data);
        fragment_more_listview.setAdapter(adapter);
    }

}
