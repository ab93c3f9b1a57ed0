/*
 * Runs the "want to buy" flow for one car spec in one area as a chain of server requests and
 * dialogs. show stores the spec, area and callback, then getCars fetches a check result: if it
 * does not pass, a removal dialog lets the user pick entries to drop, and a successful removal
 * leads on to getTags, which opens the tag picker. Confirming the picker posts the chosen tags and
 * reports success through WantBuyCallback, while showCancelDialog removes just the given spec and
 * area and reports cancel. Most responses go through parseHeadObject first, and the fields
 * checkDetail and tagList carry state between each dialog and the request it triggers.
 */
package com.fenvato.app.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.fenvato.app.R;
import com.fenvato.app.adapter.LinearLayoutBaseAdapter;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.IdBean;
import com.fenvato.app.bean.PCheckDetail;
import com.fenvato.app.bean.PWantBuyTagBean;
import com.fenvato.utilities.util.ScreenUtil;
import com.fenvato.app.view.AppAlertDialog;
import com.fenvato.app.view.LinearLayoutForListView;
import com.fenvato.app.view.TagContainerView;
import com.fenvato.utilities.base.BaseActivity;
import com.fenvato.utilities.base.BasicResult;
import com.fenvato.utilities.util.ToastUtil;
import com.fenvato.utilities.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One instance runs one flow at a time: show and showCancelDialog overwrite the shared fields, so
 * starting a second flow on the same instance replaces the first one's spec, area, callback and
 * checkDetail.
 */
public class WantBuyDialogHelper {
    private Context context;
    private String spec_id, spec_name, area_id;
    /**
     * Set from the getCars response or built by showCancelDialog; read by the removal dialog's
     * confirm check and by commitRemove, which sends every entry whose select flag is set.
     */
    private PCheckDetail.CheckDetail checkDetail;
    private AppAlertDialog selectTag;
    /**
     * The same list object handed to initAddTags, so it also holds the "-1" button entry and any
     * tag inserted by addTag; commitSelectTag reads the select flags from it.
     */
    private List<PWantBuyTagBean.TagBean> tagList;
    private TagContainerView tagContainerView;
    private WantBuyCallback callback;

    /**
     * Keeps instances from being created without a context.
     */
    private WantBuyDialogHelper() {
    }

    /**
     * The context must be an Activity, because every dialog method casts it before showing; the
     * re-login path casts it to AutoDetailActivity.
     */
    public WantBuyDialogHelper(Context context) {
        this.context = context;
    }

    private void getCars() {

        // Sends an empty body. Unlike the other handlers, this one does not pass its result
        // through parseHeadObject.
        MCAppRequest<PCheckDetail> request = new MCAppRequest<PCheckDetail>(UrlManager.AUTO_WANT_BUY_CHECKCARS, "", new Response.Listener<PCheckDetail>() {
            @Override
            public void onResponse(PCheckDetail result) {
                // A null result or null content only shows a toast and ends the flow; pass false
                // opens the removal dialog with the returned entries; pass true goes straight to
                // fetching tags.
                checkDetail = result != null ? result.content : null;
                if (result == null) {
                    ToastUtil.show("获取数据失败");
                } else if (checkDetail == null) {
                    ToastUtil.show("解析失败");
                } else if (!checkDetail.pass) {
                    showRemoveCarDialog(checkDetail.detail);
                } else {
                    getTags();
                }
            }
        }, null, PCheckDetail.class);
        request.doRequest();
    }

    private void showSelectTagDialog(List<PWantBuyTagBean.TagBean> tags) {
        // Kept so that addTag and commitSelectTag work on the same objects the tag views were
        // built from.
        tagList = tags;
        selectTag = new AppAlertDialog(context);
        // Confirm does not close the picker by itself: commitSelectTag dismisses it only after the
        // server accepts the tags, so a failed commit leaves the picker open for another try.
        selectTag.setSureClickDismiss(false);
        selectTag.setTitle("添加标签:", spec_name);

        ScrollView scrollView = new ScrollView(context);
        tagContainerView = new TagContainerView(context);
        scrollView.addView(tagContainerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The tag container sits in a ScrollView with a fixed 140dp height, so a long tag list
        // scrolls instead of growing the dialog.
        selectTag.setContentView(scrollView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.dipToPx(140.0F)));
        // When the activity is finishing, nothing is shown and initAddTags is never called, so the
        // container stays empty.
        if (!((Activity) context).isFinishing()) {
            selectTag.show();
            selectTag.setButtonClickListenter("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    commitSelectTag(dialog);
                }
            }, "取消", null);
            initAddTags(tags);
        }

    }

    private void commitSelectTag(final DialogInterface dialog) {
        // Collects the selected tags and skips the "-1" add-button entry. Tags with an empty id,
        // such as those typed in through addTag, are sent with id "0", and that "0" is written
        // into the shared TagBean itself.
        List<PWantBuyTagBean.TagBean> tag = new ArrayList<PWantBuyTagBean.TagBean>();
        if (tagList != null && !tagList.isEmpty()) {
            for (PWantBuyTagBean.TagBean tagBean : tagList) {
                if (tagBean.isSelect() && !"-1".equals(tagBean.id)) {
                    if (TextUtils.isEmpty(tagBean.id)) {
                        tagBean.id = "0";
                    }
                    tag.add(tagBean);
                }
            }
        }

        try {
            // Body shape: {"area_id":..., "spec_id":..., "tags":[{"id":"0","name":"..."}]}. An
            // empty selection still posts an empty tags array.
            JSONObject object = new JSONObject();
            object.put("area_id", area_id);
            object.put("spec_id", spec_id);
            JSONArray arr = new JSONArray();
            for (PWantBuyTagBean.TagBean tagBean : tag) {
                JSONObject obj = new JSONObject();
                obj.put("id", tagBean.id);
                obj.put("name", tagBean.name);
                arr.put(obj);
            }
            object.put("tags", arr);

            MCAppRequest<BasicResult> request = new MCAppRequest<BasicResult>(UrlManager.AUTO_WANT_BUY_COMMITTAGS, object.toString(), new Response.Listener<BasicResult>() {
                @Override
                public void onResponse(BasicResult result) {
                    // parseHeadObject handles every non-success code itself and returns false, so
                    // only a null result or a success code reaches the checks below.
                    if (!parseHeadObject(result)) {
                        return;
                    }
                    if (result == null) {
                        ToastUtil.show("提交失败");
                    } else if (result.getCode() != UrlManager.CODE_SUCCESS) {
                        ToastUtil.show(result.getDesc());
                    } else {
                        // The picker is dismissed, and the callback reached, only on success.
                        dialog.dismiss();
                        ToastUtil.show("已标记为想买");
                        callBack();
                    }
                }
            }, null, BasicResult.class);
            request.doRequest();

        } catch (Exception e) {
            // JSONObject.put can throw JSONException; in that case the failure toast is shown and
            // the picker stays open.
            e.printStackTrace();
            ToastUtil.show("提交失败");
        }
    }

    /**
     * With no callback registered, a successful commit ends after the toast.
     */
    private void callBack() {
        if (callback != null) {
            callback.success();
        }
    }

    private void initAddTags(List<PWantBuyTagBean.TagBean> tags) {
        // Counts the user's own tags (is_me) to decide whether the add button may appear.
        int myCount = 0;
        for (PWantBuyTagBean.TagBean tag : tags) {
            if (tag.is_me) {
                myCount++;
            }
        }
        // the "-1" entry is the "new tag" button, kept only while fewer than 5 own tags exist
        if (myCount < 5) {
            // Checking the last id keeps a second button from being appended when addTag runs this
            // again. Example: [A, B, -1] with two own tags keeps its single button.
            if (tags.size() == 0 || !"-1".equals(tags.get(tags.size() - 1).id)) {
                PWantBuyTagBean.TagBean addBtn = new PWantBuyTagBean.TagBean();
                addBtn.id = "-1";
                addBtn.name = "新建标签";
                tags.add(addBtn);
            }
        } else {
            // A count of five or more own tags means the list has at least five entries, so the
            // last index is in range; the button is removed, which caps own tags at five.
            PWantBuyTagBean.TagBean addBtn = tags.get(tags.size() - 1);
            if ("-1".equals(addBtn.id)) {
                tags.remove(addBtn);
            }
        }

        // All views are rebuilt from the list each time. Only the "-1" entry gets a click
        // listener, which opens showNewTagDialog; real tags pass null.
        tagContainerView.removeAllViews();
        for (IdBean tag : tags) {
            if (!"-1".equals(tag.id)) {
                tagContainerView.addTag(tag, null);
            } else {
                tagContainerView.addTag(tag, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showNewTagDialog();
                    }
                });
            }
        }
        tagContainerView.requestLayout();
    }

    private void getTags() {
        // Body is {"area_id":..., "spec_id":...}, taken from the fields set by show.
        JsonObject object = new JsonObject();
        object.addProperty("area_id", area_id);
        object.addProperty("spec_id", spec_id);
        String tagReq = object.toString();

        MCAppRequest<PWantBuyTagBean> request = new MCAppRequest<PWantBuyTagBean>(Request.Method.POST, UrlManager.AUTO_WANT_BUY_GETTAGS, tagReq, new Response.Listener<PWantBuyTagBean>() {
            @Override
            public void onResponse(PWantBuyTagBean result) {
                if (!parseHeadObject(result)) {
                    return;
                }
                // A null result, or a result with null content, still opens the picker with an
                // empty list, which initAddTags fills with just the add button.
                if (result != null && result.content != null) {
                    showSelectTagDialog(result.content);
                } else {
                    ArrayList<PWantBuyTagBean.TagBean> tags = new ArrayList<PWantBuyTagBean.TagBean>();
                    showSelectTagDialog(tags);
                }
            }
        }, null, PWantBuyTagBean.class, true);
        request.doRequest();
    }

    private void showRemoveCarDialog(List<PCheckDetail.CarsDetail> detail) {
        // An empty or null list shows a toast and no dialog, so the flow stops here.
        if (detail == null || detail.isEmpty()) {
            ToastUtil.show("没有车位可以移除");
            return;
        }

        AppAlertDialog removeDialog = new AppAlertDialog(context);
        removeDialog.setSureClickDismiss(false);
        removeDialog.setTitle("没有车位啦~~");
        removeDialog.setTitleInCenter(true);
        View mContentView = LayoutInflater.from(context).inflate(R.layout.dialog_remove_car, null);
        LinearLayoutForListView listView = (LinearLayoutForListView) mContentView.findViewById(R.id.listView);
        LinearLayoutBaseAdapter<PCheckDetail.CarsDetail> adapter = new LinearLayoutBaseAdapter<PCheckDetail.CarsDetail>(context, detail) {
            @Override
            public View getView(int position) {
                // Each row's text comes from the entry's toString, and its selected look comes
                // from isSelect.
                IdBean data = (IdBean) getItem(position);
                ViewGroup item = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.item_dialog_remove, null);
                TextView txtView = (TextView) item.getChildAt(0);
                txtView.setText(data.toString());
                Utils.setViewSelected(item, data.isSelect());
                return item;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new LinearLayoutForListView.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, Object data, int position) {
                // Toggles the flag on the data item itself. That item belongs to
                // checkDetail.detail, so the confirm check and commitRemove see the change.
                IdBean tag = (IdBean) data;
                tag.setSelect(!tag.isSelect());
                Utils.setViewSelected(view, tag.isSelect());
            }
        });
        removeDialog.setContentView(mContentView);
        if (!((Activity) context).isFinishing()) {
            removeDialog.show();
            removeDialog.setButtonClickListenter("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (null != checkDetail && null != checkDetail.detail) {
                        // hasSelect turns true at the first selected entry and stays true, because
                        // later entries no longer take the continue. Example: flags [false, true,
                        // false] give true, and all false give false.
                        boolean hasSelect = false;
                        for (PCheckDetail.CarsDetail detail : checkDetail.detail) {
                            if (!hasSelect && !detail.isSelect()) {
                                continue;
                            }
                            hasSelect = true;
                        }

                        if (!hasSelect) {
                            ToastUtil.show("至少要选择一辆移除车辆哦！");
                            return;
                        }
                    }
                    // Runs only when at least one entry is selected; false means a successful
                    // removal goes on to getTags.
                    commitRemove(dialog, false);
                }
            }, "取消", null);

        }
    }

    private void showNewTagDialog() {
        AppAlertDialog dialog = new AppAlertDialog(context);
        dialog.setSureClickDismiss(false);
        dialog.setTitle("新建标签:", "");

        final EditText editText = (EditText) (LayoutInflater.from(context).inflate(R.layout.edit_tag_input, null));
        dialog.setContentView(editText);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            dialog.setButtonClickListenter("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    addTag(editText.getEditableText().toString(), dialog);
                }
            }, "取消", null);
            // The field takes focus, and the window is set to keep the soft keyboard visible and
            // resize around it; then Utils.toggleSoftKeyobard is called with the field's window
            // token.
            editText.setFocusableInTouchMode(true);
            editText.requestFocus();
            dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
            Utils.toggleSoftKeyobard(editText.getWindowToken());
        }
    }


    private void addTag(String input, DialogInterface dialog) {
        // Only an empty string is rejected, and the dialog stays open; whitespace-only names pass.
        if (TextUtils.isEmpty(input)) {
            ToastUtil.show("标签名不能为空哦！");
        } else {
            dialog.dismiss();
            PWantBuyTagBean.TagBean tag = new PWantBuyTagBean.TagBean();
            tag.is_me = true;
            tag.name = input;
            tag.setSelect(true);
            // Inserts at size-1, just before the last entry, which is the "-1" button when this is
            // reached from its click. Example: [A, B, -1] becomes [A, B, New, -1]; if New is the
            // fifth own tag, initAddTags then removes the button.
            tagList.add(tagList.size() - 1, tag);
            initAddTags(tagList);
        }
    }

    private void commitRemove(final DialogInterface dialog, final boolean isCancelWantBuy) {
        try {
            JSONObject object = new JSONObject();
            JSONArray arr = new JSONArray();
            // Only selected entries go into the body: {"remove":[{"area_id":..., "spec_id":...}]}.
            for (PCheckDetail.CarsDetail tagBean : checkDetail.detail) {
                if (tagBean.isSelect()) {
                    JSONObject obj = new JSONObject();
                    obj.put("area_id", tagBean.area_id);
                    obj.put("spec_id", tagBean.spec_id);
                    arr.put(obj);
                }

            }
            object.put("remove", arr);

            MCAppRequest<BasicResult> request = new MCAppRequest<BasicResult>(UrlManager.AUTO_WANT_BUY_REMOVE, object.toString(), new Response.Listener<BasicResult>() {
                @Override
                public void onResponse(BasicResult result) {
                    if (!parseHeadObject(result)) {
                        return;
                    }
                    if (result == null) {
                        ToastUtil.show("提交失败");
                    } else if (result.getCode() != UrlManager.CODE_SUCCESS) {
                        ToastUtil.show(result.getDesc());
                    } else {
                        dialog.dismiss();
                        // false: the removal was made from the getCars path, so the flow goes on
                        // to fetching tags for the stored spec and area. true: the cancel flow,
                        // where callback.cancel is called directly, so showCancelDialog needs a
                        // non-null callback.
                        if (!isCancelWantBuy) {
                            getTags();
                        } else {
                            callback.cancel();
                        }
                    }
                }
            }, null, BasicResult.class);
            request.doRequest();
        } catch (Exception e) {
            ToastUtil.show("提交失败");
        }

    }

    /**
     * The fields are set before getCars because every later request and dialog reads them;
     * spec_name is used only as the picker's subtitle.
     */
    public void show(String spec_name, String spec_id, String area_id, WantBuyCallback callback) {
        this.spec_id = spec_id;
        this.spec_name = spec_name;
        this.area_id = area_id;
        this.callback = callback;
        getCars();
    }

    public void showCancelDialog(String spec_id, String area_id, WantBuyCallback callback) {
        this.callback = callback;
        // Builds a one-entry checkDetail that is already selected, so commitRemove sends exactly
        // this spec and area without showing the removal list.
        this.checkDetail = new PCheckDetail.CheckDetail();
        this.checkDetail.detail = new ArrayList<PCheckDetail.CarsDetail>();
        PCheckDetail.CarsDetail card = new PCheckDetail.CarsDetail();
        card.area_id = area_id;
        card.spec_id = spec_id;
        card.setSelect(true);
        this.checkDetail.detail.add(card);

        AppAlertDialog dialog = new AppAlertDialog(context);
        dialog.setSureClickDismiss(false);
        dialog.setTitle("你确定不再想买吗？");
        dialog.setTitleInCenter(true);
        if (!((Activity) context).isFinishing()) {
            dialog.show();
            dialog.setButtonClickListenter("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    commitRemove(dialog, true);
                }
            }, "取消", null);
        }

    }


    /**
     * Returns true for CODE_SUCCESS and for a null result, which each caller checks itself.
     * Re-login, sold-out and maintenance codes open their own screen and finish the top activity;
     * any other code shows the server description. Callers stop handling the response whenever
     * this returns false.
     */
    public boolean parseHeadObject(BasicResult baseResult) {

        if (baseResult == null) {
            return true;
        }

        if (baseResult.getCode() == UrlManager.CODE_RE_LOGAIN) {
            Intent intent = new Intent(context, LoginActivity.class);
            intent.putExtra("repeat", true);
            ((AutoDetailActivity) context).startActivity(intent, R.anim.in_from_bottom);
            BaseActivity.getTopActivity().finish();
            return false;
        } else if (baseResult.getCode() == UrlManager.CODE_SOLD_OUT) {
            Intent intent = new Intent(context, SoldOutActivity.class);
            context.startActivity(intent);
            BaseActivity.getTopActivity().finish();
            return false;
        } else if (baseResult.getCode() == UrlManager.CODE_FIX_SERVER) {
            Intent intent = new Intent(context, MaintenanceActivity.class);
            context.startActivity(intent);
            BaseActivity.getTopActivity().finish();
            return false;
        } else if (baseResult.getCode() != UrlManager.CODE_SUCCESS) {
            ToastUtil.show(baseResult.getDesc());
            return false;
        } else {
            return true;
        }
    }

    /**
     * success is called after the tags are committed; cancel is called after the removal started
     * by showCancelDialog succeeds.
     */
    public interface WantBuyCallback {

        void success();

        void cancel();

    }
}
