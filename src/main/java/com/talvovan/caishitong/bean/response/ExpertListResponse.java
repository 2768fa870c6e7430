/*
 * Typed response for an expert list: common fields go to Aresponse and detail holds a list of
 * Expert records. Expert values are private with getters only, and no code in these classes
 * assigns them, so they stay null unless set by reflection. Both nested classes are non-static
 * inner classes bound to an enclosing ExpertListResponse.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class ExpertListResponse extends Aresponse {

    /**
     * Set only by the constructor and returned as is by getDetail.
     */
    private Detail detail;

    public ExpertListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {

        /**
         * Private with no setter or constructor, so getList returns null unless list is set
         * reflectively.
         */
        private List<Expert> list;

        public List<Expert> getList() {
            return list;
        }
    }



    /**
     * One expert record, every field a String. Serializable, but as an inner class its serialized
     * form also includes the enclosing response.
     */
    public class Expert implements Serializable {

        private String id;
        private String name;
        private String sex;
        private String area;
        private String company;
        private String duty;
        private String jobTitle;
        private String education;
        private String email;
        private String study;
        private String qq;
        private String label;
        /**
         * Stored as an unparsed String; nothing here resolves or checks it.
         */
        private String avatar;
        private String description;

        @Override
        public String toString() {
            // Builds a single-line dump of all fourteen fields, each quoted; a null field appears
            // as null.
            return "Question{" +
                    "id='" + id + '\'' +
                    ", name='" + name + '\'' +
                    ", sex='" + sex + '\'' +
                    ", area='" + area + '\'' +
                    ", company='" + company + '\'' +
                    ", duty='" + duty + '\'' +
                    ", jobTitle='" + jobTitle + '\'' +
                    ", education='" + education + '\'' +
                    ", email='" + email + '\'' +
                    ", study='" + study + '\'' +
                    ", qq='" + qq + '\'' +
                    ", label='" + label + '\'' +
                    ", avatar='" + avatar + '\'' +
                    ", description='" + description + '\'' +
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

        public String getArea() {
            return area;
        }

        public String getCompany() {
            return company;
        }

        public String getDuty() {
            return duty;
        }

        public String getJobTitle() {
            return jobTitle;
        }

        public String getEducation() {
            return education;
        }

        public String getEmail() {
            return email;
        }

        public String getStudy() {
            return study;
        }

        public String getQq() {
            return qq;
        }

        public String getLabel() {
            return label;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getDescription() {
            return description;
        }
    }
}
