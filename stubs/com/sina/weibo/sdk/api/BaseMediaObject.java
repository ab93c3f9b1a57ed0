package com.sina.weibo.sdk.api;

/** Stand-in for the Weibo SDK's BaseMediaObject. */
public abstract class BaseMediaObject {
}
