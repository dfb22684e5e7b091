/*
 * Base for entities whose key is a 32-character string that Hibernate's "uuid" generator fills in,
 * with the column sized to match.
 */
package com.velbetec.core.modules.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

import org.hibernate.annotations.GenericGenerator;

/**
 * 实体基类：主键为hibernate生成的32位UUID.
 * Mapped on the getter (property access), as TenantEntity relies on.
 */
@MappedSuperclass
public abstract class IdEntity implements Serializable {

    /**
     * Protected, so subclasses can read the field directly, while JPA maps it through the
     * annotated getter.
     */
    protected String id;

    @Id
    @GeneratedValue(generator = "system-uuid")
    @GenericGenerator(name = "system-uuid", strategy = "uuid")
    @Column(length = 32)
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
