/*
 * Supplies the Weibo service singleton as this activity's ExtService.
 */
package com.fenvato.utilities.extservice;

import com.fenvato.utilities.base.BaseActivity;

public class WeiboResponseActivity extends BaseActivity {

    @Override
    public ExtService getExtService() {
        return ExtService.getWeiboExtService(this);
    }
}
