/*
 * Holds the payload of a trend-detail response, which the presenter receives wrapped in BaseBean:
 * the trend itself in active, a members list of ZanImg entries, and its comments. Nested classes
 * describe the trend body, its attached images, its optional ext block with cover, title and url,
 * and each ZanImg's head and uid.
 */
package com.caltevex.aiqingceshi.moments.trendsDetail;

import java.util.ArrayList;
import java.util.List;

public class TrendsDetailInfoBean {
    public TrendBody active;
    public List<ZanImg> members;
    public List<CommentBean> comments;

    public static class TrendBody {
        public int id;
        public String title;
        public ExtAd ext;
        public String header;
        public String name;
        public int gender;
        public String time_str;
        public String from;
        public int uid = 0;
        public int topic_id;
        public String topic_title;
        public String content;
        public int reply_count;
        /**
         * visit_count and is_focused are strings while the other counts and flags are ints, so
         * code reading them must parse or compare text.
         */
        public String visit_count;
        public int zan_count;
        public int is_zan;
        public int is_self;
        public int is_top;

        public String multitext_type;
        public ArrayList<IMage> big_attach;
        public String is_focused;
    }

    public static class IMage {
        public String url;
        public int width;
        public int height;
    }

    public static class ExtAd {
        public String cover;
        public String title;
        public String url;
    }

    public static class ZanImg {
        public String head;
        public int uid;

        public ZanImg() {

        }

        /**
         * Builds an entry from a head value and uid directly; the empty constructor leaves both
         * unset.
         */
        public ZanImg(String head, int uid) {
            this.head = head;
            this.uid = uid;
        }
    }
}
