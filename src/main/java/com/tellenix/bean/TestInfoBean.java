/*
 * Holds the exam-calendar entries as a list of NotesBean, each with a name, a date string and a
 * status code. Both classes are Serializable, because Java serialization of the outer list needs
 * every element type to be serializable.
 */
package com.tellenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Exam-calendar entries (name, date, status 1 current / 0 coming / other past).
 */
public class TestInfoBean implements Serializable {

    private List<NotesBean> notes;

    public List<NotesBean> getNotes() {
        return notes;
    }

    public static class NotesBean implements Serializable {
        private String name;
        /**
         * The date stays as unparsed text.
         */
        private String date;
        private int status;

        public String getName() {
            return name;
        }

        public String getDate() {
            return date;
        }

        public int getStatus() {
            return status;
        }
    }
}
