/*
 * Gives each thread the HTTP request it is handling, and that request's session. The request is
 * looked up once in Spring's RequestContextHolder and then cached in a thread-local.
 */
package com.velbetec.core.modules.web;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

/**
 * 当前线程的请求与会话
 */
public class ServletUtilis {
    /**
     * Filled from Spring's RequestContextHolder on the first look-up. Call remove when done,
     * because pooled threads keep it.
     */
    private static final ThreadLocal<HttpServletRequest> local = new ThreadLocal<HttpServletRequest>();

    public static HttpServletRequest getRequest() {
        HttpServletRequest request = local.get();
        if (request == null) {
            // currentRequestAttributes throws IllegalStateException when no request is bound to
            // this thread.
            request = ((ServletRequestAttributes) RequestContextHolder.currentRequestAttributes()).getRequest();
            local.set(request);
        }
        return request;
    }

    public static HttpSession getSession() {
        // The Servlet API creates a session here if the request has none.
        return getRequest().getSession();
    }

    public static void remove() {
        local.remove();
    }   //清空
}
