/*
 * Plain holder for one modal page: an image source, a title and a message.
 */
package com.ralreno.core.util.js.handler;

/**
 * 正文数据
 *
 *
 */
public class PopCustomModalContentData {

    public String image;
    public String title;
    public String message;

}
