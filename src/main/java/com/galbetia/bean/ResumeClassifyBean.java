/*
 * Reply whose data lists the occupation and education choices as plain strings. Only data has a
 * getter, so code and msg cannot be read through this class.
 */
package com.galbetia.bean;

import java.util.List;

/**
 * 简历可选的职业与学历
 */
public class ResumeClassifyBean {
    private String code;
    private String msg;
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        private List<String> occupation;
        private List<String> education;

        public List<String> getOccupation() {
            return occupation;
        }

        public List<String> getEducation() {
            return education;
        }
    }
}
