/*
 * Removes a session token so the next ConsumeToken check under that name is treated as a repeat.
 */
package com.velbetec.core.token;

import com.velbetec.core.modules.web.ServletUtilis;

/**
 * 
 * @function 令牌工具
 */
public class TokenUtils {

    /**
     * 清除默认令牌
     */
    public static void cleanToken() {
        // Same name as the default in ProduceToken and ConsumeToken.
        TokenUtils.cleanToken("_userToken");
    }

    /**
     * 清除指定令牌
     * 
     * @param name
     */
    public static void cleanToken(final String name) {
        ServletUtilis.getSession().removeAttribute(name);
        ServletUtilis.remove();
    }

}
