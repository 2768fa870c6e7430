/*
 * Holds a page of supply listings. Shared reply fields go to Aresponse, and Detail wraps a list of
 * Sell entries. Each Sell joins the seller's contact data and location ids with the same crop
 * fields as a production record, plus a date and a list of recommended purchase entries typed as
 * BuyListResponse.Buy. All fields are read only through getters, and nothing here sets them.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class SellListResponse extends Aresponse {
    private Detail detail;

    /**
     * Passes the shared reply values up unchanged and keeps detail as given, null included.
     */
    public SellListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        private List<Sell> list; // 供应信息列表

        public List<Sell> getList() {
            return list;
        }
    }

    /**
     * One supply listing; like Production, it stores every measure, time and price as a String
     * that callers must parse before doing any arithmetic.
     */
    public class Sell implements Serializable {
        private String id; // 供应信息Id
        private String name; // 姓名
        private String sex; // 性别
        private String mobile;//手机号码
        private String qq; // QQ
        /**
         * These four location ids share their names with the id fields of the Province, City, Area
         * and Street levels in RegionResponse; this class holds only the ids, not the place names.
         */
        private String provinceId; // 所在省Id
        private String cityId; // 所在城市Id
        private String areaId; //所在区域Id
        private String streetId; // 所在街道Id
        private String address; // 详细地址
        /**
         * Holds only ids; the variety and sub-variety names are not kept here.
         */
        private String varietyId; // 蔬菜ID
        private String subVarietyId; // 子品种ID
        private String plantingTime;//种植时间
        private String startTime; // 开始时间
        private String yield; // 每次产量
        private String allYield; // 产量
        private String area; // 面积
        private String endTime; // 结束时间
        /**
         * Primitive, so it reads false when never set.
         */
        private boolean trace; //是否可溯源
        private String areaBrand; // 品牌区域
        private String brand; // 品牌
        private String feature; // 特征
        private String price; // 预期价格
        private String imgs; // 属性图
        private String description; // 溯源描述
        private String time; // 日期
        /**
         * Its entries are the nested Buy type of another response class; getRecommendList returns
         * this list itself, or null if none was set.
         */
        private List<BuyListResponse.Buy> recommendList; // 推荐采购单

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

        public String getPlantingTime() {
            return plantingTime;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getYield() {
            return yield;
        }

        public String getAllYield() {
            return allYield;
        }

        public String getArea() {
            return area;
        }

        public String getEndTime() {
            return endTime;
        }

        public boolean isTrace() {
            return trace;
        }

        public String getAreaBrand() {
            return areaBrand;
        }

        public String getBrand() {
            return brand;
        }

        public String getFeature() {
            return feature;
        }

        public String getPrice() {
            return price;
        }

        public String getImgs() {
            return imgs;
        }

        public String getDescription() {
            return description;
        }

        public String getTime() {
            return time;
        }

        public List<BuyListResponse.Buy> getRecommendList() {
            return recommendList;
        }

        /**
         * Dumps every field on one line. recommendList is expanded through the list's toString, so
         * a long list gives a long string, and unset strings show as 'null'.
         */
        @Override
        public String toString() {
            return "Sell{" +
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
                    ", plantingTime='" + plantingTime + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", yield='" + yield + '\'' +
                    ", allYield='" + allYield + '\'' +
                    ", area='" + area + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", trace=" + trace +
                    ", areaBrand='" + areaBrand + '\'' +
                    ", brand='" + brand + '\'' +
                    ", feature='" + feature + '\'' +
                    ", price='" + price + '\'' +
                    ", imgs='" + imgs + '\'' +
                    ", description='" + description + '\'' +
                    ", time='" + time + '\'' +
                    ", recommendList=" + recommendList +
                    '}';
        }
    }
}
