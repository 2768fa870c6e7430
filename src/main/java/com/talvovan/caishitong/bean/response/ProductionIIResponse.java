/*
 * Typed response for production records: detail holds a list of ProductionII entries, each with
 * variety and sub-variety ids, area, allYield, price and explain as strings exposed by getters.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class ProductionIIResponse extends Aresponse {

    private Detail detail;

    public ProductionIIResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * Private and never assigned here, so getList returns null unless set reflectively.
         */
        private List<ProductionII> list;

        public List<ProductionII> getList() {
            return list;
        }
    }


    /**
     * Inner class bound to an enclosing response; Java serialization of an entry also writes that
     * response.
     */
    public class ProductionII implements Serializable {

        private String id;
        private String varietyId;
        private String subVarietyId;
        private String area;
        /**
         * Yield, area and price are unparsed text; any totals or per-area figures must be computed
         * by callers after parsing.
         */
        private String allYield;
        private String price;
        private String explain;

        @Override
        public String toString() {
            // Prints all seven fields, each quoted.
            return "ProductionII{" +
                    "id='" + id + '\'' +
                    ", varietyId='" + varietyId + '\'' +
                    ", subVarietyId='" + subVarietyId + '\'' +
                    ", area='" + area + '\'' +
                    ", allYield='" + allYield + '\'' +
                    ", price='" + price + '\'' +
                    ", explain='" + explain + '\'' +
                    '}';
        }

        public String getId() {
            return id;
        }

        public String getVarietyId() {
            return varietyId;
        }

        public String getSubVarietyId() {
            return subVarietyId;
        }

        public String getArea() {
            return area;
        }

        public String getAllYield() {
            return allYield;
        }

        public String getPrice() {
            return price;
        }

        public String getExplain() {
            return explain;
        }
    }
}
