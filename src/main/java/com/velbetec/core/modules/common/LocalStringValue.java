/*
 * Keeps one string per thread in a static ThreadLocal; call remove when a pooled thread finishes
 * so the value does not carry into its next task.
 */
package com.velbetec.core.modules.common;

/**
 * 本地存储String字符串值
 */
public class LocalStringValue {
    private static final ThreadLocal<String> local = new ThreadLocal<String>();

    public static void setLocalValue(String value) {
        local.set(value);
    }

    public static String getLocalValue() {
        return local.get();
    }

    public static void remove(){
        local.remove();
    }   //清空

}
