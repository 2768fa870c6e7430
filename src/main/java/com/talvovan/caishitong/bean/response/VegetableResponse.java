/*
 * Holds the vegetable catalogue as a two-level tree. Detail carries an int version and a list of
 * Variety, and each Variety holds its SubVariety entries in list. Both node types return only
 * their names from toString, and a null list at either level means nothing was set.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.util.List;

public class VegetableResponse extends Aresponse {
    private Detail detail;

    public VegetableResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {
        /**
         * Reads 0 when unset, since it is a primitive int.
         */
        private int version; // 版本
        private List<Variety> list; // 品种

        public int getVersion() {
            return version;
        }

        public List<Variety> getList() {
            return list;
        }
    }

    public class Variety {
        private String varietyId; // 品种Id
        private String variety; // 品种
        private List<SubVariety> list; // 子品种

        public String getVarietyId() {
            return varietyId;
        }

        public String getVariety() {
            return variety;
        }

        public List<SubVariety> getList() {
            return list;
        }

        /**
         * Returns the bare variety name, or null when it is unset, rather than a dump of the
         * fields.
         */
        @Override
        public String toString() {
            return variety;
        }
    }

    /**
     * Leaf level with no child list; its id field shares its name with the subVarietyId field of
     * the production and sell records.
     */
    public class SubVariety {
        private String subVarietyId; // 子品种ID
        private String subVariety; // 子品种

        public String getSubVarietyId() {
            return subVarietyId;
        }

        public String getSubVariety() {
            return subVariety;
        }

        @Override
        public String toString() {
            return subVariety;
        }
    }
}
