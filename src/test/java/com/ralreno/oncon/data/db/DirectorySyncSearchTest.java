package com.ralreno.oncon.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.DepartmentData;
import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.Orgnization;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Enterprise members saved by the directory sync (MemberHelper.synDatas) are found again by the
 * contact search (MemberHelper.search), in the directory's order.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = DirectorySyncSearchTest.TestApp.class)
public class DirectorySyncSearchTest {

    /** The app without its start-up work (onCreate only registers the instance the database helpers use). */
    public static class TestApp extends MyApplication {
        @Override
        public void onCreate() {
            instance = this;
        }
    }

    private static MemberData member(String empid, String name, String mobile, String empseq) {
        MemberData m = new MemberData();
        m.op = "a";
        m.empid = empid;
        m.name = name;
        m.mobile = mobile;
        m.sex = "1";
        m.position = "engineer";
        m.email = empid + "@example.com";
        m.enterid = empid;
        m.enter_code = "E1";
        m.enter_name = "Example";
        m.deptid = "D1";
        m.deptname = "Sales";
        m.parentid = "0";
        m.deptseq = "1";
        m.empseq = empseq;
        m.visible = "1";
        return m;
    }

    @Test
    public void syncedMembersAreFoundBySearchInDirectoryOrder() {
        Orgnization org = new Orgnization();
        org.op = "a";
        org.enter_code = "E1";
        org.enter_name = "Example";
        DepartmentData dept = new DepartmentData();
        dept.op = "a";
        dept.deptid = "D1";
        dept.deptname = "Sales";
        dept.deptab = "S";
        dept.enter_code = "E1";
        dept.parentid = "0";
        dept.deptseq = "1";

        List<Object> batch = new ArrayList<Object>();
        batch.add(org);
        batch.add(dept);
        batch.add(member("3", "Wang Wu", "13800000003", "3"));
        batch.add(member("1", "Li Si", "13800000001", "1"));
        batch.add(member("2", "Zhang San", "13900000002", "2"));

        MemberHelper helper = new MemberHelper("sync_search_test");
        assertTrue(MemberHelper.synDatas(helper.db, batch, "1"));

        ArrayList<MemberData> byNumber = helper.search("1380000000");
        assertEquals(2, byNumber.size());
        assertEquals("Li Si", byNumber.get(0).name);
        assertEquals("Wang Wu", byNumber.get(1).name);
        assertEquals("Sales", byNumber.get(0).deptname);

        ArrayList<MemberData> byName = helper.search("an");
        assertEquals(2, byName.size());
        assertEquals("Zhang San", byName.get(0).name);
        assertEquals("Wang Wu", byName.get(1).name);
        assertEquals("13900000002", byName.get(0).mobile);
    }
}
