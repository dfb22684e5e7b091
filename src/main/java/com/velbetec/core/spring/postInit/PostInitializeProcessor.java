package com.velbetec.core.spring.postInit;

import java.lang.reflect.Method;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import org.springframework.aop.framework.AopProxyUtils;
import org.springframework.aop.support.AopUtils;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.util.ClassUtils;
import org.springframework.util.ReflectionUtils;

/**
 * 
 * @functional<p>上下文启动后按order升序执行@PostInitialize方法</p>
 */
@Component
public class PostInitializeProcessor implements ApplicationListener<ContextRefreshedEvent> {

    @Override
    public void onApplicationEvent(ContextRefreshedEvent event) {
        final List<Map.Entry<Method, Object>> calls = new ArrayList<Map.Entry<Method, Object>>();
        for (Object bean : event.getApplicationContext().getBeansOfType(Object.class, false, true).values()) {
            // The target class, so a CGLIB or JDK proxy's methods are read from the class it proxies.
            for (Method method : AopUtils.getTargetClass(bean).getMethods()) {
                if (method.isAnnotationPresent(PostInitialize.class) && method.getParameterTypes().length == 0) {
                    calls.add(new AbstractMap.SimpleEntry<Method, Object>(method, bean));
                }
            }
        }
        Collections.sort(calls, new Comparator<Map.Entry<Method, Object>>() {
            @Override
            public int compare(Map.Entry<Method, Object> a, Map.Entry<Method, Object> b) {
                return Integer.compare(a.getKey().getAnnotation(PostInitialize.class).order(),
                        b.getKey().getAnnotation(PostInitialize.class).order());
            }
        });
        for (Map.Entry<Method, Object> call : calls) {
            // Called through the proxy where it exposes the method (a CGLIB proxy, or a JDK proxy whose interface
            // declares it), else on the object that the JDK proxy wraps.
            Object bean = ClassUtils.hasMethod(call.getValue().getClass(), call.getKey().getName())
                    ? call.getValue() : AopProxyUtils.getSingletonTarget(call.getValue());
            ReflectionUtils.invokeMethod(AopUtils.selectInvocableMethod(call.getKey(), bean.getClass()), bean);
        }
    }
}
