/*
 * Extends the common reply with the logged-in user's profile; the constructor passes the six
 * common fields to Aresponse and stores the profile. The nested Detail carries identity, contact
 * details, region IDs, address, workplace, avatar and rank. Most of its fields have setters, so
 * the profile can be edited in place, while uid, avatar and rank can only be read.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

/**
 * 登录返回，detail为用户资料
 */
public class LoginResponse extends Aresponse {
    private Detail detail;

    public LoginResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    /**
     * Returns the held Detail itself, so changes made through its setters are seen by every later
     * getDetail call.
     */
    public Detail getDetail() {
        return detail;
    }

    /**
     * 用户资料
     */
    public class Detail {
        /**
         * Detail is a non-static inner class, so building one with new needs an enclosing
         * LoginResponse instance.
         */
        private String uid;
        private String name; // 姓名
        private String sex; // 性别
        private String mobile; // 手机
        private String telephone; // 电话
        private String email;
        private String qq;
        /**
         * These region fields hold IDs, not names, from province down to street.
         */
        private String provinceId;
        private String cityId;
        private String areaId;
        private String streetId;
        private String address; // 地址
        private String company; // 单位
        private String duty; // 职务
        private String avatar; // 头像
        /**
         * The only numeric field; it stays 0 if never set.
         */
        private int rank; // 用户等级

        public String getUid() {
            return uid;
        }

        public String getName() {
            return name;
        }

        /**
         * Setters store the value as given without checks, so null is kept as null.
         */
        public void setName(String name) {
            this.name = name;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getTelephone() {
            return telephone;
        }

        public void setTelephone(String telephone) {
            this.telephone = telephone;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getQq() {
            return qq;
        }

        public void setQq(String qq) {
            this.qq = qq;
        }

        public String getProvinceId() {
            return provinceId;
        }

        public void setProvinceId(String provinceId) {
            this.provinceId = provinceId;
        }

        public String getCityId() {
            return cityId;
        }

        public void setCityId(String cityId) {
            this.cityId = cityId;
        }

        public String getAreaId() {
            return areaId;
        }

        public void setAreaId(String areaId) {
            this.areaId = areaId;
        }

        public String getStreetId() {
            return streetId;
        }

        public void setStreetId(String streetId) {
            this.streetId = streetId;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getRank() {
            return rank;
        }
    }
}
