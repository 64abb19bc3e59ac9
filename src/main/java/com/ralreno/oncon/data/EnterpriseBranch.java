package com.ralreno.oncon.data;

import java.io.Serializable;

/**
 * A node of the enterprise tree being edited (table reg_dept): a department, or, through
 * EnterpriseEmployee, a person in one. level is the depth below the enterprise (root 0);
 * expanded tells whether its children are shown in the tree list.
 */
public class EnterpriseBranch implements Serializable {

    private static final long serialVersionUID = 1L;

    public String id;
    public String enterCode;
    public String name;
    public String parentId;
    public int level;
    public boolean expanded;
    /** True for a department, false for an employee. */
    public boolean isBranch;
    public int sort_no;
    public String empNumber;

    public EnterpriseBranch() {
    }

    public EnterpriseBranch(String id, String enterCode, String name, String parentId, int level, boolean expanded,
                            boolean isBranch, int sort_no) {
        this.id = id;
        this.enterCode = enterCode;
        this.name = name;
        this.parentId = parentId;
        this.level = level;
        this.expanded = expanded;
        this.isBranch = isBranch;
        this.sort_no = sort_no;
    }
}
