/*
 * Holds a page of questions. Shared reply and paging fields go to Aresponse, and Detail wraps a
 * list of Question summaries, each carrying only an id, a title and a solved flag, all read
 * through getters.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class QuestionListResponse extends Aresponse {
    private Detail detail;

    /**
     * Forwards the paging values (totalRecordNum, pageNum, pageNo) unchanged; nothing here checks
     * them against the size of the list.
     */
    public QuestionListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {

        private List<Question> list; // 问题列表

        public List<Question> getList() {
            return list;
        }
    }

    public class Question implements Serializable {
        private String id; // ID
        private String title; // 标题
        /**
         * Reported by isSolved; it reads false both when the question is unanswered and when the
         * flag was never set.
         */
        private boolean isSolved; // 答复与否

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public boolean isSolved() {
            return isSolved;
        }

        @Override
        public String toString() {
            return "Question{" +
                    "id='" + id + '\'' +
                    ", title='" + title + '\'' +
                    ", isSolved=" + isSolved +
                    '}';
        }
    }
}
