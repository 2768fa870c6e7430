/*
 * Typed response for collected price entries: common fields go to Aresponse and detail holds a
 * list of PriceCollection records. Each record keeps a market and a marketPrice next to its own
 * price, together with voluem, origin and a contact name and mobile, all as strings.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class PriceCollectionResponse extends Aresponse {

    private Detail detail;

    public PriceCollectionResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * Private with no setter, so it stays null unless set reflectively.
         */
        private List<PriceCollection> list;

        public List<PriceCollection> getList() {
            return list;
        }
    }


    /**
     * Inner class: serializing a record also writes its enclosing response, so that object has to
     * be serializable too.
     */
    public class PriceCollection implements Serializable {

        private String id;
        /**
         * The variety is identified by ids only; no names for them are held here.
         */
        private String varietyId;
        private String subVarietyId;
        private String packageStyle;
        private String market;
        /**
         * Both prices are text, so comparing marketPrice with price means parsing them first.
         */
        private String marketPrice;
        private String price;
        private String voluem;
        private String origin;
        private String name;
        private String mobile;

        @Override
        public String toString() {
            // Prints all eleven fields in declaration order, each quoted.
            return "PriceCollection{" +
                    "id='" + id + '\'' +
                    ", varietyId='" + varietyId + '\'' +
                    ", subVarietyId='" + subVarietyId + '\'' +
                    ", packageStyle='" + packageStyle + '\'' +
                    ", market='" + market + '\'' +
                    ", marketPrice='" + marketPrice + '\'' +
                    ", price='" + price + '\'' +
                    ", voluem='" + voluem + '\'' +
                    ", origin='" + origin + '\'' +
                    ", name='" + name + '\'' +
                    ", mobile='" + mobile + '\'' +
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

        public String getPackageStyle() {
            return packageStyle;
        }

        public String getMarket() {
            return market;
        }

        public String getMarketPrice() {
            return marketPrice;
        }

        public String getPrice() {
            return price;
        }

        public String getVoluem() {
            return voluem;
        }

        public String getOrigin() {
            return origin;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }
    }
}
