/*
 * Builds JSON requests for a social feed service (publishing, sharing, deleting, pinning, fetching
 * one post's detail and paged lists of posts), sends each one with the inherited postJson to
 * TeamsHubApiClient.appCredentialUrl, and turns the reply text into an ApiResult status and data
 * array. Several public entry points check a flag in ApiVersions and either hand the call to
 * FriendCircleClient or to a newer method in this class. The only state the methods share is the
 * context passed to the superclass. Each call builds its own JSONObject, so the methods can be
 * called in any order. Most parse and JSON errors are caught and logged, and the caller then gets
 * the ApiResult as it stood or a status of "1".
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.ActivityCompanyInfo;
import com.ralreno.oncon.data.CompanyData;
import com.ralreno.oncon.data.UI_ActivityLocationInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method returns one ApiResult. It builds that result from the reply text that
 * postJson returns, or gets it from postJsonResult or parseResponse, before the method returns.
 */
public class CircleBlogRequest extends ApiClient {

    /**
     * The context goes to ApiClient and is later read as the inherited context field.
     * FriendCircleClient, ConfigUtils.getMetaDataString and FeedTimeUtils.formatDate all use it.
     */
    public CircleBlogRequest(Context context) {
        super(context);
    }

    /*** 朋友圈发布 2.0版本 ***/
    public ApiResult publishBlogV2(String phone, String content,
                                   String streams, int authorityBlog, String resType, String clubId, HashMap<String, CompanyData> companyHashMap) {
        // This default ApiResult is returned unchanged when the reply is empty, does not parse,
        // has no "response" object, or when a JSONException is thrown after the body is built.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObject = new JSONObject();
            // If a put fails, the inner catch logs it and the request is still sent with the
            // fields put so far. Android's JSONObject.put also drops the key when the value is
            // null, so a null phone or content leaves that field out.
            try {
                jsonObject.put("source", "android");
                jsonObject.put("version", "2.0");
                jsonObject.put("phone", phone);
                jsonObject.put("content", content);
                jsonObject.put("streams", streams);
                jsonObject.put("type", resType);
                jsonObject.put("clubId", StringUtils2.orEmpty(clubId));
                // The int is sent as text. For example, authorityBlog 1 goes out as "1".
                jsonObject.put("authorityBlog", String.valueOf(authorityBlog));
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            // A null or empty map still sends "companylist" as an empty string, so the key is
            // always present in the body.
            if (companyHashMap != null && companyHashMap.size() > 0) {

                JSONArray companylistJsonArray = new JSONArray();
                Set<String> enterCodes = companyHashMap.keySet();
                Iterator it = enterCodes.iterator();
                while (it.hasNext()) {
                    // The code walks the keys and looks up each value, skipping null CompanyData.
                    // A map of three entries with one null value gives two codes. The order of the
                    // codes follows HashMap iteration, not insertion order.
                    CompanyData data = companyHashMap.get(it.next().toString());
                    if (data != null) {
                        companylistJsonArray.put(data.enterCode);
                    }
                }
                // The array is stored as its JSON text, not as a nested array. Codes A and B
                // become the string ["A","B"] inside the body.
                jsonObject.put("companylist", companylistJsonArray.toString());
            } else {
                jsonObject.put("companylist", "");
            }

            // The version 2.0 body has no id, action or type fields, unlike the version 3.0 body
            // in publishCircleBlog. The method name and version go to postJson as separate
            // arguments.
            String result = postJson(TeamsHubApiClient.appCredentialUrl, "put_user_blog", "2.0", jsonObject);
            if (!TextUtils.isEmpty(result)) {
                // parseObject returns null for non-JSON text, which leaves the default result.
                JSONObject jb = JsonUtil2.parseObject(result);

                if (jb != null && !jb.isNull("response")) {
                    JSONObject object = JsonUtil2.getObject(jb, "response");
                    // In this protocol the status is nested as response.result, not held in a
                    // top-level "status" field.
                    if (!object.isNull("result")) {
                        apiResult.setStatus(object.getString("result"));
                    }
                }
            }
        } catch (JSONException e) {
            // A JSONException from the companylist put or from reading the reply lands here. The
            // method still returns apiResult with any status already set.
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * This is the version 3.0 publish. It adds id, action and type to the body, sends streams and
     * videos only when they are non-empty, and nests the chosen location. The reply carries a
     * top-level status and the new feedId.
     */
    public ApiResult publishCircleBlog(String phone, String content,
                                       String streams, String videos, int authorityBlog, String resType,String clubId,
                                       HashMap<String, CompanyData> companyHashMap,UI_ActivityLocationInfo chooseLocationInfo,String topHour) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", ApiClient.randomId());
                jsonObject.put("action", "request");
                jsonObject.put("source", "android");
                jsonObject.put("version", "3.0");
                jsonObject.put("type", "put_user_blog");
                jsonObject.put("phone", phone);
                jsonObject.put("title", "");
                jsonObject.put("content", content);
                // An empty or null streams leaves the key out entirely, so the server never
                // receives an empty "streams" value.
                if(!TextUtils.isEmpty(streams)){
                    jsonObject.put("streams", streams);
                }
                jsonObject.put("resType", resType);
                jsonObject.put("clubId", StringUtils2.orEmpty(clubId));
                jsonObject.put("authorityBlog", String.valueOf(authorityBlog));
                if(!TextUtils.isEmpty(videos)){
                    jsonObject.put("videos", videos);
                }
                // The four location fields are copied as they stand, and a null field is left out
                // by JSONObject.put. With no location chosen, "locationDetail" is absent.
                if(chooseLocationInfo != null){
                    JSONObject json = new JSONObject();
                    json.put("longitude",chooseLocationInfo.longitude);
                    json.put("latitude",chooseLocationInfo.latitude);
                    json.put("locationContent",chooseLocationInfo.locationContent);
                    json.put("locationImg",chooseLocationInfo.locationImg);
                    jsonObject.put("locationDetail",json);
                }
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            if (companyHashMap != null && companyHashMap.size() > 0) {

                JSONArray companylistJsonArray = new JSONArray();
                Set<String> enterCodes = companyHashMap.keySet();
                Iterator it = enterCodes.iterator();
                while (it.hasNext()) {
                    CompanyData data = companyHashMap.get(it.next().toString());
                    if (data != null) {
                        companylistJsonArray.put(data.enterCode);
                    }
                }
                jsonObject.put("companylist", companylistJsonArray.toString());
            } else {
                jsonObject.put("companylist", "");
            }
            // topHour sits outside the inner try, so a failure here goes to the outer
            // JSONException catch and skips the post. A null topHour leaves the key out.
            jsonObject.put("topHour",topHour);
            String result = postJson(TeamsHubApiClient.appCredentialUrl, "circle_put_user_blog", "3.0", jsonObject);
            // parseResponse supplies the base result. A top-level "status" in the reply then
            // overrides its status, and a "feedId" becomes data[0] as a String. For example,
            // {"status":"0","feedId":"42"} gives status "0" and data {"42"}.
            apiResult = parseResponse(result);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jb = JsonUtil2.parseObject(result);
                if(jb != null && !jb.isNull("status")){
                    apiResult.setStatus(jb.getString("status"));
                }
                if(jb != null && !jb.isNull("feedId")){
                    apiResult.setData(new Object[]{jb.getString("feedId")});
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return apiResult;
    }

    /*** 查询我的朋友圈 ***/
    public ApiResult getMyBlogs(String phone, String isHost,
                                String requestDt, int pageSize, String type) {
        // Version "1.0" uses the older FriendCircleClient. Any other value takes the date-grouped
        // path in getUserBlogs with scope "my".
        if (ApiVersions.friendCircleVersion.equals(
                "1.0")) {
            // 调用1.0版本的朋友圈
            return new FriendCircleClient(context, new HttpRequester.Callback() {
                @Override
                public void onComplete() {

                }
            }).getMyBlogs(phone, isHost, requestDt, pageSize);
        } else {
            // Passing empty sort and tag leaves those keys out of the request. The type argument
            // becomes resType.
            return getUserBlogs(phone, isHost, requestDt, pageSize, "my", type,"","");
        }
    }

    /**
     * Fetches one post by feedId for the bound phone number and maps the "feedDetail" object,
     * including company, location, photos, comments and likers, into a BlogInfo returned as
     * data[0].
     */
    public ApiResult getFeedDetail(String blogId){
        ApiResult result = new ApiResult();
        try {
            JSONObject json = new JSONObject();
            json.put("id", ApiClient.randomId());
            json.put("action", "request");
            json.put("source", "android");
            json.put("version", "2.0");
            json.put("type", "get_feed_detail");
            json.put("phone", AccountData.getInstance().getBindphonenumber());
            json.put("feedId", blogId );

            String response = postJson(TeamsHubApiClient.appCredentialUrl, "get_feed_detail", "2.0", json);
            // If "feedDetail" is missing or holds the text "null", the caller still gets this
            // empty BlogInfo as data[0], as long as the reply parsed.
            BlogInfo blogInfo = new BlogInfo();
            if(!StringUtils2.isEmpty(response)) {
                JSONObject jsonRoot = JsonUtil2.parseObject(response);
                if (jsonRoot != null) {
                    if (!jsonRoot.isNull("status")) {
                        result.setStatus(jsonRoot.getString("status"));
                        result.setDesc(jsonRoot.has("desc") ? jsonRoot.getString("desc") : "");
                        // This checks both a JSON null and the literal string "null", because
                        // getString would return that text for a value the server spelled out as
                        // "null".
                        if (!jsonRoot.isNull("feedDetail") && !"null".equalsIgnoreCase(
                                jsonRoot.getString("feedDetail"))) {
                            JSONObject object2 = JsonUtil2.getObject(jsonRoot, "feedDetail");
                            if (object2 != null) {
                                blogInfo = new BlogInfo();
                                // Each field becomes an empty string rather than null when it is
                                // missing or JSON null, so callers can use the fields without null
                                // checks.
                                blogInfo.id = object2.isNull("id") ? "" : object2.getString("id");
                                blogInfo.resId = object2.isNull("resId") ? "" : object2.getString("resId");
                                blogInfo.resType = object2.isNull("resType") ? "" : object2.getString("resType");
                                blogInfo.title = object2.isNull("title") ? "" : object2.getString("title");
                                blogInfo.logo = object2.isNull("logo") ? "" : object2.getString("logo");
                                blogInfo.userId = object2.isNull("userId") ? "" : object2.getString("userId");
                                blogInfo.nickName = object2.isNull("nickName") ? "" : object2.getString("nickName");
                                blogInfo.source = object2.isNull("source") ? "" : object2.getString("source");
                                blogInfo.mobile = object2.isNull("mobile") ? "" : object2.getString("mobile");
                                blogInfo.createTime = object2.isNull("createTime") ? "" : object2.getString("createTime");
                                blogInfo.detail = object2.isNull("detail") ? "" : object2.getString("detail");
                                blogInfo.descn = object2.isNull("descn") ? "" : object2.getString("descn");
                                blogInfo.likeNum = object2.isNull("likeNum") ? "" : object2.getString("likeNum");
                                blogInfo.singer = object2.isNull("singer") ? "" : object2.getString("singer");
                                blogInfo.commentNum = object2.isNull("commentNum") ? "" : object2.getString("commentNum");
                                blogInfo.location = object2.isNull("location") ? "" : object2.getString("location");
                                blogInfo.link = object2.isNull("link") ? "" : object2.getString("link");
                                blogInfo.icon = object2.isNull("icon") ? "" : object2.getString("icon");
                                blogInfo.shareContent = object2.isNull("shareContent") ? "" : object2.getString("shareContent");
                                blogInfo.shareType = object2.isNull("shareType") ? "" : object2.getString("shareType");
                                blogInfo.postType = object2.isNull("postType") ? "" : object2.getString("postType");
                                blogInfo.type = object2.isNull("type") ? "" : object2.getString("type");
                                blogInfo.tag = object2.isNull("tag") ? "" : object2.getString("tag");
                                blogInfo.startTime = object2.isNull("startTime") ? "" : object2.getString("startTime");
                                blogInfo.endTime = object2.isNull("endTime") ? "" : object2.getString("endTime");
                                // Later assignments win. resId ends up holding feedId, or "" when
                                // feedId is null. resType and source are read a second time with
                                // the same result.
                                blogInfo.resId = object2.isNull("feedId") ? "" :object2.getString("feedId") ;
                                blogInfo.resType = object2.isNull("resType") ? "" :object2.getString("resType") ;
                                blogInfo.source = object2.isNull("source") ? "" :object2.getString("source") ;
                                // The empty then-branch skips the block when "companydetail" is
                                // absent or the text "null". In that case blogInfo.companyInfo
                                // keeps its default.
                                if (object2.isNull("companydetail") || "null".equalsIgnoreCase(object2.getString("companydetail"))){}else{
                                    JSONObject object3 = JsonUtil2.getObject(object2, "companydetail");
                                    if (object3 != null){
                                        ActivityCompanyInfo activityCompanyInfo =new ActivityCompanyInfo();
                                        activityCompanyInfo.companyid = object3.isNull("companyId") ? "":object3.getString("companyId");
                                        activityCompanyInfo.companyName = object3.isNull("companyName") ? "":object3.getString("companyName");
                                        blogInfo.companyInfo = activityCompanyInfo;
                                    }
                                }

                                // The location block follows the same rule. locationInfo is set
                                // only when "locationDetail" is a real object.
                                if (object2.isNull("locationDetail") || "null".equalsIgnoreCase(object2.getString("locationDetail"))){}else{
                                    JSONObject objectlocationinfo = JsonUtil2.getObject(object2, "locationDetail");
                                    if (objectlocationinfo != null){
                                        UI_ActivityLocationInfo activityLocationInfo = new UI_ActivityLocationInfo();
                                        activityLocationInfo.longitude = objectlocationinfo.isNull("longitude") ? "":objectlocationinfo.getString("longitude");
                                        activityLocationInfo.latitude = objectlocationinfo.isNull("latitude") ? "":objectlocationinfo.getString("latitude");
                                        activityLocationInfo.locationContent = objectlocationinfo.isNull("locationContent") ? "":objectlocationinfo.getString("locationContent");
                                        activityLocationInfo.locationImg = objectlocationinfo.isNull("locationImg") ? "":objectlocationinfo.getString("locationImg");
                                        blogInfo.locationInfo = activityLocationInfo;
                                    }
                                }

                                // The images, comments and likes lists below are assigned only for
                                // non-empty arrays. An empty array leaves the BlogInfo default in
                                // place, not an empty list.
                                if (object2.isNull("photoList") || "null".equalsIgnoreCase(object2.getString("photoList"))){}else{
                                    JSONArray array2 = JsonUtil2.getArray(object2, "photoList");
                                    if (array2 != null && array2.length() > 0) {
                                        ArrayList<AdvertiseImage> templist = new ArrayList<AdvertiseImage>();
                                        for (int i = 0; i < array2.length(); i++) {
                                            // getJSONObject throws when an element is not an
                                            // object. The outer catch Throwable then logs it, and
                                            // the status already set is kept without data.
                                            JSONObject objectPhoto = array2.getJSONObject(i);
                                            AdvertiseImage unit = new AdvertiseImage();
                                            unit.small = objectPhoto.isNull("small") ? "" : objectPhoto.getString("small");
                                            unit.mid = objectPhoto.isNull("mid") ? "" : objectPhoto.getString("mid");
                                            unit.src = objectPhoto.isNull("src") ? "" : objectPhoto.getString("src");
                                            templist.add(unit);
                                        }
                                        blogInfo.images = templist;
                                    }
                                }

                                if (object2.isNull("commentList") || "null".equalsIgnoreCase(object2.getString("commentList"))){}else{
                                    JSONArray array3 = JsonUtil2.getArray(object2, "commentList");
                                    if (array3 != null && array3.length() > 0) {
                                        ArrayList<CommentData2> templist = new ArrayList<CommentData2>();
                                        for (int i = 0; i < array3.length(); i++) {
                                            JSONObject objectcomment = array3.getJSONObject(i);
                                            CommentData2 unit = new CommentData2();
                                            unit.id = objectcomment.isNull("id") ? "" : objectcomment.getString("id");
                                            unit.type = objectcomment.isNull("type") ? "" : objectcomment.getString("type");
                                            unit.content = objectcomment.isNull("content") ? "" : objectcomment.getString("content");
                                            unit.source = objectcomment.isNull("source") ? "" : objectcomment.getString("source");
                                            unit.userId = objectcomment.isNull("userId") ? "" : objectcomment.getString("userId");
                                            unit.mobile = objectcomment.isNull("mobile") ? "" : objectcomment.getString("mobile");
                                            unit.commentTopicEntity = objectcomment.isNull("commentTopicEntity") ? "" : objectcomment.getString("commentTopicEntity");
                                            unit.createTime = objectcomment.isNull("createTime") ? "" : objectcomment.getString("createTime");
                                            unit.resId = objectcomment.isNull("resId") ? "" : objectcomment.getString("resId");
                                            unit.resUserId = objectcomment.isNull("resUserId") ? "" : objectcomment.getString("resUserId");
                                            unit.topicId = objectcomment.isNull("topicId") ? "" : objectcomment.getString("topicId");
                                            unit.toUserId = objectcomment.isNull("toUserId") ? "" : objectcomment.getString("toUserId");
                                            unit.resType = objectcomment.isNull("resType") ? "" : objectcomment.getString("resType");
                                            unit.parentId = objectcomment.isNull("parentId") ? "" : objectcomment.getString("parentId");
                                            unit.dynamicType = objectcomment.isNull("dynamicType") ? "" : objectcomment.getString("dynamicType");
                                            unit.feedId = objectcomment.isNull("feedId") ? "" : objectcomment.getString("feedId");
                                            unit.toMobile = objectcomment.isNull("toMobile") ? "" : objectcomment.getString("toMobile");
                                            templist.add(unit);
                                        }
                                        blogInfo.comments = templist;
                                    }
                                }

                                if (object2.isNull("feedLikeUserList") || "null".equalsIgnoreCase(object2.getString("feedLikeUserList"))){
                                }else{
                                    JSONArray array4 = JsonUtil2.getArray(object2, "feedLikeUserList");
                                    if (array4 != null && array4.length() > 0) {
                                        ArrayList<BlogLikeUser> templist = new ArrayList<BlogLikeUser>();
                                        for (int i = 0; i < array4.length(); i++) {
                                            JSONObject objectuser = array4.getJSONObject(i);
                                            BlogLikeUser unit = new BlogLikeUser();
                                            unit.id = objectuser.isNull("id") ? "" : objectuser.getString("id");
                                            unit.userId = objectuser.isNull("userId") ? "" : objectuser.getString("userId");
                                            unit.feedId = objectuser.isNull("feedId") ? "" : objectuser.getString("feedId");
                                            unit.nickname = objectuser.isNull("nickname") ? "" : objectuser.getString("nickname");
                                            unit.createTime = objectuser.isNull("createTime") ? "" : objectuser.getString("createTime");
                                            unit.phone = objectuser.isNull("phone") ? "" : objectuser.getString("phone");
                                            templist.add(unit);
                                        }
                                        blogInfo.likes = templist;
                                    }
                                }
                            }
                        }
                    } else {
                        // The reply parsed but had no status, so the result becomes "1". data[0]
                        // is still set to the empty BlogInfo just below.
                        result.setStatus("1");
                    }
                    // This runs whenever the body parsed, whatever the status. Callers should
                    // check the status before trusting the data.
                    result.setData(new Object[]{blogInfo});
                } else {
                    result.setStatus("1");
                }
            } else {
                result.setStatus("1");
            }
        } catch (Throwable e) {
            // Catching Throwable means any runtime error during mapping only logs. The result
            // keeps whatever status was set before the error.
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }
    /**
     * Deletes a post by feedId. The body carries a signature computed by SignUtils.sign over a
     * separate parameter map, and the parsed reply is returned as data[0] when it has a status.
     */
    public ApiResult deleteBlog(String feedId, String phone) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("id", ApiClient.randomId());
                jsonObject.put("action", "request");
                jsonObject.put("type", "del_user_blog");
                jsonObject.put("source", "android");
                jsonObject.put("version", "2.0");
                jsonObject.put("phone", phone);
                jsonObject.put("feedId", feedId);
                // isSign and publicKey appear both in the body and in the signed map below, so the
                // two must stay in step.
                jsonObject.put("isSign","true");
                jsonObject.put("publicKey","YOUR_PUBLIC_KEY");


                // The signature covers only the six entries in this map, not the full jsonObject.
                // The version here is "1.0" while the body says "2.0", so a change to either must
                // keep the signing input as the server expects it.
                Map<String, String> sign2_param = new HashMap<String, String>();
                sign2_param.put("source","android");
                sign2_param.put("version","1.0");
                sign2_param.put("feedId",feedId);
                sign2_param.put("phone",phone);
                sign2_param.put("isSign","true");
                sign2_param.put("publicKey","YOUR_PUBLIC_KEY");
                String sign = SignUtils.sign(sign2_param, "YOUR_SIGN_SECRET");
                jsonObject.put("sign",sign);

            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }

            String result = postJson(TeamsHubApiClient.appCredentialUrl, "circle_del_user_blog", "2.0", jsonObject);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jb = JsonUtil2.parseObject(result);
                // This returns early with the whole reply object as data[0]. Any other outcome
                // falls through to the default ApiResult without data.
                if (jb != null && !jb.isNull("status")) {
                    apiResult.setStatus(jb.getString("status"));
                    apiResult.setData(new Object[]{jb});
                    return apiResult;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return apiResult;
    }

    /** Sends a post's format, title and content as one blog action (NetworkRequestManager.queryKey). */
    public ApiResult submitBlogAction(String format, String title, String content) {
        // The body has no "version" field. The version "2.0" goes only to postJson, and only the
        // top-level "status" of the reply is read.
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", ApiClient.randomId());
            jsonObject.put("action", "request");
            jsonObject.put("type", "circle_blog_action");
            jsonObject.put("source", "android");
            jsonObject.put("format", format);
            jsonObject.put("title", title);
            jsonObject.put("content", content);
            String result = postJson(TeamsHubApiClient.appCredentialUrl, "circle_blog_action", "2.0", jsonObject);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jb = JsonUtil2.parseObject(result);
                if (jb != null && !jb.isNull("status")) {
                    apiResult.setStatus(jb.getString("status"));
                }
            }
        } catch (JSONException e) {
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }
        return apiResult;
    }

    /**
     * Pins a post for the given bizType. postJsonResult builds the ApiResult itself, so no reply
     * parsing happens here.
     */
    public ApiResult setBlogTop(String feedId, String phone, String bizType){
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("id", ApiClient.randomId());
            jsonObject.put("action", "request");
            jsonObject.put("type", "settop_user_blog");
            jsonObject.put("source", "android");
            jsonObject.put("version", "1.0");
            jsonObject.put("phone", phone);
            jsonObject.put("feedId", feedId);
            jsonObject.put("bizType", bizType);
            apiResult = postJsonResult(TeamsHubApiClient.appCredentialUrl, "circle_settop_user_blog", "1.0", jsonObject);
        } catch (Exception e) {
            // Any exception, including one from postJsonResult, leaves the freshly built default
            // ApiResult as the return value.
            Log.error(e);
        }
        return apiResult;
    }

    public ApiResult shareBlog(String phone, String icon, String shareContent, String myContent, String shareType, String link, String location, int authorityBlog, HashMap<String, CompanyData> companyHashMap) {
        // The "1.0" path ignores authorityBlog and companyHashMap, because
        // FriendCircleClient.shareBlog takes neither.
        if (ApiVersions.shareBlogVersion.equals("1.0")) {
            FriendCircleClient friendCircleClient = new FriendCircleClient(context, new HttpRequester.Callback() {
                @Override
                public void onComplete() {

                }
            });
            return friendCircleClient.shareBlog(phone, icon, shareContent, myContent, shareType, link, location);

        } else {
            return sendShareBlog(phone, icon, shareContent, myContent, shareType, link, location, authorityBlog, companyHashMap);
        }
    }
    public ApiResult publishBlogByVersion(String phone, String content,
                                          String streams, String videos, int authorityBlog, String resType,String clubId,
                                          HashMap<String, CompanyData> companyHashMap,UI_ActivityLocationInfo chooseLocationInfo,String topHour) {
        // Under "2.0", videos, chooseLocationInfo and topHour are dropped, because publishBlogV2
        // does not accept them. Any other version sends all of them through publishCircleBlog.
        if (ApiVersions.blogVersion.equals("2.0")) {
            return publishBlogV2(
                    phone, content, streams, authorityBlog, resType, clubId, companyHashMap);
        } else {
            return publishCircleBlog(
                    phone, content, streams, videos, authorityBlog, resType, clubId, companyHashMap,chooseLocationInfo,topHour);
        }
    }

    /**
     * Publishes a prepared BlogInfo as the bound account. Visibility is fixed at "0" and the
     * company list holds only the enter code from the settings store. Empty, unparseable or
     * status-less replies all give status "1".
     */
    public ApiResult publishBlog(BlogInfo blogInfo){
        ApiResult result = new ApiResult();
        try {
            JSONObject json = new JSONObject();
            try {
                json.put("id", ApiClient.randomId());
                json.put("action", "request");
                json.put("source", "android");
                json.put("version", "3.0");
                json.put("type", "put_user_blog");
                json.put("phone", AccountData.getInstance().getBindphonenumber());
                json.put("title", blogInfo.title );
                // The body's "content" comes from blogInfo.detail, and "resType" comes from
                // blogInfo.type.
                json.put("content", blogInfo.detail);
                json.put("logo", blogInfo.logo);
                json.put("resType", blogInfo.type);
                json.put("tag", blogInfo.tag);
                json.put("authorityBlog", "0");
                JSONArray companylistJsonArray = new JSONArray();
                // This is a single-element array sent as its JSON text, the same shape the other
                // publish methods build from a company map.
                companylistJsonArray.put(MyApplication.getApplicationInstance().settingsStore.getEnterCode());
                json.put("companylist", companylistJsonArray.toString());

                // Activity posts need blogInfo.locationInfo set. A null there throws inside this
                // inner try, the request is never sent, and the caller gets the default status.
                if(blogInfo.type.equals("activity")){
                    JSONObject jsonLocation = new JSONObject();
                    jsonLocation.put("longitude", blogInfo.locationInfo.longitude);
                    jsonLocation.put("latitude", blogInfo.locationInfo.latitude);
                    jsonLocation.put("locationContent", blogInfo.locationInfo.locationContent);
                    jsonLocation.put("locationImg", blogInfo.locationInfo.locationImg);
                    json.put("locationDetail",jsonLocation);
                    json.put("startTime", blogInfo.startTime);
                    json.put("endTime", blogInfo.endTime);
                }

                String response = postJson(TeamsHubApiClient.appCredentialUrl, "put_user_blog", "3.0", json);
                if(StringUtils2.isEmpty(response)){
                    result.setStatus("1");
                }else{
                    JSONObject jsonRoot = JsonUtil2.parseObject(response);
                    if(jsonRoot == null){
                        result.setStatus("1");
                    }else{
                        if(jsonRoot.isNull("status")){
                            result.setStatus("1");
                        }else{
                            result.setStatus(jsonRoot.getString("status"));
                            // desc defaults to "" when absent, so callers can show it without a
                            // null check.
                            result.setDesc(jsonRoot.has("desc")?jsonRoot.getString("desc"):"");
                        }
                    }
                }
            } catch (Exception e) {
                Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
            }
        } catch (Throwable e) {
            // Only errors thrown outside the inner try reach here. Everything inside is already
            // logged by the inner catch.
            Log.error(AppConfig.LOG_TAG, e.getMessage(), e);
        }

        return result;
    }



    /**
     * Shares a link or item with the user's own text. The reply is read as response.result, and on
     * result "0" the "object" text is returned as data[0].
     */
    public ApiResult sendShareBlog(String phone, String icon, String shareContent, String myContent, String shareType, String link, String location, int authorityBlog, HashMap<String, CompanyData> companyHashMap) {
        ApiResult apiResult = new ApiResult();
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", "android");
            jsonObject.put("version", "2.0");
            // Null arguments become "" so that put keeps the key. shareType is not defaulted, so a
            // null shareType leaves "shareType" out of the body.
            jsonObject.put("phone", phone == null ? "" : phone);
            jsonObject.put("icon", icon == null ? "" : icon);
            jsonObject.put("shareContent", shareContent == null ? "" : shareContent);
            jsonObject.put("myContent", myContent == null ? "" : myContent);
            jsonObject.put("shareType", shareType);
            jsonObject.put("link", link == null ? "" : link);
            jsonObject.put("location", location == null ? "" : location);
            jsonObject.put("authorityBlog", String.valueOf(authorityBlog));

            if (companyHashMap != null && companyHashMap.size() > 0) {

                JSONArray companylistJsonArray = new JSONArray();
                Set<String> enterCodes = companyHashMap.keySet();
                Iterator it = enterCodes.iterator();
                while (it.hasNext()) {
                    CompanyData data = companyHashMap.get(it.next().toString());
                    if (data != null) {
                        companylistJsonArray.put(data.enterCode);
                    }
                }
                jsonObject.put("companylist", companylistJsonArray.toString());
            } else {
                jsonObject.put("companylist", "");
            }


            String result = postJson(TeamsHubApiClient.appCredentialUrl, "circle_share_user_blog", "2.0", jsonObject);
            if (!TextUtils.isEmpty(result)) {
                JSONObject jb = JsonUtil2.parseObject(result);

                // The reply is assumed to parse into an object here. Any exception lands in the
                // catches below and returns apiResult as it stood.
                if (!jb.isNull("response")) {
                    JSONObject object = JsonUtil2.getObject(jb, "response");
                    if (!object.isNull("result")) {
                        apiResult.setStatus(object.getString("result"));
                        // The nested if belongs to the "0" check. data is set only for result "0"
                        // with a non-empty "object" text, and other results keep only the status.
                        if ("0".equals(object.getString("result")))
                            if (object.isNull("object") || TextUtils.isEmpty(object.getString("object"))) {

                            } else {
                                apiResult.setData(new Object[]{object.getString("object")});
                            }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return apiResult;
    }

    /**
     * Requests one page of posts and returns them grouped by day, as BlogGroup entries inside a
     * BlogListResult. isHost is sent as pageNo and requestDt as readTime.
     */
    public ApiResult getUserBlogs(String phone, String isHost,
                                  String requestDt, int pageSize, String scope,String resType,String sort,String tag) {
        ApiResult result = new ApiResult();
        try {
            JSONObject json = new JSONObject();
            json.put("id", ApiClient.randomId());
            json.put("action", "request");
            json.put("source", "android");
            json.put("type", "get_user_blog");
            json.put("version", "4.0");
            json.put("phone", phone);
            // phone names the feed being read. myphone is always the bound account's number,
            // whoever is being viewed.
            json.put("myphone", AccountData.getInstance().getBindphonenumber());
            json.put("pageNo", isHost);
            json.put("pageSize", String.valueOf(pageSize));
            json.put("readTime", requestDt);
            if(!TextUtils.isEmpty(scope)){
                json.put("scope", scope);
            }
            if(!TextUtils.isEmpty(resType)){
                json.put("resType", resType);
            }
            if(!TextUtils.isEmpty(sort)){
                json.put("sort", sort);
            }
            if(!TextUtils.isEmpty(tag)){
                json.put("tag", tag);
            }
            // appId is the value that ConfigUtils.getMetaDataString returns for the key
            // "friendcircle.appid" under this context.
            json.put("appId", ConfigUtils.getMetaDataString(context,"friendcircle.appid"));

            String response = postJson(TeamsHubApiClient.appCredentialUrl, "circle_get_user_blog", "4.0", json);
            // parseResponse gives the base result. On a parsed success or known result code the
            // status is replaced below.
            result = parseResponse(response);
            if(!StringUtils2.isEmpty(response)) {
                JSONObject jsonRoot = JsonUtil2.parseObject(response);
                if (jsonRoot != null && !jsonRoot.isNull("response") && !"null".equalsIgnoreCase(
                        jsonRoot.getString("response"))) {
                    JSONObject object = JsonUtil2.getObject(jsonRoot, "response");
                    if (!object.isNull("result") && !"null".equalsIgnoreCase(
                            object.getString("result"))) {
                        // Both "0" and "12100" count as success, so each one becomes status "0"
                        // with a BlogListResult, possibly without a list.
                        if ("0".equals(object.getString("result")) || "12100"
                                .equals(object.getString("result"))) {
                            result.setStatus("0");
                            BlogListResult data = new BlogListResult();
                            // data is attached before the list is filled. A success with no
                            // "object" or an empty array returns a BlogListResult whose list was
                            // never set.
                            result.setData(new Object[]{data});
                            if(!object.getString("object").equalsIgnoreCase("null")) {
                                JSONObject object14 = JsonUtil2.getObject(object, "object");
                                if(!object14.getString("result").equalsIgnoreCase("null")) {
                                    JSONArray array = JsonUtil2.getArray(object14, "result");
                                    if (array != null && array.length() > 0) {
                                        // 按日期分组，每组内按时间排序
                                        LinkedHashMap<String, ArrayList<BlogInfo>> hashMap = new LinkedHashMap<String, ArrayList<BlogInfo>>();
                                        ArrayList<BlogGroup> blogGroups = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {

                                            BlogInfo unit = new BlogInfo();
                                            unit.fromJson(array.getJSONObject(i));
                                            // top is true only when the caller asked for resType
                                            // "blog-top". It marks every post on the page.
                                            unit.top = "blog-top".equals(resType);
                                            // createTime must be decimal long text, and
                                            // Long.parseLong throws otherwise. Posts whose
                                            // formatted day keys match share one list. For
                                            // example, posts A and B on one day and C on another
                                            // give two keys, [A,B] and [C].
                                            String enDate = FeedTimeUtils.formatDate(context,
                                                    Long.parseLong(unit.createTime));
                                            ArrayList<BlogInfo> blogInfoArrayList = hashMap.get(enDate);

                                            if (blogInfoArrayList != null) {
                                                blogInfoArrayList.add(unit);
                                            } else {
                                                ArrayList<BlogInfo> blogList = new ArrayList<>();
                                                blogList.add(unit);
                                                hashMap.put(enDate, blogList);
                                            }
                                        }
                                        if (hashMap.size() > 0) {
                                            Set<String> days = hashMap.keySet();
                                            Iterator it = days.iterator();
                                            while (it.hasNext()) {
                                                String day = it.next().toString();
                                                ArrayList<BlogInfo> blogInfoArrayList = hashMap.get(day);
                                                // Each day's list is sorted by BlogTimeComparator.
                                                // The group's createTime is then read from the first
                                                // post after sorting, so it depends on that
                                                // comparator's order.
                                                Collections.sort(blogInfoArrayList,
                                                        new BlogTimeComparator());
                                                if (blogInfoArrayList != null && blogInfoArrayList.size() > 0) {
                                                    BlogGroup group = new BlogGroup();
                                                    group.setCreateTime(blogInfoArrayList.get(0).createTime);
                                                    group.setDate(day);
                                                    group.setBlogs(blogInfoArrayList);
                                                    blogGroups.add(group);
                                                }
                                            }
                                        }
                                        // The LinkedHashMap keeps the order in which days were
                                        // first seen. This sort then sets the final order of the
                                        // groups by BlogGroupComparator.
                                        Collections.sort(blogGroups, new BlogGroupComparator());
                                        data.setList(blogGroups);
                                    }
                                }
                            }
                        } else {
                            // Any other result code is copied into status, and data stays as
                            // parseResponse left it.
                            result.setStatus(object.getString("result"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.error(AppConfig.LOG_TAG, e.toString());
        }

        return result;
    }

    public ApiResult getSchoolBlogs(String phone, String isHost, String requestDt, int pageSize, String type) {
        // Version "1.0" uses FriendCircleClient. Otherwise the school scope goes through
        // queryUserBlogs, which returns a flat list, unlike getMyBlogs, which returns posts
        // grouped by day.
        if (ApiVersions.friendCircleVersion.equals("1.0")) {
            // 调用1.0版本的朋友圈
            FriendCircleClient friendCircleClient = new FriendCircleClient(context, new HttpRequester.Callback() {
                @Override
                public void onComplete() {

                }
            });
            return friendCircleClient.getSchoolBlogs(phone, isHost, requestDt, pageSize);
        } else {
            return queryUserBlogs(phone, isHost, requestDt, pageSize, "school", type, "", "");
        }
    }
    /**
     * Sends the same request as getUserBlogs, but returns the posts as one flat list of BlogInfo
     * in server order, with no grouping or sorting.
     */
    public ApiResult queryUserBlogs(String phone, String isHost,
                                  String requestDt, int pageSize, String scope,String resType,String sort,String tag) {
        ApiResult result = new ApiResult();
        try {
            JSONObject json = new JSONObject();
            json.put("id", ApiClient.randomId());
            json.put("action", "request");
            json.put("source", "android");
            json.put("type", "get_user_blog");
            json.put("version", "4.0");
            json.put("phone", phone);
            json.put("myphone", AccountData.getInstance().getBindphonenumber());
            json.put("pageNo", isHost);
            json.put("pageSize", String.valueOf(pageSize));
            json.put("readTime", requestDt);
            if(!TextUtils.isEmpty(scope)){
                json.put("scope", scope);
            }
            if(!TextUtils.isEmpty(resType)){
                json.put("resType", resType);
            }
            if(!TextUtils.isEmpty(sort)){
                json.put("sort", sort);
            }
            if(!TextUtils.isEmpty(tag)){
                json.put("tag", tag);
            }
            json.put("appId", ConfigUtils.getMetaDataString(context,"friendcircle.appid"));

            String response = postJson(TeamsHubApiClient.appCredentialUrl, "circle_get_user_blog", "4.0", json);
            result = parseResponse(response);
            if(!StringUtils2.isEmpty(response)) {
                JSONObject jsonRoot = JsonUtil2.parseObject(response);
                if (jsonRoot != null && !jsonRoot.isNull("response") && !"null".equalsIgnoreCase(
                        jsonRoot.getString("response"))) {
                    JSONObject object = JsonUtil2.getObject(jsonRoot, "response");
                    if (!object.isNull("result") && !"null".equalsIgnoreCase(
                            object.getString("result"))) {
                        if ("0".equals(object.getString("result")) || "12100".equals(object.getString("result"))) {
                            result.setStatus("0");
                            BlogListResult data = new BlogListResult();
                            result.setData(new Object[]{data});
                            // has and isNull are checked before getString, so a missing "object"
                            // key leaves the empty BlogListResult instead of throwing a
                            // JSONException.
                            if(object.has("object") && !object.isNull("object") && !object.getString("object").equalsIgnoreCase("null")) {
                                JSONObject object14 = JsonUtil2.getObject(object, "object");
                                if(!object14.getString("result").equalsIgnoreCase("null")) {
                                    JSONArray array = JsonUtil2.getArray(object14, "result");
                                    if (array != null && array.length() > 0) {
                                        ArrayList<BlogInfo> list = new ArrayList<>();
                                        for (int i = 0; i < array.length(); i++) {
                                            BlogInfo unit = new BlogInfo();
                                            unit.fromJson(array.getJSONObject(i));
                                            // As in getUserBlogs, the top flag comes from the
                                            // requested resType, not from each post's own data.
                                            unit.top = "blog-top".equals(resType);
                                            list.add(unit);
                                        }
                                        data.setList(list);
                                    }
                                }
                            }
                        } else {
                            result.setStatus(object.getString("result"));
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Log.error(AppConfig.LOG_TAG, e.toString());
        }

        return result;
    }

}
