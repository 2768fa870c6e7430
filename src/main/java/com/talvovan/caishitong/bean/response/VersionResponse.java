/*
 * Holds a version-check reply whose Detail gives a version number, a url string and a text
 * description, each read through a getter.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

public class VersionResponse extends Aresponse {
    private Detail detail;

    /**
     * Forwards the shared reply fields to the parent and keeps detail as given.
     */
    public VersionResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * Primitive int, so it reads 0, never null, when the reply carries no value.
         */
        private int versionCode; // 版本号
        private String url; // 下载地址
        private String content; // 描述

        public int getVersionCode() {
            return versionCode;
        }

        public String getUrl() {
            return url;
        }

        public String getContent() {
            return content;
        }

        /**
         * Prints all three fields for logging; an unset url or content shows as 'null'.
         */
        @Override
        public String toString() {
            return "Detail{" +
                    "versionCode=" + versionCode +
                    ", url='" + url + '\'' +
                    ", content='" + content + '\'' +
                    '}';
        }
    }
}
