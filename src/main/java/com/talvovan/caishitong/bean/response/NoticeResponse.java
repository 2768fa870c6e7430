/*
 * Typed response for a notice list: detail holds Notice entries, each just a title and a URL
 * string, both exposed by getters and printed by toString.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.util.List;

public class NoticeResponse extends Aresponse {

    private Detail detail;

    public Detail getDetail() {
        return detail;
    }

    public NoticeResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public class Detail {
        /**
         * No code here assigns list, so getList returns null until same-package code or reflection
         * sets it.
         */
        List<Notice> list;

        public List<Notice> getList() {
            return list;
        }
    }

    public class Notice{
        String title;
        String url;

        public String getTitle() {
            return title;
        }

        public String getUrl() {
            return url;
        }

        @Override
        public String toString() {
            return "Notice{" +
                    "title='" + title + '\'' +
                    ", url='" + url + '\'' +
                    '}';
        }
    }
}
