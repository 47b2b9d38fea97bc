/*
 * Fills a CoverTheme by reflection. read walks one element, assigns its attributes to public
 * fields through set, and recurses into child elements. Tags listed in ITEM_TYPES become new List
 * or SparseArray entries. Any other child tag fills the object already in that field, or a new one
 * of the field's type. Any error, such as an unknown name or a bad number, aborts the parse.
 */
package com.sytadex.go.launcherex.theme.cover;

import android.util.SparseArray;

import org.xmlpull.v1.XmlPullParser;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 把主题配置xml读成CoverTheme。标签名和属性名就是字段名;
 * 列表/SparseArray字段的每一项是同名的一个标签(SparseArray按id存);
 * 图名列表写成逗号分隔的属性。
 */
class ThemeConfigParser {
	/**
	 * Item classes are keyed by tag name alone, so a flipAnims tag inside any config creates a
	 * FlipAnimConfig.
	 */
	private static final HashMap ITEM_TYPES = new HashMap();
	static {
		ITEM_TYPES.put("clockWidgetConfigs", ClockWidgetConfig.class);
		ITEM_TYPES.put("batteryWidgetConfigs", BatteryWidgetConfig.class);
		ITEM_TYPES.put("iconConfigs", IconConfig.class);
		ITEM_TYPES.put("dialConfigs", DialConfig.class);
		ITEM_TYPES.put("clockConfigs", ClockConfig.class);
		ITEM_TYPES.put("weatherConfigs", WeatherConfig.class);
		ITEM_TYPES.put("pageConfigs", CoverPageConfig.class);
		ITEM_TYPES.put("decorationConfigs", DecorationConfig.class);
		ITEM_TYPES.put("dialPlateConfigs", DialPlateConfig.class);
		ITEM_TYPES.put("touchEffectConfigs", TouchEffectConfig.class);
		ITEM_TYPES.put("touchParticleConfigs", TouchParticleConfig.class);
		ITEM_TYPES.put("particleConfigs", ComponentConfig.class);
		ITEM_TYPES.put("flipAnims", FlipAnimConfig.class);
	}

	static CoverTheme parse(XmlPullParser parser) throws Exception {
		// Skips the prolog to the root element, whose name is not checked; its attributes and
		// children map onto CoverTheme.
		while (parser.next() != XmlPullParser.START_TAG) {
		}
		CoverTheme theme = new CoverTheme();
		read(parser, theme);
		return theme;
	}

	/** 读当前标签的属性和子标签到bean,读到结束标签为止 */
	private static void read(XmlPullParser parser, Object bean) throws Exception {
		Class cls = bean.getClass();
		for (int i = 0; i < parser.getAttributeCount(); i++) {
			set(bean, cls.getField(parser.getAttributeName(i)), parser.getAttributeValue(i));
		}
		int type;
		// Nested reads consume their own end tags, so the first END_TAG seen here closes this
		// element.
		while ((type = parser.next()) != XmlPullParser.END_TAG) {
			if (type != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			Field field = cls.getField(name);
			Class itemType = (Class) ITEM_TYPES.get(name);
			if (itemType != null) {
				Object item = itemType.newInstance();
				read(parser, item);
				Object holder = field.get(bean);
				// SparseArray items are keyed by their id field, so a duplicate id replaces the
				// earlier entry.
				if (holder instanceof SparseArray) {
					((SparseArray) holder).put(itemType.getField("id").getInt(item), item);
				} else {
					((List) holder).add(item);
				}
			} else {
				Object child = field.get(bean);
				// Pre-created fields such as position are reused; a null one such as extraAnim
				// gets a new instance.
				if (child == null) {
					child = field.getType().newInstance();
					field.set(bean, child);
				}
				read(parser, child);
			}
		}
	}

	private static void set(Object bean, Field field, String value) throws Exception {
		Class t = field.getType();
		if (t == int.class) {
			field.setInt(bean, Integer.parseInt(value));
		} else if (t == long.class) {
			field.setLong(bean, Long.parseLong(value));
		} else if (t == float.class) {
			field.setFloat(bean, Float.parseFloat(value));
		} else if (t == boolean.class) {
			field.setBoolean(bean, Boolean.parseBoolean(value));
		} else if (t == List.class) {
			List list = new ArrayList();
			// Splits and trims the names, dropping empty ones: "a, b,,c" becomes [a, b, c].
			String[] names = value.split(",");
			for (int i = 0; i < names.length; i++) {
				if (names[i].trim().length() > 0) {
					list.add(names[i].trim());
				}
			}
			field.set(bean, list);
		} else {
			field.set(bean, value);
		}
	}
}
