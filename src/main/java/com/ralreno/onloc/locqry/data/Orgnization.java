package com.ralreno.onloc.locqry.data;

import java.util.ArrayList;

/**
 * 位置查询通讯录：顶级部门和人员，以及全部部门和人员
 */
public class Orgnization {

    public ArrayList<DepartmentData> depts = new ArrayList<DepartmentData>();
    public ArrayList<MemberData> members = new ArrayList<MemberData>();
    public ArrayList<DepartmentData> allDepts = new ArrayList<DepartmentData>();
    public ArrayList<MemberData> allMembers = new ArrayList<MemberData>();
    /** 全部人数 */
    public int memNum;

    /** 计算各部门的人数 */
    public void computeMemNum() {
        int n = members.size();
        for (DepartmentData d : depts) {
            n += d.computeMemNum();
        }
        memNum = n;
    }
}
