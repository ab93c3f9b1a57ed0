package com.baidu.mobstat;

/** Stand-in for the Baidu Mobile Statistics SDK's SendStrategyEnum (only the value the app uses). */
public enum SendStrategyEnum {
    APP_START
}
