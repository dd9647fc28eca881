/*
 * Holds one page of the latest-trends list as plain public fields: status fields, a list of Trend
 * posts and a list of ExtData entries. toString exists for logging. TrendsListFragment reads code
 * and data from each page and appends the data to the list it shows. It also uses Trend ids as its
 * paging cursor.
 */
package com.caltevex.aiqingceshi.moments.trendsList;

import java.util.List;

/**
 * Description：最新动态列表帖子
 */
public class TrendsListBean {

    public int status;
    public int code;
    public String msg;
    public int array_flag;
    public List<Trend> data;
    public List<ExtData> ext_data;

    @Override
    public String toString() {
        return "TrendsListBean{" +
                "status=" + status +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", array_flag=" + array_flag +
                ", data=" + data +
                ", ext_data=" + ext_data +
                '}';
    }

    public static class Trend {

        public String utype;
        public int is_hot;
        public String avatar;
        public String gender;
        public int is_top;
        /**
         * Kept as a string. The list screen parses it to an int both for like requests and as the
         * last_id cursor for the next page.
         */
        public String id;
        public String zan_count;
        public String comments_count;
        public String time_str;
        public String visit_count;
        public String topic_id;

        public String from;
        /**
         * Set to a like status of 1 or 2 by the list screen, or to the like state returned from
         * the detail screen.
         */
        public int is_zan;
        public String content;
        public String multitext_type;
        public String title;
        public int uid;
        public String name;

        public List<String> small_attach;
        public List<String> big_attach;
        public Ext ext;

        public String topic_title;
        public List<Comments> comments;

        @Override
        public String toString() {
            // Prints only identity and topic fields, and leaves out counts, media and comments.
            return "Trend{" +
                    ", uid=" + uid +
                    ", name='" + name + '\'' +
                    ", title='" + title + '\'' +
                    ", id='" + id + '\'' +
                    ", multitext_type='" + multitext_type + '\'' +
                    ", topic_id='" + topic_id + '\'' +
                    ", topic_title='" + topic_title + '\'' +
                    '}';
        }

        public static class Ext {
            public String cover;
            public String title;
            public String url;
        }

        public static class Comments {

            public String name;
            public String content;
            public String to_name;

        }


    }

    public static class ExtData {

        public String id;
        public String title;
        public String create_time;
        /**
         * A string here, unlike the int is_top of Trend.
         */
        public String is_top;
    }
}
