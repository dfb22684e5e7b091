/*
 * JPA entity for a department with a name and the list of employees that refer to it.
 */
package com.velbetec.test;

import com.velbetec.core.modules.entity.IdEntity;

import java.util.List;

import javax.persistence.Entity;
import javax.persistence.OneToMany;

@Entity
public class Dept extends IdEntity {
    private String name;
    private List<Emp> emps;

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Inverse side of the link, so the dept column on Emp decides stored rows and filling this
     * list alone saves nothing.
     */
    @OneToMany(mappedBy = "dept")
    public List<Emp> getEmps() { return emps; }
    public void setEmps(List<Emp> emps) { this.emps = emps; }
}
