/*
 * Client for a remote business-card API: each method builds a base JSON request for version "1.0"
 * with an operation name, adds its fields, and posts it to baseUrl through postJsonResult. Scan
 * and list then replace the raw JSON data in the result with parsed BusiCard objects wrapped in an
 * Object array.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.BusiCard;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusiCardService extends BaseApi {
	public static String baseUrl = ServerUrls.bctRequiredUrl;

	public BusiCardService(Context context) {
		super(context);
	}

	/**
	 * Sends the account's onconUUID plus all card fields. If anything throws, the post has not
	 * assigned a result yet, so the error is logged and a freshly built ApiResult is returned.
	 */
	public ApiResult addCard(BusiCard card) {
		ApiResult apiResult = new ApiResult();
		try {
			JSONObject entitty = buildBasicRequest("1.0", "add_busicard");
			entitty.put("onconUUID", AccountData.getInstance().getOnconUuid());
			entitty.put("name", card.name);
			entitty.put("mobile", card.mobile);
			entitty.put("enterName", card.enterName);
			entitty.put("email", card.email);
			entitty.put("positionName", card.positionName);
			entitty.put("deptName", card.deptName);
			entitty.put("style", card.style);
			apiResult = postJsonResult(baseUrl, "add_busicard", "1.0", entitty);
		} catch (Exception ex) {
			Log.e(ex);
			return apiResult;
		}

		return apiResult;
	}

	public ApiResult updateCard(BusiCard card) {
		ApiResult apiResult = new ApiResult();

		try {
			JSONObject entitty = buildBasicRequest("1.0", "update_busicard");
			// Integer.parseInt throws on a null or non-numeric key; the catch below then returns
			// the fresh ApiResult and no request is sent. Unlike addCard, no onconUUID is
			// included.
			entitty.put("primarykey", Integer.parseInt(card.primarykey));
			entitty.put("name", card.name);
			entitty.put("mobile", card.mobile);
			entitty.put("enterName", card.enterName);
			entitty.put("email", card.email);
			entitty.put("positionName", card.positionName);
			entitty.put("deptName", card.deptName);
			entitty.put("style", card.style);
			apiResult = postJsonResult(baseUrl, "update_busicard", "1.0", entitty);
		} catch (Exception ex) {
			Log.e(ex);
			return apiResult;
		}

		return apiResult;
	}

	public ApiResult deleteCard(String primarykey) {
		ApiResult apiResult = new ApiResult();

		try {
			JSONObject entitty = buildBasicRequest("1.0", "delete_busicard");
			entitty.put("primarykey", Integer.parseInt(primarykey));
			apiResult = postJsonResult(baseUrl, "delete_busicard", "1.0", entitty);

		} catch (Exception ex) {
			Log.e(ex);
			return apiResult;
		}

		return apiResult;
	}

	/**
	 * On success the result data becomes Object[]{card}, holding only the six fields read from the
	 * response's "data" object; style is left unset. Any exception, such as a missing "data" key
	 * or a non-object payload, sets error code "1" on the result.
	 */
	public ApiResult scanCard(String base64Bitmap) {
		ApiResult apiResult = new ApiResult();
		JSONObject entitty;
		try {
			entitty = buildBasicRequest("1.0", "scan_busicard");
			entitty.put("onconUUID", AccountData.getInstance().getOnconUuid());
			entitty.put("image", base64Bitmap);
			apiResult = postJsonResult(baseUrl, "scan_busicard", "1.0", entitty);
			JSONObject jsonObject;
			if (apiResult.getData() != null) {
				jsonObject = (JSONObject) apiResult.getData();
				JSONObject data = jsonObject.getJSONObject("data");
				BusiCard busiCard = new BusiCard();
				// Absent keys become empty strings rather than null; a response without "email"
				// gives email = "".
				busiCard.name = data.has("name") ? data.getString("name") : "";
				busiCard.mobile = data.has("mobile") ? data.getString("mobile") : "";
				busiCard.enterName = data.has("enterName") ? data.getString("enterName") : "";
				busiCard.email = data.has("email") ? data.getString("email") : "";
				busiCard.positionName = data.has("positionName") ? data.getString("positionName") : "";
				busiCard.deptName = data.has("deptName") ? data.getString("deptName") : "";
				apiResult.setData(new Object[] { busiCard });
			}

		} catch (Exception ex) {
			apiResult.setErrorCode("1");
		}

		return apiResult;
	}

	/**
	 * Expects a "datas" array; each element becomes a BusiCard with missing keys set to "" and
	 * pinyin derived from the name, and the list replaces the data as Object[]{list}. An empty
	 * array yields an empty list; any failure sets error code "1".
	 */
	public ApiResult listCards() {
		ApiResult apiResult = new ApiResult();

		try {
			JSONObject entitty = buildBasicRequest("1.0", "list_busicard");
			entitty.put("onconUUID", AccountData.getInstance().getOnconUuid());
			apiResult = postJsonResult(baseUrl, "list_busicard", "1.0", entitty);
			JSONObject jsonObject;
			if (apiResult.getData() != null) {
				jsonObject = (JSONObject) apiResult.getData();
				JSONArray datas = jsonObject.getJSONArray("datas");

				final int count = datas.length();
				ArrayList<BusiCard> busiCardList = new ArrayList<BusiCard>();
				for (int i = 0; i < count; i++) {
					jsonObject = datas.getJSONObject(i);
					BusiCard busiCard = new BusiCard();
					busiCard.primarykey = jsonObject.has("primarykey") ? jsonObject.getString("primarykey") : "";
					busiCard.onconUUID = jsonObject.has("onconUUID") ? jsonObject.getString("onconUUID") : "";
					busiCard.name = jsonObject.has("name") ? jsonObject.getString("name") : "";
					busiCard.pinyin = PinyinUtil.toPinyin(busiCard.name);
					busiCard.mobile = jsonObject.has("mobile") ? jsonObject.getString("mobile") : "";
					busiCard.enterName = jsonObject.has("enterName") ? jsonObject.getString("enterName") : "";
					busiCard.email = jsonObject.has("email") ? jsonObject.getString("email") : "";
					busiCard.positionName = jsonObject.has("positionName") ? jsonObject.getString("positionName") : "";
					busiCard.deptName = jsonObject.has("deptName") ? jsonObject.getString("deptName") : "";
					busiCard.style = jsonObject.has("style") ? jsonObject.getString("style") : "";
					busiCardList.add(busiCard);
				}

				apiResult.setData(new Object[] { busiCardList });

			}

		} catch (Exception ex) {
			apiResult.setErrorCode("1");
		}
		return apiResult;
	}

}
