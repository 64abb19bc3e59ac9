/*
 * Turns a Gson tree into plain Java values with no target class. deserialize dispatches on the
 * element kind: arrays become an ArrayList, objects become a LinkedHashMap that keeps key order,
 * and scalars become Boolean, String, Integer, Long or Double. Nested elements are passed back
 * through the context as Object.class. So when the adapter is registered for Object.class, as
 * JsonCore does, each level of nesting comes back to deserialize.
 */
package com.ralreno.onloc.common.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 
 * 描述：添加兼容服务端返回数值(double) 例如： 2881944655251.2
 */
public class JsonNaturalDeserializer implements JsonDeserializer<Object> {
	/**
	 * 将jsonArray中的元素逐个转成Object
	 * 
	 * @param array
	 *            需要转换的jsonArray
	 * @param ctx
	 *            反序列化上下文
	 * @return 返回转换后的List, as the callers cast it
	 */
	private Object handleArray(JsonArray array, JsonDeserializationContext ctx) {
		List<Object> values = new ArrayList<Object>(array.size());
		for (int i = 0; i < array.size(); i++) {
			values.add(ctx.deserialize(array.get(i), Object.class));
		}
		return values;
	}

	/**
	 * 将jsonObject中的value转成Object
	 * @param object 需要转换的jsonObject
	 * @param ctx 反序列化上下文
	 * @return 返回一个转换后的key为String，value为Object的map集合
	 */
	private Object handleObject(JsonObject object,
			JsonDeserializationContext ctx) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, JsonElement> entry : object.entrySet()) {
			map.put(entry.getKey(), ctx.deserialize(entry.getValue(),
					Object.class));
		}
		return map;
	}

	/**
	 * 将基本类型转换为Boolean、String、Integer、Long或Double
	 * 
	 * @param primitive 需要转换的json基本类型
	 * @return 转换后的值
	 */
	private Object handlePrimitive(JsonPrimitive primitive) {
		if (primitive.isBoolean()) {
			return primitive.getAsBoolean();
		} else if (primitive.isString()) {
			return primitive.getAsString();
		} else {
			BigDecimal bigDec = primitive.getAsBigDecimal();
			// Find out if it is an int type
			try {
				// Throws ArithmeticException when the value has a non-zero fractional part, so 5.0
				// still counts as whole and returns Integer 5, while 2881944655251.2 falls through
				// to a double.
				bigDec.toBigIntegerExact();
				try {
					return bigDec.intValueExact();
				} catch (ArithmeticException e) {
				}
				// Reached when the whole number does not fit in an int, e.g. 3000000000 comes back
				// as a Long.
				return bigDec.longValue();
			} catch (ArithmeticException e) {
			}
			// Just return it as a double
			return bigDec.doubleValue();
		}
	}

	@Override
	public Object deserialize(JsonElement json, Type typeOfT,
			JsonDeserializationContext ctx) {
		if (json.isJsonArray()) {
			return handleArray(json.getAsJsonArray(), ctx);
		} else if (json.isJsonObject()) {
			return handleObject(json.getAsJsonObject(), ctx);
		} else if (json.isJsonPrimitive()) {
			return handlePrimitive(json.getAsJsonPrimitive());
		}
		// A JSON null is none of the three kinds and yields null.
		return null;
	}

}
