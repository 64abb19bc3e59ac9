package com.ralreno.onloc.locqry.data;

/**
 * 位置查询通讯录中的人员
 */
public class MemberData {

    public String mobile;
    public String empid;
    public String name;
    public String deptid;
    public DepartmentData parentDept;
    public boolean isSelected;

    public void select(boolean selected) {
        isSelected = selected;
    }
}
