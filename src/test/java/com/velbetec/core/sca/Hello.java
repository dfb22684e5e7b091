/*
 * Service contract that the SCA tests look up by component name and call.
 */
package com.velbetec.core.sca;

public interface Hello {
    String hello(String name);
}
