/*
 * Guards Spring MVC handler methods against repeated form submission with a session token. Before
 * a method carrying both RequestMapping and ProduceToken runs, a new id is stored in the session
 * under the annotation's name. Around a method carrying ConsumeToken, the request parameter of
 * that name is compared with the session value under the session mutex. On a match the token is
 * removed (unless cleanToken is false) and the method proceeds. On a mismatch the method is
 * skipped and the annotation's error string is returned, extended with request values and
 * filled-in template placeholders.
 */
package com.velbetec.core.token;

import com.velbetec.core.modules.common.IdGenerate;
import com.velbetec.core.modules.web.ServletUtilis;
import com.google.common.collect.Maps;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Map;

import javax.servlet.http.HttpSession;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.annotation.Before;
import org.aspectj.lang.annotation.Pointcut;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.stereotype.Component;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.servlet.HandlerMapping;
import org.springframework.web.util.UriUtils;
import org.springframework.web.util.WebUtils;

/**
 * 防止重复提交拦截器方法<br>
 * 在UI展示时生成 令牌，在提交时接收令牌，判断当前Session中是否已经存在。 存在表示正常提交，清除Session中的令牌，进入Controller方法。<br>
 * 如果Session中不存在令牌，表示已经提交过，告诉用户重复提交。
 * 
 */

@Aspect
@Component
public class TokenAdvice {

    /**
     * Combined with each token pointcut, so advice applies only to methods annotated with both
     * RequestMapping and the token annotation.
     */
    @Pointcut("@annotation(org.springframework.web.bind.annotation.RequestMapping)")
    public void controllerBean() {
    }

    @Pointcut("@annotation(com.velbetec.core.token.ProduceToken)")
    public void producePointcut() {
    }

    @Pointcut("@annotation(com.velbetec.core.token.ConsumeToken)")
    public void consumePointcut() {
    }

    /**
     * 创建令牌
     * 
     * @throws Throwable
     */
    @Before("controllerBean() && producePointcut()")
    public void produceTokenInControllerClass(final JoinPoint jp) throws Throwable {
        final MethodSignature ms = (MethodSignature) jp.getSignature();
        final Method method = ms.getMethod();
        // Defaults to "_userToken" unless the annotation sets another name.
        final String name = method.getAnnotation(ProduceToken.class).name();
        // 创建并保存一个随机数
        ServletUtilis.getSession().setAttribute(name, IdGenerate.uuid());
        ServletUtilis.remove();
    }

    /**
     * 消耗令牌
     * 
     * @return
     * @throws Throwable
     */
    @Around("controllerBean() && consumePointcut()")
    public Object consumeTokenInControllerClass(final ProceedingJoinPoint jp) throws Throwable {
        final MethodSignature ms = (MethodSignature) jp.getSignature();
        final Method method = ms.getMethod();
        // 判断该方法是否返回JSON
        final boolean returnJson = method.isAnnotationPresent(ResponseBody.class);

        // 获取该方法的注解
        final ConsumeToken ct = method.getAnnotation(ConsumeToken.class);
        final String name = ct.name();
        final String[] param = ct.param();
        final String[] templateParam = ct.templateParam();
        // Not final because the failure branches rewrite it step by step.
        String error = ct.error();
        final StringBuffer sb = new StringBuffer();
        // 判断是否有重复提交; 同一会话的提交依次检查并取走令牌, 同一令牌只通过一次
        final HttpSession session = ServletUtilis.getSession();
        final boolean notRepeat;
        // Checking and removing under one lock makes two concurrent submissions of the same token
        // resolve to one pass and one repeat: the second sees the attribute already gone.
        synchronized (WebUtils.getSessionMutex(session)) {
            final Object sessionToken = session.getAttribute(name);
            // A missing session token or a missing or different request parameter counts as a
            // repeat.
            notRepeat = sessionToken != null && StringUtils.equals((String) sessionToken,
                    ServletUtilis.getRequest().getParameter(name));
            // With cleanToken false the token stays, so the same value passes again on every
            // submission.
            if (notRepeat && ct.cleanToken()) {
                session.removeAttribute(name);
            }
        }
        // 重复提交则返回错误信息
        if (!notRepeat) {
            // Each entry is either "name", read from the request parameter of the same name, or
            // "name=source", read from parameter source.
            if (param != null && param.length > 0) {
                // 当不能重复提交是把页面的值放到页面原来的位置,出错的地方是java方法的受影响的属性
                for (final String p : param) {
                    String paraName = null;
                    String paraVal = null;
                    if (StringUtils.indexOf(p, "=") != -1) {
                        // Example: "userName=login" gives paraName "userName" and the value of
                        // request parameter "login".
                        final String[] tmp = StringUtils.split(p, "=");
                        paraName = tmp[0];
                        paraVal = ServletUtilis.getRequest().getParameter(tmp[1]);
                    } else {
                        paraName = p;
                        paraVal = ServletUtilis.getRequest().getParameter(p);
                    }
                    if (returnJson) {
                        // Collects ",\"name\":\"value\"" pieces; the leading comma is handled when
                        // the object is assembled below.
                        sb.append(",\"").append(paraName).append("\":\"")
                                .append(StringEscapeUtils.escapeJson(paraVal)).append("\"");
                    } else {
                        // Example: "redirect:/form" with id "a b" becomes "redirect:/form?id=a+b";
                        // later parameters are joined with "&" because "?" is then present.
                        if (StringUtils.startsWith(error, "redirect:/")) {
                            final String encodedVal = encodeQueryValue(paraVal);
                            error =
                                    StringUtils.indexOf(error, "?") == -1 ? error + "?" + paraName + "=" + encodedVal
                                            : error + "&" + paraName + "=" + encodedVal;
                        } else {
                            // For a forward view the value is exposed as a request attribute of
                            // that name.
                            ServletUtilis.getRequest().setAttribute(paraName, paraVal);
                        }
                    }
                }
                if (returnJson) {
                    // Example: with a blank error, ",\"a\":\"1\"" loses its first comma and
                    // becomes {"a":"1"}.
                    if (StringUtils.isBlank(error)) {
                        sb.delete(0, 1).insert(0, "{").append("}");
                    } else {
                        // A non-blank error is taken as a JSON object: its last character is cut,
                        // so {"ok":false} plus ,"a":"1" becomes {"ok":false,"a":"1"}.
                        final String tmp = error.substring(0, error.length() - 1);
                        sb.insert(0, tmp).append("}");
                    }
                    error = sb.toString();
                }
            }
            // Each entry is "placeholder=source"; a source in braces is a URI template variable,
            // otherwise a request parameter, and every occurrence of the placeholder in error is
            // replaced by the value, escaped for JSON or else URI-encoded.
            if (templateParam != null && templateParam.length > 0) {
                // The URI template variables are rebuilt from the matched path and its pattern
                // rather than read from method arguments.
                final String path =
                        (String) ServletUtilis.getRequest().getAttribute(
                                HandlerMapping.PATH_WITHIN_HANDLER_MAPPING_ATTRIBUTE);
                final String bestMatchPattern =
                        (String) ServletUtilis.getRequest().getAttribute(
                                HandlerMapping.BEST_MATCHING_PATTERN_ATTRIBUTE);
                final String[] pathVar = StringUtils.split(path, "/");
                final String[] bestMatchPatternVar = StringUtils.split(bestMatchPattern, "/");
                final Map<String, String> map = Maps.newHashMap();
                // Segments are paired by position, so pattern "/order/{id}/edit" with path
                // "/order/7/edit" maps "{id}" to "7"; keys keep their braces, and the pattern is
                // expected to split into at least as many segments as the path.
                for (int i = 0; i < pathVar.length; i++) {
                    map.put(bestMatchPatternVar[i], pathVar[i]);
                }
                for (final String tp : templateParam) {
                    final String[] tmp = StringUtils.split(tp, "=");
                    String pathVal = null;
                    if (StringUtils.startsWith(tmp[1], "{") && StringUtils.endsWith(tmp[1], "}")) {
                        pathVal = map.get(tmp[1]);
                    } else {
                        pathVal = ServletUtilis.getRequest().getParameter(tmp[1]);
                    }
                    error = StringUtils.replace(error, tmp[0],
                            returnJson ? StringEscapeUtils.escapeJson(pathVal) : UriUtils.encode(pathVal, "UTF-8"));
                }
            }
            // 重复提交返回到指定页面
            ServletUtilis.remove();
            // Returned in place of the handler's result, so Spring uses it as a view name, a
            // "redirect:" target, or the JSON body.
            return error;
        } else {
            // Token accepted: the handler runs and its own result is returned.
            ServletUtilis.remove();
            // 执行方法体
            return jp.proceed();
        }
    }

    /**
     * Form encoding (spaces become "+"); null passes through as null instead of throwing.
     */
    private static String encodeQueryValue(final String value) throws UnsupportedEncodingException {
        return value == null ? null : URLEncoder.encode(value, "UTF-8");
    }
}
