/*
 * Typed response for a list of buy entries: the common fields go to Aresponse, while detail wraps
 * a list of Buy records. Detail and Buy are non-static inner classes, so each instance keeps a
 * reference to an enclosing BuyListResponse. Buy fields are package-private with only getters, and
 * no constructor or setter in these classes assigns them; toString prints every field including
 * the nested recommendList.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class BuyListResponse extends Aresponse {
    /**
     * Package-private and assigned only by the constructor here; null if a null was passed in.
     */
    Detail detail;

    public BuyListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * Has no constructor or setter assigning list, so getList returns null unless list is set from
     * the same package or by reflection.
     */
    public class Detail {
        List<Buy> list;

        public List<Buy> getList() {
            return list;
        }
    }

    /**
     * One buy record, every field text except the trace flag. Being an inner class, Java
     * serialization of a Buy also writes its enclosing response.
     */
    public class Buy implements Serializable {
        String id;
        String name;
        String sex;
        String mobile;
        String qq;
        String provinceId;
        String cityId;
        String areaId;
        String streetId;
        String address;
        String varietyId;
        String subVarietyId;
        String brand;
        /**
         * A primitive, so an unset value reads false rather than null, unlike the other fields.
         */
        boolean trace;
        String packageStyle;
        String voluem;
        String trading; // 交易
        String tradePlace;
        String priceRange;
        String price; //交易价格
        String car; // 配送
        String time;
        String issueDate;
        String imgs; // 图片
        /**
         * Entries of SellListResponse.Sell type nested inside each buy record; toString prints
         * them through the list's own toString, and a null list prints as null.
         */
        List<SellListResponse.Sell> recommendList;

        @Override
        public String toString() {
            // Quotes each String value in single quotes; trace and recommendList are appended
            // without quotes, and a null string field prints as null.
            return "Buy{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", mobile='" + mobile + '\'' +
                    ", qq='" + qq + '\'' +
                    ", provinceId='" + provinceId + '\'' +
                    ", cityId='" + cityId + '\'' +
                    ", areaId='" + areaId + '\'' +
                    ", streetId='" + streetId + '\'' +
                    ", address='" + address + '\'' +
                    ", varietyId='" + varietyId + '\'' +
                    ", subVarietyId='" + subVarietyId + '\'' +
                    ", brand='" + brand + '\'' +
                    ", trace=" + trace +
                    ", packageStyle='" + packageStyle + '\'' +
                    ", voluem='" + voluem + '\'' +
                    ", trading='" + trading + '\'' +
                    ", tradePlace='" + tradePlace + '\'' +
                    ", priceRange='" + priceRange + '\'' +
                    ", price='" + price + '\'' +
                    ", car='" + car + '\'' +
                    ", time='" + time + '\'' +
                    ", issueDate='" + issueDate + '\'' +
                    ", imgs='" + imgs + '\'' +
                    ", recommendList=" + recommendList +
                    '}';
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSex() {
            return sex;
        }

        public String getMobile() {
            return mobile;
        }

        public String getQq() {
            return qq;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public String getAreaId() {
            return areaId;
        }

        public String getStreetId() {
            return streetId;
        }

        public String getAddress() {
            return address;
        }

        public String getVarietyId() {
            return varietyId;
        }

        public String getSubVarietyId() {
            return subVarietyId;
        }

        public String getBrand() {
            return brand;
        }

        public boolean isTrace() {
            return trace;
        }

        public String getPackageStyle() {
            return packageStyle;
        }

        public String getVoluem() {
            return voluem;
        }

        public String getTrading() {
            return trading;
        }

        public String getTradePlace() {
            return tradePlace;
        }

        public String getPriceRange() {
            return priceRange;
        }

        public String getPrice() {
            return price;
        }

        public String getCar() {
            return car;
        }

        public String getTime() {
            return time;
        }

        public String getIssueDate() {
            return issueDate;
        }

        public String getImgs() {
            return imgs;
        }

        public List<SellListResponse.Sell> getRecommendList() {
            return recommendList;
        }
    }
}
