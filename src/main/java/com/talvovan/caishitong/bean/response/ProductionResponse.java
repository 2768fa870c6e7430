/*
 * Holds the reply to a production-record request. The common reply fields go to Aresponse, and the
 * payload sits in a Detail that wraps a list of Production entries. Detail and Production are
 * inner (non-static) classes, so each instance is tied to an enclosing ProductionResponse. No code
 * here assigns the fields of Detail or Production, so they stay null or false until something
 * outside fills them, and only getters read them.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class ProductionResponse extends Aresponse {
    private Detail detail;

    /**
     * Forwards the shared reply fields unchanged to the parent and keeps the given detail as is; a
     * null detail is stored and later returned by getDetail.
     */
    public ProductionResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    /**
     * Payload wrapper; getList returns the stored list itself, so callers see null when no list
     * was set and can change the list in place.
     */
    public class Detail {
        private List<Production> list;

        public List<Production> getList() {
            return list;
        }
    }

    /**
     * One production record. All measures are kept as strings, including yields, area, price and
     * times, so any arithmetic or date handling must parse them first.
     */
    public class Production implements Serializable {
        private String id; // 生产记录Id
        private String varietyId; // 蔬菜ID
        private String subVarietyId; // 子品种ID
        private String plantingTime;//种植时间
        private String startTime; // 开始时间
        private String yield; // 每次产量
        private String allYield; // 产量
        private String area; // 面积
        private String endTime; // 结束时间
        /**
         * Primitive boolean, so it reads false when never set; unlike the String fields it cannot
         * be null.
         */
        private boolean trace; //是否可溯源
        private String areaBrand; // 品牌区域
        private String brand; // 品牌
        private String feature; // 特征
        private String price; // 预期价格
        private String imgs; // 属性图
        private String description; // 溯源描述

        public String getId() {
            return id;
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

        /**
         * Builds a one-line dump of every field for logging; unset String fields appear as null
         * inside the quotes, e.g. id='null'.
         */
        @Override
        public String toString() {
            return "Production{" +
                    "id='" + id + '\'' +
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
                    '}';
        }
    }
}
