/*
 * Serializable model of one group entry read from JSON, with helpers that turn its label colour
 * into a drawable. parseFromJson fills the string fields and parseItems fills the items list from
 * a separate JSON array; both catch and log any failure instead of throwing. buildBackground
 * combines parseLabelColor with the dp2 dimension to make an outlined, rounded border. Equality
 * and hashing use the same eight descriptive fields, so two entries parsed from identical JSON
 * compare equal even when their item lists differ.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class GroupType implements Serializable {
    public static final String KIND_TYPE_2 = "2";
    public static final String KIND_TYPE_3 = "3";

    public String groupCode; // 技能组代码
    public String roomType; // 技能组类型
    public String roomTypeName; // 技能组名称
    public String roomTypeLabel; // 技能组标签
    public String roomTypeSort; // 技能组序号
    public String roomTypeRemark; // 技能组描述
    public String roomTypeImage; // 技能组图片
    public String roomTypeHot; // 技能组热度
    public String roomTypeKind; // 技能组种类
    public String roomTypeDescImage; // 技能组介绍图片
    public String roomTypeDesc; // 技能组介绍描述
    public String lang; // 多语言
    public String roomTypeLabelColor; // 技能组标签颜色
    public String createTime; // 创建时间
    /**
     * Filled only by parseItems; parseFromJson leaves it untouched.
     */
    public List<RoomItem> items = new ArrayList<>();
    public List<GroupTypeDetail> details = new ArrayList<>();


    /**
     * Each key is read only when present and is otherwise set to an empty string, so after a
     * successful call no field is null. If a getString call throws, the catch logs it; fields
     * before that point are already overwritten and fields after it keep their earlier values.
     */
    public void parseFromJson(JSONObject item) {
        try {
            groupCode = item.has("groupCode") ? item.getString("groupCode") : "";
            roomType = item.has("roomType") ? item.getString("roomType") : "";
            roomTypeName = item.has("roomTypeName") ? item.getString("roomTypeName") : "";
            roomTypeLabel = item.has("roomTypeLabel") ? item.getString("roomTypeLabel") : "";
            roomTypeSort = item.has("roomTypeSort") ? item.getString("roomTypeSort") : "";
            roomTypeRemark = item.has("roomTypeRemark") ? item.getString("roomTypeRemark") : "";
            roomTypeImage = item.has("roomTypeImage") ? item.getString("roomTypeImage") : "";
            roomTypeHot = item.has("roomTypeHot") ? item.getString("roomTypeHot") : "";
            roomTypeKind = item.has("roomTypeKind") ? item.getString("roomTypeKind") : "";
            roomTypeDescImage = item.has("roomTypeDescImage") ? item.getString("roomTypeDescImage") : "";
            roomTypeDesc = item.has("roomTypeDesc") ? item.getString("roomTypeDesc") : "";
            lang = item.has("lang") ? item.getString("lang") : "";
            roomTypeLabelColor = item.has("roomTypeLabelColor") ? item.getString("roomTypeLabelColor") : "";

            createTime = item.has("createTime") ? item.getString("createTime") : "";
        } catch (Throwable e) {
            Log.error(e);
        }
    }


    /**
     * Builds an outline-only drawable: a 2-pixel stroke in the label colour, no fill set, and
     * corners rounded by the pixel size of R.dimen.dp2, the same value getDp2Size returns. A new
     * drawable is created on each call.
     */
    public GradientDrawable buildBackground() {
        int color = parseLabelColor();
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setStroke(2, color);
        gradientDrawable.setCornerRadius(MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.dp2));
        return gradientDrawable;
    }

    /**
     * Color.parseColor accepts forms such as "#RRGGBB" and "#AARRGGBB"; for an empty, null or
     * malformed label colour it throws, and the catch logs it and falls back to blue. Example:
     * "#FF0000" gives opaque red, while "zz" gives Color.BLUE.
     */
    public int parseLabelColor() {
        int color;
        try {
            color = Color.parseColor(roomTypeLabelColor);
        } catch (Exception e) {
            Log.error(e);
            color = Color.BLUE;
        }
        return color;
    }

    /**
     * Only eight fields are compared; groupCode, the sort order, the heat value, the description
     * text and image, createTime and both lists are ignored.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact class, so an instance of a subclass never equals a GroupType.
        if (o == null || GroupType.class != o.getClass()) return false;
        GroupType groupType = (GroupType) o;
        return Objects.equals(roomType, groupType.roomType)
                && Objects.equals(roomTypeName, groupType.roomTypeName)
                && Objects.equals(roomTypeLabel, groupType.roomTypeLabel)
                && Objects.equals(roomTypeRemark, groupType.roomTypeRemark)
                && Objects.equals(roomTypeImage, groupType.roomTypeImage)
                && Objects.equals(roomTypeKind, groupType.roomTypeKind)
                && Objects.equals(lang, groupType.lang)
                && Objects.equals(roomTypeLabelColor, groupType.roomTypeLabelColor);
    }

    /**
     * Hashes exactly the fields that equals compares, which keeps equal objects' hash codes equal;
     * changing the field set of either method requires the same change in the other.
     */
    @Override
    public int hashCode() {
        return Objects.hash(roomType, roomTypeName, roomTypeLabel, roomTypeRemark, roomTypeImage, roomTypeKind, lang, roomTypeLabelColor);
    }


    /**
     * The list is cleared before parsing, so each call replaces the items rather than appending.
     * If parsing fails at index k, items keeps entries 0 to k-1; a null array fails right after
     * the clear and leaves the list empty.
     */
    public void parseItems(JSONArray array) {
        try {
            items.clear();
            for (int i = 0; i < array.length(); i++) {
                RoomItem currentItem = new RoomItem();
                currentItem.parseFromJson(array.getJSONObject(i));
                items.add(currentItem);
            }
        } catch (Throwable e) {
            Log.error(e);
        }
    }


    /**
     * Pixel size of R.dimen.dp2 for the current resources, the same value buildBackground uses as
     * its corner radius.
     */
    public int getDp2Size() {
        return MyApplication.getApplicationInstance().getResources().getDimensionPixelSize(R.dimen.dp2);
    }
}
