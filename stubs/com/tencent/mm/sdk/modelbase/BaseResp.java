package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseResp: a result with its command type and error code. */
public class BaseResp {
    /** The SDK's result codes (real values; the app switches on them). */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String errStr;
    private final int type;

    public BaseResp(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
