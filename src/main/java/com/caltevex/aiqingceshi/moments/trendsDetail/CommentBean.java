/*
 * Read-only comment record filled by Gson from the comments endpoint. Field names match the JSON
 * keys, and absent keys leave 0 or null.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

/**
 * 动态的一条评论；to_name、to_content 不为空时是回复，user_type 为 1 是普通用户
 */
public class CommentBean {
    private int id;
    private String header;
    private String name;
    private String time_str;
    private int gender;
    private String content;
    private String to_name;
    private String to_content;
    /**
     * No setters, so values come only from deserialization.
     */
    private int user_type;

    public int getId() {
        return id;
    }

    public String getHeader() {
        return header;
    }

    public String getName() {
        return name;
    }

    public String getTime_str() {
        return time_str;
    }

    public int getGender() {
        return gender;
    }

    public String getContent() {
        return content;
    }

    public String getTo_name() {
        return to_name;
    }

    public String getTo_content() {
        return to_content;
    }

    public int getUser_type() {
        return user_type;
    }
}
