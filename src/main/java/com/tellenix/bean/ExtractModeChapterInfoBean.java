/*
 * Serializable model of a drawn test: test holds only the name, and questions is a list of untyped
 * entries.
 */
package com.tellenix.bean;

import java.io.Serializable;
import java.util.List;

/**
 * A server-drawn test (ExtractMode): its name and its questions.
 */
public class ExtractModeChapterInfoBean implements Serializable {

    private TestBean test;
    /**
     * Declared as Object, so Gson fills it with generic values (maps, lists, strings, doubles),
     * and callers must convert each entry.
     */
    private List<Object> questions;

    public TestBean getTest() {
        return test;
    }

    public List<Object> getQuestions() {
        return questions;
    }

    public static class TestBean implements Serializable {
        private String testName;

        public String getTestName() {
            return testName;
        }
    }
}
