package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's WeiboMessage. */
public class WeiboMessage {
    public BaseMediaObject mediaObject;
}
