/*
 * Model of the lesson map: a lock setting and a list of classes, each with a detail, a lock flag,
 * test and video counters, and chapters. It has no setters or constructor arguments, so its fields
 * can only be filled reflectively, by a parser such as Gson. Unlike most beans here, neither it
 * nor its nested classes implement Serializable, so they cannot be put into an Intent as
 * Serializable extras.
 */
package com.tellenix.bean;

import java.util.List;

/**
 * 听课地图：各课时 (class) 及其章节、进度
 */
public class MapTestBean {

    private int lockSetting;
    private List<ClassesBean> classes;

    public int getLockSetting() {
        return lockSetting;
    }

    public List<ClassesBean> getClasses() {
        return classes;
    }

    /**
     * Counters default to 0 when missing. A caller computing a ratio such as testOverCount /
     * testCount must guard against testCount 0, since integer division by zero throws.
     */
    public static class ClassesBean {
        private int classId;
        private int parentId;
        private String classDesc;
        /**
         * Null if the JSON has no detail, and getDetail().getName() then throws
         * NullPointerException.
         */
        private DetailBean detail;
        /**
         * A primitive boolean, so an absent key reads as false.
         */
        private boolean classLock;
        private int testCount;
        private int testOverCount;
        private int videoCount;
        private int videoOverCount;
        private int videoClassProgress;
        private int videoProgressRand;
        /**
         * Null when the key is missing. Check it before iterating.
         */
        private List<ChaptersBean> chapters;

        public int getClassId() {
            return classId;
        }

        public int getParentId() {
            return parentId;
        }

        public String getClassDesc() {
            return classDesc;
        }

        public DetailBean getDetail() {
            return detail;
        }

        public boolean isClassLock() {
            return classLock;
        }

        public int getTestCount() {
            return testCount;
        }

        public int getTestOverCount() {
            return testOverCount;
        }

        public int getVideoCount() {
            return videoCount;
        }

        public int getVideoOverCount() {
            return videoOverCount;
        }

        public int getVideoClassProgress() {
            return videoClassProgress;
        }

        public int getVideoProgressRand() {
            return videoProgressRand;
        }

        public List<ChaptersBean> getChapters() {
            return chapters;
        }

        public static class DetailBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class ChaptersBean {
            private int chapterId;
            private String chapterName;

            public int getChapterId() {
                return chapterId;
            }

            public String getChapterName() {
                return chapterName;
            }
        }
    }
}
