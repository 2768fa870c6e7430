/*
 * Holds the fields common to every API reply: command name, result code and note, and paging
 * counts. They are set once in the constructor and read through getters only.
 */
package com.talvovan.caishitong.bean;

import java.io.Serializable;

/**
 * 接口返回基类
 */
public class Aresponse implements Serializable {
    private static final long serialVersionUID = 1L;
    private String cmd; // 命令
    /**
     * Held as a string, so callers compare it with "0".equals(...) rather than as a number.
     */
    private String result; // 结果 0成功
    private String resultNote; // 结果说明
    private int totalRecordNum; // 总记录数
    /**
     * HaveCarListFragment reads pageNo from 0 and stops paging once pageNo >= pageNum - 1.
     */
    private int pageNum; // 总页数
    private int pageNo; // 当前页

    public Aresponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo) {
        this.cmd = cmd;
        this.result = result;
        this.resultNote = resultNote;
        this.totalRecordNum = totalRecordNum;
        this.pageNum = pageNum;
        this.pageNo = pageNo;
    }

    public String getCmd() {
        return cmd;
    }

    public String getResult() {
        return result;
    }

    public String getResultNote() {
        return resultNote;
    }

    public int getTotalRecordNum() {
        return totalRecordNum;
    }

    public int getPageNum() {
        return pageNum;
    }

    public int getPageNo() {
        return pageNo;
    }
}
