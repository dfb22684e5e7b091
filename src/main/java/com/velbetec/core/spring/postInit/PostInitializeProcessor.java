package com.velbetec.core.spring.postInit;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
        final List<Object[]> calls = new ArrayList<Object[]>();
        for (Object bean : event.getApplicationContext().getBeansOfType(Object.class, false, true).values()) {
            // The user class, so a CGLIB proxy's methods are read from the class it proxies.
            for (Method method : ClassUtils.getUserClass(bean).getMethods()) {
                PostInitialize pi = method.getAnnotation(PostInitialize.class);
                if (pi != null && method.getParameterTypes().length == 0) {
                    calls.add(new Object[] {pi.order(), method, bean});
                }
            }
        }
        Collections.sort(calls, new Comparator<Object[]>() {
            @Override
            public int compare(Object[] a, Object[] b) {
                return ((Integer) a[0]).compareTo((Integer) b[0]);
            }
        });
        for (Object[] call : calls) {
            ReflectionUtils.invokeMethod((Method) call[1], call[2]);
        }
    }
}
