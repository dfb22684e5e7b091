/*
 * Method annotation kept at runtime so it can be read by reflection, carrying an integer order
 * that defaults to zero.
 */
package com.velbetec.core.spring.postInit;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 
 * @functional<p>初始化注解</p>
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface PostInitialize {
    int order() default 0;

}
