/*
 * Exposed as the Hello service; it prepends "Hello " to the name.
 */
package com.velbetec.core.sca;

import org.oasisopen.sca.annotation.Service;

@Service(Hello.class)
public class HelloImpl implements Hello {
    public String hello(String name) {
        return "Hello " + name;
    }
}
