package com.ralreno.oncon.data;

/**
 * A person of the enterprise tree being edited (table reg_employee); parentId is the department.
 * contactid is set when the person was picked from the phone's address book.
 */
public class EnterpriseEmployee extends EnterpriseBranch {

    private static final long serialVersionUID = 1L;

    public String empId;
    public String mobile;
    public String sex;
    public String postion;
    public String email;
    public String enterid;
    public String contactid;

    public EnterpriseEmployee() {
        isBranch = false;
    }

    public EnterpriseEmployee(String empId, String enterCode, String name, boolean expanded, String parentId,
                              int level, boolean isBranch, String mobile, int sort_no) {
        super(empId, enterCode, name, parentId, level, expanded, isBranch, sort_no);
        this.empId = empId;
        this.mobile = mobile;
    }
}
