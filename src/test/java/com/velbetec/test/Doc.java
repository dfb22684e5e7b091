/*
 * Entity with only a title, mapped as a TenantEntity subclass unlike the other two entities.
 */
package com.velbetec.test;

import com.velbetec.core.modules.entity.tenant.hibernate.TenantEntity;

import javax.persistence.Entity;

@Entity
public class Doc extends TenantEntity {
    private String title;

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
}
