/*
 * Holds a region tree in four levels, Province to City to Area to Street, under a Detail that adds
 * an int version. Each level keeps its child list in a field named list. Walking the tree means
 * calling getDetail().getList(), then getList() on each node down to Area, whose list holds Street
 * entries with no children. Every node's toString returns only its display name.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.util.List;

public class RegionResponse extends Aresponse {
    private Detail detail;

    public RegionResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * Primitive int, so it reads 0 when the reply carries no version.
         */
        private int version; // 版本
        private List<Province> list;

        public int getVersion() {
            return version;
        }

        public List<Province> getList() {
            return list;
        }
    }

    /**
     * Top node; any list in the tree may be null when unset, so callers walking it must check each
     * level.
     */
    public class Province {
        private String provinceId;
        private String province;
        private List<City> list;

        public String getProvinceId() {
            return provinceId;
        }

        public String getProvince() {
            return province;
        }

        public List<City> getList() {
            return list;
        }

        /**
         * Returns the bare name rather than a field dump, so wherever a node's string form is
         * shown it appears as its name; it returns null when the name is unset.
         */
        @Override
        public String toString() {
            return province;
        }
    }

    public class City {
        private String cityId;
        private String city;
        private List<Area> list;

        public String getCityId() {
            return cityId;
        }

        public String getCity() {
            return city;
        }

        public List<Area> getList() {
            return list;
        }

        @Override
        public String toString() {
            return city;
        }
    }

    public class Area {
        private String areaId;
        private String area;
        private List<Street> list;

        public String getAreaId() {
            return areaId;
        }

        public String getArea() {
            return area;
        }

        public List<Street> getList() {
            return list;
        }

        @Override
        public String toString() {
            return area;
        }
    }

    /**
     * Leaf level: it has no list, so a walk down the tree ends here.
     */
    public class Street {
        private String streetId;
        private String street;

        public String getStreetId() {
            return streetId;
        }

        public String getStreet() {
            return street;
        }

        @Override
        public String toString() {
            return street;
        }
    }
}
