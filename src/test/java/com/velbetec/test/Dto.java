/*
 * Plain holder classes whose property names match Emp and Dept, giving tests targets to map those
 * entities onto.
 */
package com.velbetec.test;

import java.util.List;

/** DTOs that entities are mapped to. */
public class Dto {
    /**
     * Has no birthday or dept, so only name, code and age can carry over from an Emp.
     */
    public static class EmpDto {
        private String name, code;
        private Integer age;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
        public Integer getAge() { return age; }
        public void setAge(Integer age) { this.age = age; }
    }

    /**
     * Nests EmpDto in place of Emp, so a mapped dept holds its emps with no link back to the dept.
     */
    public static class DeptDto {
        private String name;
        private List<EmpDto> emps;
        public String getName() { return name; }
        public void setName(String name) { this.name = name; }
        public List<EmpDto> getEmps() { return emps; }
        public void setEmps(List<EmpDto> emps) { this.emps = emps; }
    }
}
