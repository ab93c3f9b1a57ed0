/*
 * Registers the device with the server at startup and stores what comes back. getDeviceInfo builds
 * a JSON body from identifiers kept in FenvatoConfig local storage, the screen and phone data held
 * on AppApplication, and the installed package's version. startApp posts that body to
 * UrlManager.START_APP. On a success code, setData writes the returned mcuid, session key, H5 host
 * and login flag back to local storage, and only then is doGoCallBack(true) called. The next
 * getDeviceInfo reads those stored values, so each run sends the identifiers saved by the previous
 * one.
 */
package com.fenvato.app.base;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.JsonObject;
import com.fenvato.utilities.http.MCAppRequest;
import com.fenvato.app.app.http.UrlManager;
import com.fenvato.app.bean.StartAppBean;
import com.fenvato.app.util.FenvatoConfig;
import com.fenvato.utilities.util.ToastUtil;

public class AppBaseStartActivity extends AppBaseActivity {

    /**
     * Called with true after a success response has been stored, and with false on a network
     * error. It does nothing here, so subclasses override it to act. It is not called for a null
     * response or a non-success code.
     */
    public void doGoCallBack(boolean isOk){
    }
    /**
     * Returns the request body as a JSON string. mcuid and session_key are added only when a
     * non-empty value is stored, so they are absent before the first successful setData.
     */
    private String getDeviceInfo(){
        JsonObject jsonObject = new JsonObject();
        String local_mcuid = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.MCU_ID, "");
        if(!"".equals(local_mcuid)){
            jsonObject.addProperty("mcuid",local_mcuid);
        }
        String local_session_key = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.SESSION_KEY, "");
        if(!"".equals(local_session_key)){
            jsonObject.addProperty("session_key",local_session_key);
        }
        // Built as width*height, e.g. width 1080 and height 1920 give "1080*1920".
        String os_resolution = AppApplication.DISPLAY_WIDTH + "*" + AppApplication.DISPLAY_HEIGHT;
        String os_type = AppApplication.PHONE_MODEL;
        String os_ver = AppApplication.PHONE_ANDROID_RELEASE;
        PackageInfo packageInfo = null;
        try {
            // Looks the package up by its fixed name; flags 0 asks for no extra package details.
            packageInfo = AppApplication.getInstance().getApplicationContext().getPackageManager().getPackageInfo( "com.fenvato.app", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // token_id is always added, even when nothing is stored and the value is the empty string.
        String token_id = FenvatoConfig.getInstance().getStringInfoFromLocal(FenvatoConfig.TOKEN_ID, "");
        // os_flag and app_version both carry versionName, while version_code carries the integer
        // versionCode.
        jsonObject.addProperty("os_flag",packageInfo.versionName);
        jsonObject.addProperty("os_name","android");
        jsonObject.addProperty("os_resolution",os_resolution);
        jsonObject.addProperty("os_type",os_type);
        jsonObject.addProperty("os_ver",os_ver);
        jsonObject.addProperty("token_id",token_id);
        jsonObject.addProperty("version_code",packageInfo.versionCode);
        jsonObject.addProperty("app_version",packageInfo.versionName);
        return jsonObject.toString();
    }


    /**
     * Sends the request asynchronously and returns at once; the outcome arrives only through the
     * two listeners below.
     */
    public void startApp() {
        String info = getDeviceInfo();
        MCAppRequest<StartAppBean> objRequest = new MCAppRequest<>(Request.Method.POST, UrlManager.START_APP,info,
                new Response.Listener<StartAppBean>() {
                    @Override
                    public void onResponse(StartAppBean response) {
                        if (response != null) {
                            Log.d("request", "===onResponse===" + response.getCode());
                            // Any code other than CODE_SUCCESS shows the server's desc text as a
                            // toast and skips doGoCallBack entirely.
                            if (response.getCode() != UrlManager.CODE_SUCCESS) {
                                ToastUtil.show(response.getDesc());
                            } else {
                                // Stores the data before the callback, so the code behind
                                // doGoCallBack(true) already sees the new values.
                                setData(response.getContent());
                                doGoCallBack(true);

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("request", error.getMessage() + "======");
                        doGoCallBack(false);
                    }
                }, StartAppBean.class, false);
        objRequest.doRequest();
    }

    /**
     * Null content is ignored; otherwise four keys are overwritten with whatever the server
     * returned.
     */
    private void setData(StartAppBean.Content content) {
        if (content != null) {
            String mcuid = content.getMcuid();
            String session_key = content.getSession_key();
            FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.MCU_ID, mcuid);
            FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.SESSION_KEY, session_key);
            FenvatoConfig.getInstance().saveStringInfoToLocal(FenvatoConfig.H5_HOST,content.getH5_host());
            FenvatoConfig.getInstance().saveBooleanInfoToLocal(FenvatoConfig.IS_LOGIN,content.is_login());
        }
    }

}
