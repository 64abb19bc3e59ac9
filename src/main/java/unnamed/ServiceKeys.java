/*
 * Loads skin configuration XML from app assets, a file or an unzipped skin package, and parses it
 * into a SkinParser tree. Results that parse are saved under skinTag through FriendCircleStorage.
 * Every loading path opens a stream and hands it to loadSkin or parseSkinXml, which closes it. The
 * parser walks pull events: it creates a bean on each recognised start tag, fills the bean from
 * attributes, and attaches it to its parent on the matching end tag. unzipSkinPackage,
 * hasSkinPackage and loadDefaultSkin work in the StoragePaths skin directory, and loadDefaultSkin
 * passes a fixed package file to SkinManager.
 */
package unnamed;

import android.content.Context;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.application.MyApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ServiceKeys {

	/**
	 * Used as the storage key when loadSkin saves a parsed skin.
	 */
	public static String skinTag = "oncon_skin";
	public static final String SKIN_PARSER = "oncon_skin";
	public static final String PROFILE_SERVICE = "oncon_skin";
	
	 /**
     * 从assets中获取皮肤配置文件进行加载
     */
    public static void loadSkinFromAssets(Context context, String filename) {
        InputStream input = null;
        try {
            // A missing asset throws IOException here; it is printed and nothing is saved. Once
            // opened, the stream is closed inside parseSkinXml.
            input = context.getResources().getAssets().open(filename);
            loadSkin(input);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 从assets中获取皮肤配置文件进行解析
     */
    public static SkinParser parseSkinFromAssets(Context context, String filename) {
    	SkinParser parser = null;
		try {
			// Gives null if the asset cannot be opened or the XML fails to parse; unlike
			// loadSkinFromAssets, the result is not saved.
			parser = parseSkinXml(context.getResources().getAssets().open(filename));
		} catch (IOException e) {
			e.printStackTrace();
		}
		return parser;
	}

	public static void loadSkinFromFile(File filepath) {
		InputStream input = null;
		try {
			// A missing file raises FileNotFoundException, an IOException, so it is caught below.
			input = new FileInputStream(filepath);
			loadSkin(input);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * 解压皮肤
	 */
	public static boolean unzipSkinPackage(File filepath) {
		boolean flag = false;
		try {
			String source = filepath.getAbsolutePath();
			String dest = StoragePaths.skinDir;
			// The config is loaded only if unzipping succeeded; its file name is appended straight
			// to skinDir with no separator added here.
			flag = StoragePaths.unzip(source, dest, true);
			Log.debug(AppConfig.EMPTY, "unzip is " + flag);
			if (flag) {
				loadSkinFromFile(new File(dest + "oncon-skin-config.xml"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The result reflects only the unzip; loadSkinFromFile catches its own IOExceptions, and
		// an XML parse failure only returns null there, so a failed config load leaves a true
		// flag.
		return flag;
	}
	/**
	 * 是否存在默认皮肤包
	 */
	public static boolean hasSkinPackage(){
		// Only checks that the package file exists, not that it was unzipped or is valid.
		File file = new File(StoragePaths.skinDir+"BlackFantacy"+".skin");
		return file.exists();
	}
	
	/**
	 * 应用所解析出来的配置信息，并缓存当前皮肤配置信息
	 */
	public static SkinParser loadSkin(InputStream input) {
		SkinParser parser = parseSkinXml(input);
		// When parsing fails nothing is saved, so whatever was stored under skinTag before is
		// kept.
		if (parser != null) {
			FriendCircleStorage.save(parser, skinTag, MyApplication.getApplicationInstance());
		}
		return parser;
	}
	/**
	 * 配置默认皮肤信息
	 */
	public static void loadDefaultSkin() {
		File skinFile = new File(StoragePaths.skinDir+"BlackFantacy"+".skin");
		if(!skinFile.exists()){
			return;
		}
		
		// All three listener callbacks are empty, so the outcome of applying the skin is not
		// observed here.
		SkinManager.getInstance().applySkin(skinFile.getAbsolutePath(), new ResultListener() {
			
			@Override
			public void onSuccess() {

			}
			
			@Override
			public void onStart() {

			}
			
			@Override
			public void onFailed() {

			}
		});
	}
	
	  /**
     * 解析Xml文件，出错时返回null
     */
    public static SkinParser parseSkinXml(InputStream inputStream) {
        // Returns before the try block, so there is no stream to close.
        if (inputStream == null) {
            return null;
        }
        SkinParser parser = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser xmlPullParser = factory.newPullParser();
            xmlPullParser.setInput(inputStream, "utf-8");
            // A freshly set-up pull parser starts at START_DOCUMENT, which is where the result
            // object gets created.
            int eventType = xmlPullParser.getEventType();

            // These hold the element currently open for each tag kind; end tags move them into
            // their parents and reset most of them to null.
            SkinMeta meta = null;
            ProfileData profileData = null;
            SkinExtra extra = null;
            SkinGroup skinGroup = null;
            SkinButtonBean button = null;
            SkinItem skinItem = null;
            SkinScreen screen = null;
            SkinLayer layer = null;
            SkinSection section = null;
            
            while (eventType != XmlPullParser.END_DOCUMENT) {
                // For events other than tags this is null, and equalsIgnoreCase with a null
                // argument is false, so text events match no branch.
                String nodeName = xmlPullParser.getName();
                switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    parser = new SkinParser();
                    break;
                case XmlPullParser.START_TAG:
                    if (ProfileKeys.META.equalsIgnoreCase(nodeName)) {
                        meta = new SkinMeta();
                    } else if (ProfileKeys.META_CREATED_AT.equalsIgnoreCase(nodeName)) {
                        if (meta != null) {
                            // nextText consumes the text and stops on this element's END_TAG; the
                            // next() at the loop end moves past it, so the switch never sees that
                            // end tag.
                            meta.createdAt = xmlPullParser.nextText();
                        }
                    } else if (ProfileKeys.META_DESCRIPTION.equalsIgnoreCase(nodeName)) {
                        if (meta != null) {
                            meta.description = xmlPullParser.nextText();
                        }
                    } else if (ProfileKeys.GROUP.equalsIgnoreCase(nodeName)) {
                        // Only one group is kept: each group end tag writes parser.group, so a
                        // later group replaces an earlier one.
                        skinGroup = new SkinGroup();
                    } else if (ProfileKeys.ITEM.equalsIgnoreCase(nodeName)) {
                        skinItem = new SkinItem();
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            // Each attribute's value is looked up again by its name rather than
                            // read by index.
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (ProfileKeys.ITEM_NAME.equalsIgnoreCase(name)) {
                                skinItem.name = value;
                            }
                        }
                    } else if (ProfileKeys.ITEM_STYLE.equalsIgnoreCase(nodeName)) {
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            // Style attributes go to whichever item is open; without one they are
                            // dropped.
                            if (skinItem != null) {
                                if (ProfileKeys.ITEM_SRC.equalsIgnoreCase(name)) {
                                    skinItem.src = value;
                                } else if (ProfileKeys.ITEM_HGRAD.equalsIgnoreCase(name)) {
                                    skinItem.hgrad = value;
                                } else if (ProfileKeys.ITEM_VGRAD.equalsIgnoreCase(name)) {
                                    skinItem.vgrad = value;
                                } else if (ProfileKeys.ITEM_S.equalsIgnoreCase(name)) {
                                    skinItem.s = value;
                                } else if (ProfileKeys.ITEM_COLOR.equalsIgnoreCase(name)) {
                                    skinItem.color = value;
                                }
                            }
                        }
                    } else if (ProfileKeys.ITEM_HIGHLIGHT_STYLE.equalsIgnoreCase(nodeName)) {
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (skinItem != null) {
                                if (ProfileKeys.ITEM_HIGHLIGHT.equalsIgnoreCase(name)) {
                                    skinItem.highlight = value;
                                }
                            }
                        }
                    } else if (ProfileKeys.SECTION.equalsIgnoreCase(nodeName)) {
                        // Section, button, screen, layer and extra tags read only the attributes
                        // they know; any other attribute is ignored.
                        section = new SkinSection();
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (ProfileKeys.SECTION_HGRAD.equalsIgnoreCase(name)) {
                                section.hgrad = value;
                            } else if (ProfileKeys.SECTION_NAME.equalsIgnoreCase(name)) {
                                section.name = value;
                            } else if (ProfileKeys.SECTION_TEXT_COLOR.equalsIgnoreCase(name)) {
                                section.textColor = value;
                            }
                        }
                    } else if (ProfileKeys.BUTTON.equalsIgnoreCase(nodeName)) {
                        button = new SkinButtonBean();
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (ProfileKeys.BUTTON_CORNERS.equalsIgnoreCase(name)) {
                                button.corners = value;
                            } else if (ProfileKeys.BUTTON_MVHGRAD.equalsIgnoreCase(name)) {
                                button.mvhgrad = value;
                            } else if (ProfileKeys.BUTTON_S.equalsIgnoreCase(name)) {
                                button.s = value;
                            } else if (ProfileKeys.BUTTON_OUTLINE.equalsIgnoreCase(name)) {
                                button.outline = value;
                            } else if (ProfileKeys.BUTTON_TEXT_COLOR.equalsIgnoreCase(name)) {
                                button.textColor = value;
                            } else if (ProfileKeys.BUTTON_SIZE.equalsIgnoreCase(name)) {
                                button.size = value;
                            } else if (ProfileKeys.BUTTON_G_SRC.equalsIgnoreCase(name)) {
                            	button.gSrc = value;
                            } else if (ProfileKeys.BUTTON_COLOR.equalsIgnoreCase(name)) {
                                button.color = value;
                            } else if (ProfileKeys.BUTTON_M_COLOR.equalsIgnoreCase(name)) {
                                button.mColor = value;
                            } else if (ProfileKeys.BUTTON_NAME.equalsIgnoreCase(name)) {
                                button.name = value;
                            } else if (ProfileKeys.BUTTON_MVCORNERS.equalsIgnoreCase(name)) {
                            	button.mvcorners = value;
                            } else if (ProfileKeys.BUTTON_GCOLOR.equalsIgnoreCase(name)) {
                            	button.gcolor = value;
                            } else if (ProfileKeys.BUTTON_WEBADDRESS.equalsIgnoreCase(name)) {
                            	button.webaddress = value;
                            	//将webaddress存入map
                            	WebAppCache.addresses.put(value, value);
                            } else if (ProfileKeys.BUTTON_ANIM_DURATION.equalsIgnoreCase(name)) {
                                button.animDuration = value;
                            } else if (ProfileKeys.BUTTON_ANIM.equalsIgnoreCase(name)) {
                            	// Only "true", in any letter case, turns the animation on; any
                            	// other value or a missing attribute leaves it false.
                            	button.anim = "true".equalsIgnoreCase(value);
                            }
                        }
                    } else if (ProfileKeys.SCREEN.equalsIgnoreCase(nodeName)) {
                        screen = new SkinScreen();
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (ProfileKeys.SCREEN_BITMAP.equalsIgnoreCase(name)) {
                                screen.bitmap = value;
                            } else if (ProfileKeys.SCREEN_NAME.equalsIgnoreCase(name)) {
                                screen.name = value;
                            } else if (ProfileKeys.SCREEN_BGCOLOR.equalsIgnoreCase(name)) {
                                screen.bgcolor = value;
                            }
                        }
                    } else if (ProfileKeys.LAYER.equalsIgnoreCase(nodeName)) {
                        layer = new SkinLayer();
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (ProfileKeys.LAYER_REFS.equalsIgnoreCase(name)) {
                                layer.refs = value;
                            } else if (ProfileKeys.LAYER_NAME.equalsIgnoreCase(name)) {
                                layer.name = value;
                            }
                        }
                    } else if (ProfileKeys.DATA.equalsIgnoreCase(nodeName)) {
                        // As with group, a later data element replaces an earlier one on
                        // parser.data.
                        profileData = new ProfileData();
                    } else if (ProfileKeys.EXTRA.equalsIgnoreCase(nodeName)) {
                        extra = new SkinExtra();
                        int count = xmlPullParser.getAttributeCount();
                        for (int i = 0; i < count; i++) {
                            String name = xmlPullParser.getAttributeName(i);
                            String value = xmlPullParser.getAttributeValue("", name);
                            if (ProfileKeys.EXTRA_KEY.equalsIgnoreCase(name)) {
                                extra.key = value;
                            } else if (ProfileKeys.EXTRA_VALUE.equalsIgnoreCase(name)) {
                                extra.value = value;
                            }
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Guards every end-tag branch below, so end tags seen before START_DOCUMENT
                    // are ignored.
                    if (parser == null) {
                        break;
                    }
                    if (ProfileKeys.META.equalsIgnoreCase(nodeName)) {
                        if (meta == null || parser == null)
                            break;

                        parser.meta = meta;
                    } else if (ProfileKeys.ITEM.equalsIgnoreCase(nodeName)) {
                        // An item is kept only inside a group and only with a non-empty name; an
                        // unnamed item is not cleared, so later style tags still write into it.
                        if (skinGroup != null && parser != null && skinItem != null && !StringUtils2.isEmpty(skinItem.name)) {
                            skinGroup.items.put(skinItem.name, skinItem);
                            skinItem = null;
                        }
                    } else if (ProfileKeys.GROUP.equalsIgnoreCase(nodeName)) {
                        if (skinGroup == null || parser == null)
                            break;

                        parser.group = skinGroup;

                    } else if (ProfileKeys.BUTTON.equalsIgnoreCase(nodeName)) {
                        // A button goes to the open section first, otherwise to the open screen;
                        // with neither open it is not attached and the next button tag replaces
                        // it.
                        if (section != null && parser != null && button != null) {
                            section.buttons.put(button.name, button);
                            button = null;
                        } else if (button != null && parser != null && screen != null) {
                            screen.buttons.put(button.name, button);
                            button = null;
                        }
                    } else if (ProfileKeys.SECTION.equalsIgnoreCase(nodeName)) {
                        // A section that ends while a screen is still open is not added to the
                        // parser and stays current.
                        if (section != null && parser != null && screen == null) {
                            parser.sections.put(section.name, section);
                            section = null;
                        }
                    } else if (ProfileKeys.SCREEN.equalsIgnoreCase(nodeName)) {
                        // A screen needs a non-empty name to be stored; it is keyed by that name.
                        if (screen != null && parser != null && !StringUtils2.isEmpty(screen.name)) {
                            parser.screens.put(screen.name, screen);
                            screen = null;
                        }
                    } else if (ProfileKeys.LAYER.equalsIgnoreCase(nodeName)) {
                        // Layers are attached to the open screen only when named; the screen's own
                        // end tag stores it afterwards.
                        if (screen != null && layer != null && !StringUtils2.isEmpty(layer.name)) {
                            screen.layers.put(layer.name, layer);
                            layer = null;
                        }
                    } else if (ProfileKeys.DATA.equalsIgnoreCase(nodeName)) {
                        if (profileData == null || parser == null)
                            break;
                        parser.data = profileData;

                    } else if (ProfileKeys.EXTRA.equalsIgnoreCase(nodeName)) {
                        // An extra is kept only while a data element is open and only with a
                        // non-empty key.
                        if (extra != null && profileData != null && !StringUtils2.isEmpty(extra.key)) {
                            profileData.extras.put(extra.key, extra);
                            extra = null;
                        }
                    }
                    break;
                }
                eventType = xmlPullParser.next();
            }
        } catch (XmlPullParserException e) {
            // Each failure logs and returns null, dropping any partly built result.
            Log.error(AppConfig.EMPTY, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            Log.error(AppConfig.EMPTY, e.getMessage(), e);
            return null;
        } catch (Exception e) {
            Log.error(AppConfig.EMPTY, e.getMessage(), e);
            return null;
        } finally {
            try {
                // Runs on success and on every failure path, so callers never close the stream
                // themselves.
                inputStream.close();
            } catch (IOException e) {
                Log.error(AppConfig.EMPTY, e.getMessage(), e);
            }
        }
        // Non-null for any document that parses; parts whose tags were absent stay unset.
        return parser;

    }
    
}
