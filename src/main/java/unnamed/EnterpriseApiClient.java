/*
 * Builds JSON requests for enterprise directory actions on companies, departments, members, hidden
 * nodes and staff info, and posts them to ServerUrls.appCredentialUrl. Each method starts from
 * buildRequestWithSource with a version and an action type, adds its own fields and posts with the
 * same type. Most pass the body to JsonUtil2.unwrap; getHideNodes and getStaffInfo instead parse
 * an ApiResult and store what they parsed with setResult. Seven methods return null when building
 * the request throws JSONException, while listCompany writes its JSON text by hand and sends it
 * through postEncryptedBody.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.EnterpriseEmployee;
import com.ralreno.oncon.data.enterprisecontact.HideNodes;
import com.ralreno.oncon.data.enterprisecontact.StaffInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EnterpriseApiClient extends BaseApi {

    /**
     * Mutable and used by every request except createCompany; listCompany passes it to
     * postEncryptedBody but writes "1.0" into its body regardless.
     */
    public String version = "1.0";

    public EnterpriseApiClient(Context context) {
        super(context);
    }

    /**
     * 创建企业
     */
    public JSONObject createCompany(String enter_name, String area_code, String enter_cert, String enter_cert_filetype, String enter_passwd, String industry_level1, String creator,
                                    String contact_email, String industry_level2) {
        // This local shadows the field, so create_company is always sent as version 2.0.
        String version = "2.0";
        JSONObject objreq = buildRequestWithSource(version, "create_company");

        try {
            objreq.put("enter_name", enter_name);
            objreq.put("area_code", area_code);
            objreq.put("enter_cert", enter_cert);
            objreq.put("enter_cert_filetype", enter_cert_filetype);
            objreq.put("enter_passwd", enter_passwd);
            objreq.put("industry_level1", industry_level1);
            objreq.put("industry_level2", industry_level2);
            objreq.put("contact_email", contact_email);
            objreq.put("creator", creator);
            // These two values are fixed and sent on every call, whatever the arguments.
            objreq.put("industry_code", "999999999999");
            objreq.put("contact_source", "YOUR_CONTACT_SOURCE_ID");

        } catch (JSONException e) {
            // A failed put is only printed; the request is still posted with whatever fields were
            // set before the failure.
            e.printStackTrace();
        }

        // The type passed here matches the one given to buildRequestWithSource, a pairing the
        // other methods keep too.
        String body = postJson(ServerUrls.appCredentialUrl, "create_company", version, objreq);
        return JsonUtil2.unwrap(body);
    }

    /**
     * 修改部门
     */
    public JSONObject modifyDepartment(String dept_id, String dept_name, String dept_pid, String enter_code, String operator, String sort_no) {
        JSONObject objreq = buildRequestWithSource(version, "modify_deptment");

        try {
            objreq.put("dept_name", dept_name);
            objreq.put("dept_id", dept_id);
            objreq.put("dept_pid", dept_pid);
            // dept_pid and sort_no are sent as strings exactly as given.
            objreq.put("sort_no", sort_no);
            objreq.put("enter_code", enter_code);
            objreq.put("operator", operator);

            // Posting inside the try means a failed put skips the network call, and the method
            // falls through to return null.
            String body = postJson(ServerUrls.appCredentialUrl, "modify_deptment", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
        }
        return null;
    }

    /**
     * 删除企业成员
     */
    public JSONObject removeMember(String emp_id, String enter_code, String operator) {
        JSONObject objreq = buildRequestWithSource(version, "remove_member");

        try {
            objreq.put("emp_id", emp_id);
            objreq.put("enter_code", enter_code);
            objreq.put("operator", operator);

            String body = postJson(ServerUrls.appCredentialUrl, "remove_member", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
            Log.i(TAG, msg);
        }

        return null;
    }


    /**
     * 删除部门
     */
    public JSONObject removeDepartment(String dept_id, String enter_code, String operator, String operate_type) {
        JSONObject objreq = buildRequestWithSource(version, "remove_deptment");

        try {
            objreq.put("dept_id", dept_id);
            objreq.put("enter_code", enter_code);
            objreq.put("operator", operator);
            objreq.put("operate_type", operate_type);

            String body = postJson(ServerUrls.appCredentialUrl, "remove_deptment", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
        }

        return null;
    }

    /**
     * 获取企业列表
     */
    public JSONObject listCompany(String empMobile) {
        // Unlike the other requests, this one is raw JSON text, with a fresh randomId value as its
        // id.
        String id = randomId();
        // The mobile goes through String.valueOf and JSONObject.quote, so null is sent as the
        // string "null" and quotes are escaped; for example, a"b becomes "a\"b".
        String json = "{" +
                "\"id\":\"" + id + "\"," +
                "\"version\":\"1.0\"," +
                "\"action\":\"request\"," +
                "\"type\":\"list_company\"," +
                "\"mobile\":" + JSONObject.quote(String.valueOf(empMobile)) +
                "}";

        // Sent as plain text through postEncryptedBody rather than through postJson.
        String response = postEncryptedBody(ServerUrls.appCredentialUrl, "list_company", version, json);
        return JsonUtil2.unwrap(response);
    }

    /**
     * 请求获取是否隐藏节点
     */
    public ApiResult getHideNodes(String mobile) {
        // This empty ApiResult is what the caller gets if building the request throws before
        // postJsonResult replaces it.
        ApiResult result = new ApiResult();
        HashMap<String, List<HideNodes>> enterList = new HashMap<>();
        try {
            JSONObject objreq = buildRequestWithSource(version, "get_hide_nodes");

            objreq.put("mobile", mobile);

            result = postJsonResult(ServerUrls.appCredentialUrl, "get_hide_nodes", version, objreq);
            if (result.isSuccess()) {
                Object obj = result.getData();

                if (obj != null) {
                    JSONObject jsonObject = (JSONObject) obj;
                    JSONArray jsonArray = null;
                    // A missing or null data field leaves the map empty.
                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        jsonArray = jsonObject.getJSONArray("data");
                    }
                    if (jsonArray != null && jsonArray.length() > 0) {
                        int size = jsonArray.length();


                        for (int i = 0; i < size; ++i) {
                            List<HideNodes> hideNodesArray = new ArrayList<>();
                            JSONObject itemobj = new JSONObject(jsonArray.getString(i));
                            // Each item needs enterId and list; if either is absent, the
                            // JSONException jumps to the outer catch and skips setResult, so the
                            // caller gets the server result without the map.
                            String enterId = itemobj.getString("enterId");
                            JSONArray array = itemobj.getJSONArray("list");
                            if (array != null && array.length() > 0) {
                                int arraySize = array.length();
                                for (int index = 0; index < arraySize; ++index) {
                                    // Entries that HideNodes.parseFromJson returns as null are
                                    // dropped.
                                    HideNodes hideNodes = HideNodes.parseFromJson(array.getString(index));
                                    if (hideNodes != null) {
                                        hideNodesArray.add(hideNodes);
                                    }
                                }
                            }


                            // Enterprises with no parsed nodes are left out, and a repeated
                            // enterId replaces the earlier list.
                            if (hideNodesArray.size() > 0) {
                                enterList.put(enterId, hideNodesArray);
                            }

                        }
                    }
                }
            }
            // The map is the single element of the result array; it is empty when the call failed
            // or returned no nodes.
            result.setResult(new Object[]{enterList});
        } catch (Exception e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
            Log.e(TAG, msg, e);
        }

        return result;
    }

    /**
     * 获取全部企业成员
     */
    public JSONObject getAllDeptEmployees(String enter_code, String operator) {
        // The unwrapped body is returned as it is, and any reading of the employee list is left to
        // the caller.
        JSONObject objreq = buildRequestWithSource(version, "get_all_dept_emp");

        try {
            objreq.put("enter_code", enter_code);
            objreq.put("operator", operator);

            String body = postJson(ServerUrls.appCredentialUrl, "get_all_dept_emp", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
        }

        return null;
    }

    /**
     * 请求获取企业联系人信息
     */
    public ApiResult getStaffInfo(String targetMobile, String enterId) {
        ApiResult result = new ApiResult();
        try {
            JSONObject objreq = buildRequestWithSource(version, "get_staff_info");

            // The caller's identity comes from the current account's bound phone number and the
            // enterprise id in the settings store, not from the arguments.
            objreq.put("mobile", AccountData.getInstance().getBindphonenumber());
            objreq.put("enterId", MyApplication.getApplicationInstance().settingsStore.getEnterId());
            objreq.put("targetMobile", targetMobile);

            // targetEnterId is sent only when enterId is non-empty by TextUtils.isEmpty.
            if (!TextUtils.isEmpty(enterId)) {
                objreq.put("targetEnterId", enterId);
            }

            objreq.put("clientType", "android");
            result = postJsonResult(ServerUrls.appCredentialUrl, "get_staff_info", version, objreq);
            StaffInfo staffInfo = null;
            if (result.isSuccess()) {
                Object obj = result.getData();

                if (obj != null) {
                    JSONObject jsonObject = (JSONObject) obj;

                    if (jsonObject.has("data") && !jsonObject.isNull("data")) {
                        staffInfo = StaffInfo.parseFromJson(jsonObject.getString("data"));
                    }

                }
            }
            // The array holds null when the call failed or returned no data.
            result.setResult(new Object[]{staffInfo});
        } catch (Exception e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
            Log.e(TAG, msg, e);
        }

        return result;
    }


    /**
     * 批量添加企业成员
     * 参数说明：empList:增加的员工
     * deptId：所属部门的deptId
     * operator：操作者
     */
    public JSONObject addMembers(List<EnterpriseEmployee> empList, String deptId, String enterCode, String operator) {
        JSONObject objreq = buildRequestWithSource(version, "add_member");

        JSONArray objArray = new JSONArray();
        try {
            // The array is attached before it is filled; the request holds the same instance, so
            // the members added below are still sent.
            objreq.put("data", objArray);
            objreq.put("dept_id", deptId);
            objreq.put("enter_code", enterCode);
            objreq.put("operator", operator);
            int i = 0;
            // An empty list sends an empty data array; a null list throws NullPointerException,
            // which the JSONException catch does not handle.
            for (EnterpriseEmployee empData : empList) {
                JSONObject obj = new JSONObject();

                obj.put("emp_name", empData.name);
                obj.put("emp_mobile", empData.mobile);
                obj.put("emp_sex", empData.sex);
                obj.put("emp_position", empData.postion);
                obj.put("emp_email", empData.email);
                obj.put("enter_id", empData.enterid);

                obj.put("sort_no", empData.sort_no);

                // Indices run from 0, so the array follows empList's iteration order.
                objArray.put(i++, obj);
            }
            String body = postJson(ServerUrls.appCredentialUrl, "add_member", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
        }

        return null;
    }

    /**
     * 修改企业成员
     */
    public JSONObject modifyMember(EnterpriseEmployee employee, String enterCode, String operator) {
        JSONObject objreq = buildRequestWithSource(version, "modify_member");

        try {
            objreq.put("emp_id", employee.empId);
            objreq.put("emp_name", employee.name);
            objreq.put("emp_mobile", employee.mobile);
            objreq.put("emp_sex", employee.sex);
            objreq.put("emp_position", employee.postion);
            objreq.put("emp_email", employee.email);
            objreq.put("enter_id", employee.enterid);

            objreq.put("sort_no", employee.sort_no);
            // The server receives the employee's parentId as dept_id.
            objreq.put("dept_id", employee.parentId);

            objreq.put("enter_code", enterCode);
            objreq.put("operator", operator);

            String body = postJson(ServerUrls.appCredentialUrl, "modify_member", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
            Log.i(TAG, msg);
        }

        return null;
    }

    /**
     * 创建部门
     */
    public JSONObject createDepartment(String dept_name, String dept_pid, String enter_code, String operator, String sort_no) {
        JSONObject objreq = buildRequestWithSource(version, "create_deptment");

        try {
            // No dept_id is sent; the request carries only the name, parent, sort order,
            // enterprise code and operator.
            objreq.put("dept_name", dept_name);
            objreq.put("dept_pid", dept_pid);
            objreq.put("sort_no", sort_no);

            objreq.put("enter_code", enter_code);
            objreq.put("operator", operator);

            String body = postJson(ServerUrls.appCredentialUrl, "create_deptment", version, objreq);
            return JsonUtil2.unwrap(body);
        } catch (JSONException e) {
            String TAG = AppConfig.EMPTY;
            String msg = e.getMessage();
        }

        return null;
    }

}
