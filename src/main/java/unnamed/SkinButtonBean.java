package unnamed;

import java.io.Serializable;

/**
 * A button of a skin configuration: how it looks (colors, corners, size, animation) and what it
 * opens (a native screen by action, or a page by type and url).
 */
public class SkinButtonBean implements Serializable {

    private static final long serialVersionUID = 1L;

    public String name;
    public String title;
    public String titleStyle;
    public String type;
    public String action;
    public String position;
    public String slot;
    public String appid;
    public String webAppId;
    public String worksheetName;
    public String url;
    public String openUrl;
    public String urlParam;
    public String urlParams;
    public String webaddress;
    public String linkUrl;
    public String linkType;
    public String linkParam;
    public boolean skipBindCheck;
    public String color;
    public String mColor;
    public String gcolor;
    public String textColor;
    public String corners;
    public String mvcorners;
    public String mvhgrad;
    public String outline;
    public String size;
    public String s;
    public String gSrc;
    public boolean anim;
    public String animDuration;

    /** A plain web link keeps its page when shown again instead of reloading it. */
    public boolean isRefreshDisabled() {
        return ButtonType.WEB_LINK.equals(type);
    }

    /** A page whose address carries arguments is built again (not just reloaded) when shown again. */
    public boolean needsReapply() {
        return !StringUtils2.isEmpty(urlParams) || !StringUtils2.isEmpty(urlParam);
    }
}
