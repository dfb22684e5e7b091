/*
 * A tenant strategy whose getTenantId always returns null, for running without a tenant id.
 */
package com.velbetec.core.modules.persistence.tenant;

public class DefaultTenantId extends AbstractTenantId {

	/* (non-Javadoc)
	 * @see com.velbetec.core.modules.persistence.tenant.AbstractTenantId#getTenantId()
	 */
	@Override
	public String getTenantId() {
		return null;
	}

}
