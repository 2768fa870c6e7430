/*
 * Typed response for experts grouped under headings: detail holds a list of Experts groups, each
 * pairing a header string with its own list of Expert records. Consumers walk two levels,
 * detail.getList() and then each group's getExperts(). Expert has the same shape as
 * ExpertListResponse.Expert but is a separate class, so values of the two types cannot stand in
 * for one another. All nested classes are inner classes and none of their private fields is
 * assigned in this code.
 */
package com.talvovan.caishitong.bean.response;

import com.talvovan.caishitong.bean.Aresponse;

import java.io.Serializable;
import java.util.List;

public class NewExpertListResponse extends Aresponse {

    private Detail detail;

    public NewExpertListResponse(String cmd, String result, String resultNote, int totalRecordNum, int pageNum, int pageNo, Detail detail) {
        super(cmd, result, resultNote, totalRecordNum, pageNum, pageNo);
        this.detail = detail;
    }

    public Detail getDetail() {
        return detail;
    }

    public class Detail {

        /**
         * Outer level of the grouping; stays null unless set reflectively, since no code here
         * assigns it.
         */
        private List<Experts> list;

        public List<Experts> getList() {
            return list;
        }
    }

    /**
     * Not Serializable, unlike Expert, so writing a group with Java serialization throws
     * NotSerializableException.
     */
    public class Experts{

        /**
         * Label for one group; experts holds the members listed under it.
         */
        private String header;
        private List<Expert> experts;

        public String getHeader() {
            return header;
        }

        public List<Expert> getExperts() {
            return experts;
        }
    }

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
        private String avatar;
        private String description;

        @Override
        public String toString() {
            // Dumps all fourteen fields in declaration order, each quoted.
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
