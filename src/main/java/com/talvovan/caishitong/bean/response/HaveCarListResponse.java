/*
 * Typed response for a list of vehicle offers: common fields go to Aresponse and detail holds a
 * list of HaveCar records. Each HaveCar pairs a start location with a destination, plus carType,
 * fee, payment, weight and other as plain strings. Fields are package-private with getters only
 * and no assignment in these classes, so same-package code or reflection must set them; otherwise
 * every getter returns null.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class HaveCarListResponse extends Aresponse {
    /**
     * Assigned once in the constructor; getDetail returns it without checks.
     */
    private Detail detail;

    public HaveCarListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * Package-private, so code in the same package can assign it; getList returns it as is,
         * null included.
         */
        List<HaveCar> list;

        public List<HaveCar> getList() {
            return list;
        }
    }

    /**
     * Inner class: each instance holds a reference to its enclosing response, which Java
     * serialization also writes.
     */
    public class HaveCar implements Serializable {
        String id;
        String name;
        String sex;
        String mobile;
        String qq;
        /**
         * The start location is split across provinceId, cityId, areaId, streetId and a free-text
         * address; the to-prefixed fields mirror this layout for the destination.
         */
        String provinceId;
        String cityId;
        String areaId;
        String streetId;
        String address;
        String carType; // 车辆类型
        String toProvinceId;
        String toCityId;
        String toAreaId;
        String toStreetId;
        String toAddress;
        /**
         * Money and weight values are kept as text, so any arithmetic needs parsing by the caller
         * first.
         */
        String fee; // 费用
        String payment; // 付款方式
        String weight; // 载重
        String other; // 其他
        String time;

        @Override
        public String toString() {
            // Concatenates all twenty-one fields in declaration order, each quoted.
            return "NeedCarActivity{" +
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
                    ", carType='" + carType + '\'' +
                    ", toProvinceId='" + toProvinceId + '\'' +
                    ", toCityId='" + toCityId + '\'' +
                    ", toAreaId='" + toAreaId + '\'' +
                    ", toStreetId='" + toStreetId + '\'' +
                    ", toAddress='" + toAddress + '\'' +
                    ", fee='" + fee + '\'' +
                    ", payment='" + payment + '\'' +
                    ", weight='" + weight + '\'' +
                    ", other='" + other + '\'' +
                    ", time='" + time + '\'' +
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

        public String getCarType() {
            return carType;
        }

        public String getToProvinceId() {
            return toProvinceId;
        }

        public String getToCityId() {
            return toCityId;
        }

        public String getToAreaId() {
            return toAreaId;
        }

        public String getToStreetId() {
            return toStreetId;
        }

        public String getToAddress() {
            return toAddress;
        }

        public String getFee() {
            return fee;
        }

        public String getPayment() {
            return payment;
        }

        public String getWeight() {
            return weight;
        }

        public String getOther() {
            return other;
        }

        public String getTime() {
            return time;
        }
    }
}
