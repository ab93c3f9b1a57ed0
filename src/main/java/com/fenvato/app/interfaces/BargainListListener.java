/*
 * Callbacks that deliver bargain info, ask for a refresh, or report a load failure.
 */
package com.fenvato.app.interfaces;

import java.util.List;

public interface BargainListListener{
    public void callBackShowBargain(List bargain_info);
    public void doRefresh();
    public void doLoadFail();
}
