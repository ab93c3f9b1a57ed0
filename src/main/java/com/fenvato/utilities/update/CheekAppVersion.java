/*
 * Checks a server for a newer app version, shows an update dialog, and starts a DownloadApp when
 * the user confirms. check sends the request and stores the AppInfo reply. It fires CheckComplete
 * when the server's version_code is higher than the local one, then shows the dialog only if
 * sDisplayDialog is set. showNewAppVersion keeps one shared instance with that flag off, so its
 * dialog appears only through the CheckComplete callback, that is, only when a newer version
 * exists. An is_upgrade above zero makes the update forced.
 */
package com.fenvato.utilities.update;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Html;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.fenvato.utilities.base.BaseActivity;
import com.fenvato.utilities.http.JavaObjRequest;
import com.fenvato.utilities.util.AppUtil;
import com.fenvato.utilities.util.ToastUtil;

/**
 * 更新检查
 *
 */
public class CheekAppVersion implements DialogInterface.OnClickListener,
		DialogInterface.OnCancelListener {

	public final static String IGNORE_VERSION_CODE = "ignore_version_code";
	private AlertDialog sDialog;
	/**
	 * 上下文
	 */
	private Context sContext;
	/**
	 * 检测更新总接口
	 */
	private String sUrl;
	/**
	 * 请求体
	 */
	private String sRequestBody;
	private AppInfo sAppInfo;
	private boolean sDisplayDialog;
	/**
	 * Set once a newer version is seen and never reset, so later checks keep reporting an update.
	 */
	private boolean sHaveNewVersion = false;
	private int sLogo;
	/**
	 * Context that the current sDialog was built with; a mismatch forces a rebuild.
	 */
	private Context lastContxt;

	private String sDes;

	private CheckComplete sCheckComplete;

	private DownloadApp down;
	UpdateListener updateListener;
    private static CheekAppVersion cheekAppVersion ;

	/**
	 *
	 * @param mContext
	 *            上下文
	 * @param mDisplayDialog
	 *            true弹出更新提示框 false仅提供服务器上版本信息
	 * @param mUrl
	 *            检测更新总接口
	 * @param mRequestBody
	 *            请求体
	 */
	public CheekAppVersion(Context mContext, boolean mDisplayDialog,
						   String mUrl, String mRequestBody) {
		sContext = mContext;
		sDisplayDialog = mDisplayDialog;
		sUrl = mUrl;
		sRequestBody = mRequestBody;
		if (mDisplayDialog)
			check();
	}

    public void repeatSetContext(Context mContext){
        sContext = mContext ;
    }

	/**
	 * 更新app 并返回更新版本信息
	 */
	public void check() {
		// While a download is running nothing happens; once it has finished, the update notice is
		// repeated instead of querying the server again.
		if (down != null && (down.isInDownload() || down.isComplete())) {
			if (down.isComplete()) {
				haveNewVersion();
				showUpdate();
			}
		} else {

			JavaObjRequest<AppInfo> request = new JavaObjRequest<AppInfo>(sUrl,
					sRequestBody, new Response.Listener<AppInfo>() {

				@Override
				public void onResponse(AppInfo response) {
					sAppInfo = response;
					if (response != null
							&& isNewVersion(response.version_code)) {
						sHaveNewVersion = true;
						haveNewVersion();
					}
					showUpdate();
				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					if (sDisplayDialog)
						ToastUtil.show("网络连接失败，请稍后重试");
				}
			}, AppInfo.class, true);
			request.setDefaultErrorHandler(null);
			request.doRequest();
		}

	}

	/**
	 * 通知版本状态
	 */
	private void haveNewVersion() {
		// CheckComplete is called only when an update exists, so its argument is always true.
		if (sCheckComplete != null && sHaveNewVersion)
			sCheckComplete.haveNewVersion(sHaveNewVersion);
	}

	/**
	 * 判断服务器上的更新版本是否大于本地本版
	 *
	 * @param version_code
	 * @return boolean
	 */
	private boolean isNewVersion(int version_code) {
		int vCode = AppUtil.getVersionCode();
		// Strictly greater: server 12 against local 11 is new, but 11 against 11 is not. Only the
		// not-new case reaches onIsHaveNewVersion.
		boolean newVersion = version_code > vCode;
		if (!newVersion && updateListener != null) {
			updateListener.onIsHaveNewVersion(false);
		}
		return newVersion;
	}

	/**
	 * 需要时显示更新提示框
	 */
	private void showUpdate() {
		if (sDisplayDialog)
			showUpdateDialog();
	}

	/**
	 * 显示更新提示框
	 */
	public void showUpdateDialog() {
		boolean finishing = false;
		if (sContext instanceof Activity) {
			Activity activity = (Activity) sContext;
			finishing = activity.isFinishing();
		}
		// Nothing is shown without a context or theme, or while the activity is finishing.
		if (sContext != null && sContext.getTheme() != null && !finishing) {
			String desc = "此版本为最新版本！";
			if (sHaveNewVersion) {
				desc = sAppInfo.desc;
				if (desc == null)
					desc = "";
			}
			if (sDialog != null && sDialog.isShowing()
					&& lastContxt != sContext) {
				sDialog.dismiss();
			}
			// The dialog is built once per context; any dialog still showing on an earlier context
			// was dismissed just above.
			if (sDialog == null || lastContxt != sContext) {
				AlertDialog.Builder builder = new AlertDialog.Builder(sContext);
				builder.setTitle("提示").setCancelable(false)
						.setPositiveButton("确定", this);
				// A forced update gets only the OK button and cannot be cancelled.
				if (sAppInfo == null || sAppInfo.is_upgrade == 0) {
					builder.setNegativeButton("取消", this);
					builder.setOnCancelListener(this);
					builder.setCancelable(true);
				}
				sDialog = builder.create();
				sDialog.setCanceledOnTouchOutside(false);
				lastContxt = sContext;
			}
			// The message is parsed as HTML, so the server's desc may carry markup.
			sDialog.setMessage(Html.fromHtml(desc));
			if (!sDialog.isShowing())
				sDialog.show();
		}

	}

	/**
	 * 设置应用logo
	 *
	 * @param sLogo
	 */
	public void setLogo(int sLogo) {
		this.sLogo = sLogo;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Acts only on OK when an update is known and has a url; in any other case pressing OK
		// just closes the dialog.
		if (sHaveNewVersion && which == DialogInterface.BUTTON_POSITIVE
				&& !TextUtils.isEmpty(sAppInfo.url)) {
			// A finished download is passed back through downLoadComplete instead of being fetched
			// again.
			if (down != null && down.isComplete()) {
				down.downLoadComplete(false);
			} else {
				down = new DownloadApp(sContext, sAppInfo.name, sAppInfo.url,
						sLogo);
				down.setInstall(true);
				down.toDownload();
				if (updateListener != null) {
					updateListener.onSureClickForUpdate(sAppInfo.is_upgrade);
				}
			}
		} else if (which == DialogInterface.BUTTON_NEGATIVE) {
			onCancel(null);
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Declining a forced update calls BaseActivity.finishAll.
		if (sAppInfo != null && sAppInfo.is_upgrade > 0) {
			BaseActivity.finishAll();
		}

	}

	public void setCheckComplete(CheckComplete checkComplete) {
		sCheckComplete = checkComplete;
	}

	/**
	 *
	 * @param context
	 * @param url
	 * @param body
	 * @param logo
	 * @return CheekAppVersion
	 */
	public static CheekAppVersion showNewAppVersion(Context context,String url,
			String body, int logo) {
		return showNewAppVersion(context, url, body, logo, false);
	}

	/**
	 *
	 * @param context
	 * @param url
	 * @param body
	 * @param logo
	 * @param currentActivity
	 * @return CheekAppVersion
	 */
	public static CheekAppVersion showNewAppVersion(Context context,String url,
													String body, int logo, final boolean currentActivity) {

		// The logo and currentActivity from the first call stay in effect; later calls only
		// replace the context before checking again.
		if (cheekAppVersion == null) {
			cheekAppVersion = new CheekAppVersion(context,false, url, body);
			cheekAppVersion
					.setCheckComplete(new CheckComplete() {

						@Override
						public void haveNewVersion(boolean have) {
							if (currentActivity) {
                                // With currentActivity set, the dialog goes on the top activity at
                                // callback time rather than on the context that was passed in.
                                cheekAppVersion.sContext = BaseActivity.getTopActivity();
                            }
							if (have) {
								cheekAppVersion.showUpdateDialog();
							}
						}
					});
			cheekAppVersion.setLogo(logo);
		} else {
            cheekAppVersion.repeatSetContext(context);
        }

		cheekAppVersion.check();
		return cheekAppVersion;
	}

	/**
	 * @ClassName: AppInfo
	 */
	public static class AppInfo {
		int is_upgrade;
		int version_code;
		String name;
		String string_version;
		String url;
		String desc = "";
	}

	public interface CheckComplete {
		void haveNewVersion(boolean sHaveNewVersion);
	}

	public void setUpdateListener(UpdateListener updateListener) {
		this.updateListener = updateListener;
	}
}
