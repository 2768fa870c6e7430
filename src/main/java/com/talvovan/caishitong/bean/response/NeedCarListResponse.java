/*
 * Typed response for a list of transport requests: common fields go to Aresponse and detail holds
 * a list of NeedCar records. Each NeedCar carries three location groups built the same way
 * (province, city, area and street ids plus a free-text address): the poster's own, a from group
 * and a to group, along with receiver details, payment, dateAsk and other as strings. Fields are
 * package-private with only getters; nothing in these classes assigns them.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class NeedCarListResponse extends Aresponse {
    /**
     * Set once in the constructor; getDetail hands it back unchanged, null if null was passed.
     */
    private Detail detail;

    public NeedCarListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * No constructor here assigns it; getList returns null until same-package code or
         * reflection sets it.
         */
        List<NeedCar> list;

        public List<NeedCar> getList() {
            return list;
        }
    }

    /**
     * Non-static inner class: an instance can only be created through an enclosing
     * NeedCarListResponse and keeps a reference to it, which Java serialization writes as well.
     */
    public class NeedCar implements Serializable {
        String id;
        String name;
        String sex;
        String mobile;
        String qq;
        /**
         * The poster's location; the from-prefixed and to-prefixed groups below repeat the same
         * five-part layout for pickup and delivery.
         */
        String provinceId;
        String cityId;
        String areaId;
        String streetId;
        String address;
        String carType;
        String goodsType; // 商品类型
        String fromProvinceId;
        String fromCityId;
        String fromAreaId;
        String fromStreetId;
        String fromAddress;
        String toProvinceId;
        String toCityId;
        String toAreaId;
        String toStreetId;
        String toAddress;
        /**
         * Receiver name and phone are separate from the poster's name and mobile above, so the two
         * contacts can differ.
         */
        String receiver; // 收货人
        String receiverMobile; // 收货人手机
        String payment; // 付款方式
        /**
         * Kept as raw text alongside time; nothing here parses or compares the two.
         */
        String dateAsk; //时间
        String other;

        String time;

        @Override
        public String toString() {
            // Joins all twenty-eight fields in declaration order, each in single quotes; null
            // fields print as null.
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
                    ", goodsType='" + goodsType + '\'' +
                    ", fromProvinceId='" + fromProvinceId + '\'' +
                    ", fromCityId='" + fromCityId + '\'' +
                    ", fromAreaId='" + fromAreaId + '\'' +
                    ", fromStreetId='" + fromStreetId + '\'' +
                    ", fromAddress='" + fromAddress + '\'' +
                    ", toProvinceId='" + toProvinceId + '\'' +
                    ", toCityId='" + toCityId + '\'' +
                    ", toAreaId='" + toAreaId + '\'' +
                    ", toStreetId='" + toStreetId + '\'' +
                    ", toAddress='" + toAddress + '\'' +
                    ", receiver='" + receiver + '\'' +
                    ", receiverMobile='" + receiverMobile + '\'' +
                    ", payment='" + payment + '\'' +
                    ", dateAsk='" + dateAsk + '\'' +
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

        public String getGoodsType() {
            return goodsType;
        }

        public String getFromProvinceId() {
            return fromProvinceId;
        }

        public String getFromCityId() {
            return fromCityId;
        }

        public String getFromAreaId() {
            return fromAreaId;
        }

        public String getFromStreetId() {
            return fromStreetId;
        }

        public String getFromAddress() {
            return fromAddress;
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

        public String getReceiver() {
            return receiver;
        }

        public String getReceiverMobile() {
            return receiverMobile;
        }

        public String getPayment() {
            return payment;
        }

        public String getDateAsk() {
            return dateAsk;
        }

        public String getOther() {
            return other;
        }

        public String getTime() {
            return time;
        }
    }
}
