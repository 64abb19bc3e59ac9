package com.ralreno.oncon.data;

import java.io.Serializable;

/** One review of an app or a merchant: the reviewer, the text, the score and when it was made. */
public class CommentData implements Serializable {
    public String id;
    public String appid;
    public String title;
    public String content;
    public String mobile;
    public String user_name;
    public String create_date;
    public String grade;
    public String score;
    public String isanonymous;
    public String states;
    public String thumbTimes;
}
