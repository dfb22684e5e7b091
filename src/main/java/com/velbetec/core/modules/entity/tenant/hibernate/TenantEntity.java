/*
 * Base mapping for entities split by a tenant_id column. When the tenantFilter Hibernate filter is
 * enabled on a session, queries return only rows whose tenant_id equals the filter parameter.
 */
package com.velbetec.core.modules.entity.tenant.hibernate;

import com.velbetec.core.modules.entity.IdEntity;
import com.velbetec.core.modules.persistence.tenant.TenantIdUtils;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;

/**
 * hibernate 基于字段分割数据隔离
 */
@MappedSuperclass
@FilterDef(name = "tenantFilter", parameters = @ParamDef(name = "tenantFilterParam", type = "string"))
@Filter(name = "tenantFilter", condition = "tenant_id = :tenantFilterParam")
public class TenantEntity extends IdEntity {

    private String tenantId;


    @Column(name="tenant_id",length = 32)
    public String getTenantId() {
        // A blank value is replaced by the current tenant from TenantIdUtils and stored, so an
        // entity saved without an explicit tenant gets one when Hibernate reads this property.
        if(StringUtils.isBlank(tenantId)){
            tenantId= TenantIdUtils.getTenantId();
        }
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }


}
