package com.ralreno.onloc.common.util;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述：实现bean与Json之间的转换 
 */
public  class JsonCore {
   /**
    * 将bean转换为Json字符串
    *
    */
    public static String bean2Json(Object o){
       // Uses a default Gson, so null fields are left out of the output and a null argument yields
       // the string "null".
       Gson gson=new Gson();
       return gson.toJson(o);
    }
    /**
     * 将Gson转换为list集合
     * @param jsonStr 一个jason格式的字符串
     * @return 返回的list集合
     */
    @SuppressWarnings({ "rawtypes", "unused" })
    public static List getList(String jsonStr) {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // The custom adapter for Object turns nested JSON into Maps, Object arrays and Integer,
        // Long or Double values, not Gson's default Double-only numbers.
        gsonBuilder.registerTypeAdapter(Object.class,
                new JsonNaturalDeserializer());
        Gson gson = gsonBuilder.create();
        Object[] objArray = null;
        // The input has to be a JSON array at the top level; a null, empty or "null" string makes
        // objArray null and the method returns an empty list.
        objArray = gson.fromJson(jsonStr, Object[].class);
        List objectList = new ArrayList();
        if (objArray != null && objArray.length > 0) {
            for (int i = 0; i < objArray.length; i++) {
                objectList.add(objArray[i]);
            }
        }
        return objectList;
    }

    /**
     * 将Gson串转为对象
     * @param jsonStr 一个jason格式字符串
     * @return 返回一个jason格式转为对象后的bean
     */
    @SuppressWarnings({ "unchecked", "unused" })
    public static Object getObject(String jsonStr){
        GsonBuilder gsonBuilder = new GsonBuilder(); 
        // Same adapter as getList; a top-level JSON object comes back as a LinkedHashMap, an array
        // as a List, a number as Integer, Long or Double.
        gsonBuilder.registerTypeAdapter(Object.class, new JsonNaturalDeserializer());
        Gson gson = gsonBuilder.create(); 
        Object object = null;  
        object = gson.fromJson(jsonStr, Object.class);
        return object;
    } 
}
