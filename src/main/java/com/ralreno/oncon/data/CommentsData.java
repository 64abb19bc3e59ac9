package com.ralreno.oncon.data;

import java.io.Serializable;
import java.util.ArrayList;

/** A page of reviews with the overall score and whether the user has reviewed already. */
public class CommentsData implements Serializable {
    public String enter_code;
    public String is_discussed;
    public String discuss_score;
    public ArrayList<CommentData> commentDatas = new ArrayList<CommentData>();
}
