/*
 * Generates string identifiers from random UUIDs, removing the four hyphens so the 36 characters
 * become 32.
 */
package com.velbetec.core.modules.common;

import java.util.UUID;

/**
 * 编号生成
 */
public class IdGenerate {
    /**
     * 32位十六进制随机UUID，不含"-"
     */
    public static String uuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
