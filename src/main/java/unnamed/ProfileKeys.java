package unnamed;

/**
 * Tag, attribute and entry names of the skin configuration XML.
 */
public class ProfileKeys {
    public static final String BUTTON = "button";
    public static final String BUTTON_ANIM = "anim";
    public static final String BUTTON_ANIM_DURATION = "animDuration";
    public static final String BUTTON_COLOR = "color";
    public static final String BUTTON_CORNERS = "corners";
    public static final String BUTTON_GCOLOR = "gcolor";
    public static final String BUTTON_G_SRC = "gsrc";
    public static final String BUTTON_MVCORNERS = "mvcorners";
    public static final String BUTTON_MVHGRAD = "mvhgrad";
    public static final String BUTTON_M_COLOR = "mcolor";
    public static final String BUTTON_NAME = "name";
    public static final String BUTTON_OUTLINE = "outline";
    public static final String BUTTON_S = "s";
    public static final String BUTTON_SIZE = "size";
    public static final String BUTTON_TEXT_COLOR = "textColor";
    public static final String BUTTON_WEBADDRESS = "webaddress";
    public static final String CLOUD_NAME = "cloudName";
    public static final String DATA = "data";
    public static final String EXTRA = "extra";
    public static final String EXTRA_KEY = "key";
    public static final String EXTRA_VALUE = "value";
    public static final String GROUP = "group";
    public static final String ITEM = "item";
    public static final String ITEM_COLOR = "color";
    public static final String ITEM_HGRAD = "hgrad";
    public static final String ITEM_HIGHLIGHT = "highlight";
    public static final String ITEM_HIGHLIGHT_STYLE = "highlightStyle";
    public static final String ITEM_NAME = "name";
    public static final String ITEM_S = "s";
    public static final String ITEM_SRC = "src";
    public static final String ITEM_STYLE = "style";
    public static final String ITEM_VGRAD = "vgrad";
    public static final String LAYER = "layer";
    public static final String LAYER_NAME = "name";
    public static final String LAYER_REFS = "refs";
    public static final String META = "meta";
    public static final String META_CREATED_AT = "createdAt";
    public static final String META_DESCRIPTION = "description";
    public static final String SCREEN = "screen";
    public static final String SCREEN_BGCOLOR = "bgcolor";
    public static final String SCREEN_BITMAP = "bitmap";
    public static final String SCREEN_NAME = "name";
    public static final String SECTION = "section";
    public static final String SECTION_HGRAD = "hgrad";
    public static final String SECTION_NAME = "name";
    public static final String SECTION_TEXT_COLOR = "textColor";
    public static final String feedbackIcon = "feedbackIcon";
    public static final String feedbackUrl = "feedbackUrl";
}
