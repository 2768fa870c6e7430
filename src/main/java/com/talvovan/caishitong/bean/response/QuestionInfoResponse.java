/*
 * Holds the reply for one question's details. The shared reply fields pass to Aresponse, and the
 * payload is a Detail carrying the question's ids, title, content and images along with a list of
 * RevertInfo answers. Both nested types are inner classes bound to an enclosing response and
 * expose read-only getters. Nothing here populates them, so unset fields stay null or false.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class QuestionInfoResponse extends Aresponse {
    private Detail detail;

    /**
     * Passes the six shared reply fields straight to the parent and keeps detail by reference.
     */
    public QuestionInfoResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * Here Detail is the question itself rather than a bare list wrapper, with its replies nested
     * in list.
     */
    public class Detail {
        private String id; // ID
        private String varietyId;
        private String subVarietyId;
        private String title; // 标题
        private String content; // 内容
        private String imgs; // 图片
        private List<RevertInfo> list;

        public String getId() {
            return id;
        }

        public String getVarietyId() {
            return varietyId;
        }

        public String getSubVarietyId() {
            return subVarietyId;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getImgs() {
            return imgs;
        }

        public List<RevertInfo> getList() {
            return list;
        }

        /**
         * Prints the reply list through the list's own toString, so each RevertInfo is expanded
         * inline; a null list prints as list=null.
         */
        @Override
        public String toString() {
            return "Detail{" +
                    "id='" + id + '\'' +
                    ", varietyId='" + varietyId + '\'' +
                    ", subVarietyId='" + subVarietyId + '\'' +
                    ", title='" + title + '\'' +
                    ", content='" + content + '\'' +
                    ", imgs='" + imgs + '\'' +
                    ", list=" + list +
                    '}';
        }
    }

    /**
     * One answer to the question, holding the replier's profile beside the reply text and images.
     */
    public class RevertInfo implements Serializable {
        private String id; // ID
        private String name; // 姓名
        private String avatar; // 头像
        private String education; // 学历
        private String study; // 专攻
        /**
         * The getter is also named isExpert, matching the field; as a primitive it defaults to
         * false.
         */
        private boolean isExpert; // 是否专家
        private String reply; // 答复内容
        private String imgs; // 答复图片

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getEducation() {
            return education;
        }

        public String getStudy() {
            return study;
        }

        public boolean isExpert() {
            return isExpert;
        }

        public String getReply() {
            return reply;
        }

        public String getImgs() {
            return imgs;
        }

        @Override
        public String toString() {
            return "RevertInfo{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", education='" + education + '\'' +
                    ", study='" + study + '\'' +
                    ", isExpert=" + isExpert +
                    ", reply='" + reply + '\'' +
                    ", imgs='" + imgs + '\'' +
                    '}';
        }
    }
}
