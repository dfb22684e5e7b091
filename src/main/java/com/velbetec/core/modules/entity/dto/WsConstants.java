/*
 * Shared XML namespace and content-type charset suffix for the web-service data types.
 */
package com.velbetec.core.modules.entity.dto;

public class WsConstants {
    public static final String NS="http://core.cea.com";
    public static final String CHARSET=";charset=UTF-8";
}
