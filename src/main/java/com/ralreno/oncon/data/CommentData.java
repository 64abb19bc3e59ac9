package com.ralreno.oncon.data;

public class CommentData implements java.io.Serializable {
}
