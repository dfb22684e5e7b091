package com.velbetec.core.modules.entity.tenant.hibernate;

import com.velbetec.core.modules.entity.IdEntity;

import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.Filter;
import org.hibernate.annotations.FilterDef;
import org.hibernate.annotations.ParamDef;

/**
 * hibernate 0表示数据库中不存在租户
 */
@MappedSuperclass
@FilterDef(name = "tenantFilter", parameters = @ParamDef(name = "tenantFilterParam", type = "string"))
@Filter(name = "tenantFilter", condition = "'0' < :tenantFilterParam")
public class NoTenantEntity extends IdEntity {
}
