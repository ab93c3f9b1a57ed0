package com.tencent.mm.sdk.modelbase;

/** Stand-in for the WeChat SDK's BaseReq. */
public abstract class BaseReq {
    public String transaction;
}
