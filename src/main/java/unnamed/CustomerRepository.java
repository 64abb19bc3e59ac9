package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONObject;

/**
 * The enterprise customer directory on the server: its tree (nodes and customers under a node),
 * the user's rights on a node, and adding or changing a customer. Each call blocks and gives the
 * server's answer (null when there was none).
 */
public class CustomerRepository extends BaseApi {

    public static final String VERSION = "1.0";

    public CustomerRepository(Context context) {
        super(context);
    }

    private JSONObject request(String type, JSONObject body) {
        try {
            body.put("mobile", AccountData.getInstance().getBindphonenumber());
            String res = postJson(TeamsHubApiClient.appCredentialUrl, type, VERSION, body);
            return res == null || res.length() == 0 ? null : new JSONObject(res);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    private JSONObject customerBody(String type, EnterpriseCustomer c) throws Exception {
        JSONObject body = buildBasicRequest(VERSION, type);
        body.put("client_id", c.clientId);
        body.put("client_name", c.name);
        body.put("client_nickname", c.nickname);
        body.put("client_sex", c.sex);
        body.put("mphone", c.mobile);
        body.put("email", c.email);
        body.put("dept_id", c.deptId);
        body.put("enter_code", c.enterCode);
        return body;
    }

    public JSONObject addCustomer(EnterpriseCustomer customer) {
        try {
            return request("add_client", customerBody("add_client", customer));
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    public JSONObject updateCustomer(EnterpriseCustomer customer) {
        try {
            return request("update_client", customerBody("update_client", customer));
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    /** The sub-nodes ("depts") and customers ("custs") under a node of the directory. */
    public JSONObject getCustomerOrg(String nodeId) {
        try {
            JSONObject body = buildBasicRequest(VERSION, "query_client_org");
            body.put("node_id", nodeId);
            return request("query_client_org", body);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }

    /** The user's rights on a node (type: what is asked for). */
    public JSONObject getAuthority(String nodeId, String type) {
        try {
            JSONObject body = buildBasicRequest(VERSION, "query_client_auth");
            body.put("node_id", nodeId);
            body.put("auth_type", type);
            return request("query_client_auth", body);
        } catch (Exception e) {
            Log.e(e);
            return null;
        }
    }
}
