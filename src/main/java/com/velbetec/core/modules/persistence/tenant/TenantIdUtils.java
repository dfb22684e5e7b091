/*
 * Holds a single tenant-id strategy for the whole process. initTenantId must run exactly once
 * before any getTenantId call, and getTenantId asks the strategy again on every call. A second
 * init or an early read throws IllegalStateException.
 */
package com.velbetec.core.modules.persistence.tenant;

public class TenantIdUtils {

	private AbstractTenantId tenantId = null;
	private static TenantIdUtils instance;
	
	private TenantIdUtils(AbstractTenantId tenantId) {
		this.tenantId = tenantId;
	}
	
	public synchronized static void initTenantId(AbstractTenantId tenantId) {
		if (instance == null) {
			instance = new TenantIdUtils(tenantId);
		}else {
			throw new IllegalStateException("tenantId already inited.");
		}
		
	}
	
	public static String getTenantId() {
		if (instance == null) {
			throw new IllegalStateException("tenantId not init.");
		}
		return instance.tenantId.getTenantId();
	}
}
