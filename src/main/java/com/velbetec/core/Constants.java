/*
 * Holds a single shared string constant used as the default user token key.
 */
package com.velbetec.core;

public class Constants {
    /** 账号登陆的默认key */
    public static final String DEFAULT_USER_TOEKN = "_userToken";
}
