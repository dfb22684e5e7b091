/*
 * A strategy that supplies the current tenant id as a string.
 */
package com.velbetec.core.modules.persistence.tenant;

public abstract class AbstractTenantId {
	public abstract String getTenantId();
}
