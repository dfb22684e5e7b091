/*
 * Marks a handler method before which TokenAdvice stores a fresh token in the session.
 */
package com.velbetec.core.token;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 创建Session令牌
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ProduceToken {
    // Must equal the matching ConsumeToken name, or the later check never finds the token.
    String name() default "_userToken"; // 参数名
}
