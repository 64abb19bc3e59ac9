package com.ralreno.oncon.data;

public class CommentsData implements java.io.Serializable {
}
