/*
 * Reads compass.xml from the application's folder into a tree of chapters, each holding groups of
 * named sections, and finds a chapter by title. loadChapters picks the file, parseCompassFile
 * walks it with a pull parser, and findChapter searches the result. Titles set through the setters
 * have line breaks removed. The parser never fills CompassItem or CompassEntry.
 */
package com.tellenix.business;

import android.content.Context;
import android.util.Xml;

import com.tellenix.global.EverStarApplication;
import com.tellenix.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 *
 * 罗盘文件解析,新代码可忽略
 */
@Deprecated
public class CompassParser {

    public static class Chapter2 implements Serializable {
        private String title;
        private List<Group> groups;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title.replace("\n", "");
        }

        public List<Group> getGroups() {
            return groups;
        }
    }

    public static class Group implements Serializable {
        private String title;
        private List<Section> children;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title.replace("\n", "");
        }

        public List<Section> getChildren() {
            return children;
        }
    }

    public static class Section implements Serializable {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name.replace("\n", "");
        }
    }

    public static class CompassItem implements Serializable {
        private String code;
        private double weight;
        private int count;
        private String title;
        private List<CompassEntry> items;

        public String getTitle() {
            // Strips line breaks from the stored title on every read, changing the field itself.
            title = title.replace("\n", "");
            return title;
        }
    }

    public static class CompassEntry implements Serializable {
        private int index;
        private String label;

        public String getLabel() {
            return label;
        }
        public void setLabel(String label) {
            this.label = label;
        }

        public int getIndex() {
            return index;
        }
    }


    /***
     * 根据名称找到相应的item
     * @param name 要识别的名称
     */
    public static Chapter2 findChapter(Context context, String name) {
        List<Chapter2> list = loadChapters(context);
        // The list is never null when parsing succeeds, but a file without a compass tag gives
        // null: then no chapter matches.
        if (list == null) {
            list = loadChapters(context);
            if (list == null) return null;
        }

        Chapter2 compassItem = null;
        // Returns the first chapter in file order whose title contains name as a case-sensitive
        // substring. Searching "Anatomy" matches both "Anatomy basics" and "Applied Anatomy", so
        // whichever comes first wins.
        for (int i = 0; i < list.size(); i++) {

            compassItem = list.get(i);// 得到一章的内容

            if (compassItem.getTitle().contains(name)) {
                return compassItem;
            }

        }
        return null;

    }

    public static List<Chapter2> loadChapters(Context context) {

        List<Chapter2> mChapters=new ArrayList<Chapter2>();
        // Nothing is inserted between the folder and "Resource/compass.xml", so getFolderInSd must
        // end with a separator.
        File file = new File(EverStarApplication.appProduct.getFolderInSd() + "Resource/compass.xml");
        // A missing file yields the empty list created above, not null; only parseCompassFile can
        // produce null.
        if (file.exists()) {
            mChapters = parseCompassFile(file);

        }

        return mChapters;
    }

    public static List<Chapter2> parseCompassFile(File filePath) {
        List<Chapter2> results = new ArrayList<Chapter2>();
        try {
            FileInputStream is = new FileInputStream(filePath);
            XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例

            parser.setInput(is, "utf-8");
            // 只有读到compass节点时才创建结果列表
            results = null;

            Chapter2 compassitem = null;
            Group list = null;
            Section item = null;
            int eventType = parser.getEventType(); // 读到xml文件的开始处
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    // The expected nesting is compass, then content, then group, then child. Each
                    // start tag opens an object that the matching end tag attaches to its parent.
                    case XmlPullParser.START_TAG:

                        if (parser.getName() == null) {
                            break;
                        }
                        if (parser.getName().equals("compass")) { // 判断解析的节点名称
                            results = new ArrayList<Chapter2>();
                        } else if (parser.getName().equals("content")) {
                            compassitem = new Chapter2();
                            compassitem.groups = new ArrayList<Group>();
                            // The title is read from the event right after the start tag, so it
                            // must be text directly inside the tag. The loop's own next() then
                            // moves past that text.
                            eventType = parser.next(); // 跳转到下一个节点
                            compassitem.setTitle(parser.getText());

                        } else if (parser.getName().equals("group")) {
                            list = new Group();
                            list.children = new ArrayList<Section>();
                            eventType = parser.next(); // 跳转到下一个节点

                            list.setTitle(parser.getText());

                        } else if (parser.getName().equals("child")) {
                            item = new Section();
                            // The name comes from the tag's first attribute and is set on the
                            // field directly, so setName's line-break removal does not apply.
                            item.name = parser.getAttributeValue(0);
                        }
                        break;

                    case XmlPullParser.END_TAG:
                        if (parser.getName() == null) {
                            break;
                        }
                        if (parser.getName().equals("content")) {
                            // These adds rely on the enclosing compass, content and group start
                            // tags having created the list, chapter and group. An end tag without
                            // them throws a NullPointerException, which the catch below absorbs.
                            results.add(compassitem);
                            compassitem = null;
                        } else if (parser.getName().equals("group")) {
                            compassitem.groups.add(list);
                            list = null;
                        } else if (parser.getName().equals("child")) {
                            list.children.add(item);
                            item = null;
                        }

                        break;
                }
                eventType = parser.next(); // 跳转到下一个节点
            }
            LogUtils.info("chapterinfo", "size=" + results.size());
        } catch (Exception e) {
            // Any file or parse error is printed and swallowed. The caller then gets whatever was
            // built so far, which is null when no compass tag had been read.
            e.printStackTrace();
        }
        return results;

    }


}
