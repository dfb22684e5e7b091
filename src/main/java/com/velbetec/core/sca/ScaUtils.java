/*
 * Finds an SCA service by first asking the node kept in the servlet context of the Spring web
 * application context. It falls back to the ScaNode singleton when there is no context, no node
 * under that attribute key, or the node returns null.
 */
package com.velbetec.core.sca;

import com.velbetec.core.spring.ApplicationContextSpring;

import javax.servlet.ServletContext;

import org.apache.tuscany.sca.node.Node;
import org.springframework.web.context.WebApplicationContext;

/**
 * 
 * @functional<p>获取Service实现的工具类</p>
 */
public class ScaUtils {
    /**
     * 该方法是用来获取service实现的类
     * @param serviceName 实现类的名字
     * @param clazz 实现类的Class对象
     * @return 返回的是实现类
     */
    public static <T> T getService(final String serviceName, final Class<T> clazz) {
        T service = null;
        final WebApplicationContext webApplicationContext =
                (WebApplicationContext) ApplicationContextSpring.getContext();
        if (null != webApplicationContext) {
            final ServletContext ctx = webApplicationContext.getServletContext();
            final Node node = (Node) ctx.getAttribute("filter:tuscany:org.apache.tuscany.sca.node.Node");
            if (null != node) {
                service = node.getService(clazz, serviceName);
            }
        }
        // Also runs when the context node exists but returned null for this service.
        if (null == service) {
            service = ScaNode.getIntance().getService(clazz, serviceName);
        }
        return service;
    }
}
