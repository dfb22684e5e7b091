/*
 * Marks a handler method whose request must carry the session token; TokenAdvice reads these
 * members to check the token and build the result returned for a repeat.
 */
package com.velbetec.core.token;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 消耗Sesssion令牌
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface ConsumeToken {
    String name() default "_userToken"; // 参数名
    String[] param() default {}; // 用于出错时带的参数
    String[] templateParam() default {}; // 用于URI Template出错时参数
    boolean cleanToken() default true; // 是否清除令牌
    // Has no default, so every use must set it; it becomes the handler's return value on a
    // repeated submission.
    String error(); // 错误返回名
}
