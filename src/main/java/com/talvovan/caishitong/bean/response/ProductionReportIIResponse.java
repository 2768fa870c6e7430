/*
 * Typed response whose detail is a single price report rather than a list: the current price plus
 * comparisons against a last-year figure and a last figure, each given as a price, a difference
 * and a percentage string.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;

public class ProductionReportIIResponse extends Aresponse {

    private Detail detail;

    public ProductionReportIIResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * Serializable inner class, so its serialized form also includes the enclosing response. Its
     * private fields have no setters and are not assigned here.
     */
    public class Detail implements Serializable {

        private String price;
        private String lastYearPrice;
        /**
         * Diff and per values are stored as given; nothing here computes them from price and
         * lastYearPrice.
         */
        private String lastYearDiff;
        private String lastYearPer;
        private String lastPrice;
        private String lastDiff;
        private String lastPer;

        public String getPrice() {
            return price;
        }

        public String getLastYearPrice() {
            return lastYearPrice;
        }

        public String getLastYearDiff() {
            return lastYearDiff;
        }

        public String getLastYearPer() {
            return lastYearPer;
        }

        public String getLastPrice() {
            return lastPrice;
        }

        public String getLastDiff() {
            return lastDiff;
        }

        public String getLastPer() {
            return lastPer;
        }

        @Override
        public String toString() {
            // Prints all seven fields in declaration order, each quoted.
            return "Detail{" +
                    "price='" + price + '\'' +
                    ", lastYearPrice='" + lastYearPrice + '\'' +
                    ", lastYearDiff='" + lastYearDiff + '\'' +
                    ", lastYearPer='" + lastYearPer + '\'' +
                    ", lastPrice='" + lastPrice + '\'' +
                    ", lastDiff='" + lastDiff + '\'' +
                    ", lastPer='" + lastPer + '\'' +
                    '}';
        }
    }
}
