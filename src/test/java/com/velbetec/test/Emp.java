/*
 * JPA entity for an employee with name, code, age, birthday and department; Jpa builds its seed
 * rows through the full constructor.
 */
package com.velbetec.test;

import com.velbetec.core.modules.entity.IdEntity;

import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.ManyToOne;

@Entity
public class Emp extends IdEntity {
    private String name, code;
    private Integer age;
    private Date birthday;
    private Dept dept;

    /**
     * JPA needs this no-argument constructor to create instances when it loads rows.
     */
    public Emp() { }
    /**
     * Any argument may be null; the seed data passes a null code for Anna.
     */
    public Emp(String name, String code, Integer age, Date birthday, Dept dept) {
        this.name = name; this.code = code; this.age = age; this.birthday = birthday; this.dept = dept;
    }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getCode() { return code; }
    public void setCode(String code) { this.code = code; }
    public Integer getAge() { return age; }
    public void setAge(Integer age) { this.age = age; }
    public Date getBirthday() { return birthday; }
    public void setBirthday(Date birthday) { this.birthday = birthday; }
    /**
     * Owning side of the Dept link: the stored foreign key comes from this property, so setting it
     * is what ties an Emp to a Dept.
     */
    @ManyToOne
    public Dept getDept() { return dept; }
    public void setDept(Dept dept) { this.dept = dept; }
}
