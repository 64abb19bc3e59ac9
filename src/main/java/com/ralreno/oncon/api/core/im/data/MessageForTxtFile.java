/*
 * Holds one chat message's addressing, body, send time and ID, and lets a list of them be sorted
 * by send time or reported as JSON. Sorting parses the "yyyy-MM-dd HH:mm:ss" time text into
 * milliseconds on every comparison. A missing or unparseable time counts as the current moment.
 */
package com.ralreno.oncon.api.core.im.data;

import com.ralreno.core.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppConfig;

public class MessageForTxtFile implements Comparable<MessageForTxtFile>{

    public String to;
    public String from;
    public String body;
    public String time;
    public String messageId;

    /**
     * Each message becomes {"msgId", "msgTime"}. Any exception, including from a null list, is
     * logged and the array built so far is returned.
     */
    public static JSONArray getReportMsgs(ArrayList<MessageForTxtFile> mFailMsgs) {
        JSONArray datas = new JSONArray();
        try {
            for(MessageForTxtFile msg : mFailMsgs){
                JSONObject sub =new JSONObject();
                sub.put("msgId",msg.messageId);
                sub.put("msgTime",msg.time);
                datas.put(sub);
            }
        }catch (Throwable ex){
            Log.error(AppConfig.LOG_TAG,ex.getMessage(),ex);
        }
        return datas;
    }

    //日志的发送时间  yyyy-MM-dd HH:mm:ss 格式
    public long getTime(){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        // Starts at the current time, so a null time or a failed parse yields "now" rather than
        // zero.
        Date date = new Date();
        try{
            if(time != null){
                date = sdf.parse(time);
            }
        }catch(ParseException e){
            e.printStackTrace();
        }
        return date.getTime();
    }

    public void setTime(String time){
        this.time = time;
    }

    //按照时间进行排序
    @Override
    public int compareTo(MessageForTxtFile o) {
        // Uses explicit comparisons instead of subtracting the longs, so a large gap cannot
        // overflow and flip the sign. Earlier messages sort first.
        long thisTime = getTime();
        long thatTime = o.getTime();
        if(thisTime > thatTime){
            return 1;
        }
        if(thisTime < thatTime){
            return -1;
        }
        return 0;
    }

}
