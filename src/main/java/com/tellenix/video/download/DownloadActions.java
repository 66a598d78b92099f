/*
 * Two enums naming batch and per-video download commands, each with a fixed numeric code and a
 * text label.
 */
package com.tellenix.video.download;

import java.io.Serializable;

public class DownloadActions implements Serializable {
    public enum BatchAction implements Serializable{
        /**
         * Codes are explicit and skip values, so getCode differs from ordinal(): CancelAll has
         * code 3 but ordinal 2.
         */
        StartAll(0, "StartAll"),
        PauseAll(1, "PauseAll"),
        CancelAll(3, "CancleAll");

        private int code;

        private String label;

        private BatchAction(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }

    public enum DownloadAction implements Serializable{
        Download(0, "Add2Queue"),
        Pause(1, "Pause"),
        Resume(2, "Resume"),
        /**
         * Cancel has code 5 but ordinal 3, so use getCode rather than ordinal() wherever the
         * number matters.
         */
        Cancel(5, "Cancel"),
        ErrorRetry(6, "ErrorRetry");

        private int code;

        private String label;

        private DownloadAction(int code, String label) {
            this.code = code;
            this.label = label;
        }

        public int getCode() {
            return code;
        }

        public String getLabel() {
            return label;
        }
    }
}
