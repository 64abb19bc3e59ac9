package com.ralreno.onloc.locqry.data;

import java.util.ArrayList;

/**
 * 位置查询通讯录中的部门：下级部门和本部门人员
 */
public class DepartmentData {

    public String deptid;
    public String deptab;
    public String parentid;
    public DepartmentData parentDept;
    public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
    public ArrayList<MemberData> members = new ArrayList<MemberData>();
    public boolean isSelected;
    /** 本部门及下级部门的人数 */
    public int memNum;

    /** 选中（取消）部门，同时选中（取消）其下所有部门和人员 */
    public void select(boolean selected) {
        isSelected = selected;
        for (DepartmentData d : depts) {
            d.select(selected);
        }
        for (MemberData m : members) {
            m.select(selected);
        }
    }

    /** 计算并返回本部门及下级部门的人数 */
    public int computeMemNum() {
        int n = members.size();
        for (DepartmentData d : depts) {
            n += d.computeMemNum();
        }
        memNum = n;
        return n;
    }
}
