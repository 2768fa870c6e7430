/*
 * Response carrying a single detail string next to the common fields, which are passed unchanged
 * to Aresponse; detail is final and set only in the constructor.
 */
package com.talvovan.caishitong.bean;

public class  Cresponse extends Aresponse {
    private static final long serialVersionUID = 1L;
    private final String detail;
    public Cresponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, String detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public String getDetail() {
        return detail;
    }
}
