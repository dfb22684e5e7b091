/*
 * Keeps the ApplicationContext in a static field when Spring calls back on this component, so
 * objects that the container does not create can still look up beans through getContext.
 */
package com.velbetec.core.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.stereotype.Component;

/**
 * 
 * @functional<p>保存Spring上下文，供非Spring管理的类获取</p>
 */
@Component
public class ApplicationContextSpring implements ApplicationContextAware {

    private static ApplicationContext context;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        // Static, so every caller sees a single context. If another context creates this bean, it
        // replaces the stored one.
        context = applicationContext;
    }

    /**
     * Null until Spring has created this bean.
     */
    public static ApplicationContext getContext() {
        return context;
    }
}
