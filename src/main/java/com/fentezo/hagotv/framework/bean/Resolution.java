/*
 * Holds one video quality configuration as a plain data object: a switch and an interval for
 * bitrate adjustment, plus a list of Resolution2Bean entries that each carry a size, rate values
 * and encoder parameters. The @SerializedName annotations are Gson's, and Gson fills fields
 * directly by reflection. So the JSON keys "encode_id" and "encode_param" map through those
 * annotations, not through the setter names. Every member is a plain getter or setter with no
 * validation, so values arrive exactly as parsed. Absent JSON fields keep Java defaults: 0 for
 * ints, null for Strings and Lists.
 */
package com.fentezo.hagotv.framework.bean;

import com.google.gson.annotations.SerializedName;
import com.yy.mobile.framework.utils.DontProguardClass;

import java.util.List;

/**
 * 清晰度类
 */

@DontProguardClass
public class Resolution {
    private int entEncode; //是否使用新的码率调控
    private int resolutionModifyInterval; //调节码率的周期间隔
    /**
     * Null when the source has no resolution2 entry; getResolution2 returns it unchanged and
     * toString prints "null", so callers must check before iterating.
     */
    private List<Resolution2Bean> resolution2;

    public int getEntEncode() {
        return entEncode;
    }

    public void setEntEncode(int entEncode) {
        this.entEncode = entEncode;
    }

    public int getResolutionModifyInterval() {
        return resolutionModifyInterval;
    }

    public void setResolutionModifyInterval(int resolutionModifyInterval) {
        this.resolutionModifyInterval = resolutionModifyInterval;
    }

    public List<Resolution2Bean> getResolution2() {
        return resolution2;
    }

    public void setResolution2(List<Resolution2Bean> resolution2) {
        this.resolution2 = resolution2;
    }

    @Override
    public String toString() {
        return "Resolution{" +
                "entEncode=" + entEncode +
                ", resolutionModifyInterval=" + resolutionModifyInterval +
                ", resolution2=" + resolution2 +
                '}';
    }

    @DontProguardClass
    public static class Resolution2Bean {
        private int key;
        /**
         * Kept as an int exactly as received; no code in this class reads it as true or false.
         */
        private int isDefault;
        private int width;
        private int height;
        private int codeRate;
        /**
         * Stored independently of codeRate and currate; no check keeps minrate at or below
         * currate, or currate at or below maxrate.
         */
        private int maxrate;
        private int currate;
        private int minrate;
        private int frameRate;
        /**
         * Gson reads the JSON key "encode_id" into this field, and setEncode_id is not involved in
         * parsing; the Java name encodeId only shows up in getEncodeId and toString.
         */
        @SerializedName(value = "encode_id")
        private int encodeId;
        private String description;
        @SerializedName(value = "encode_param")
        private String encodeParam;
        /**
         * The wildcard element type leaves Gson to choose element classes itself, so callers must
         * check and cast each element.
         */
        private List<?> modifyConfig;

        public int getKey() {
            return key;
        }

        public void setKey(int key) {
            this.key = key;
        }

        public int getIsDefault() {
            return isDefault;
        }

        public void setIsDefault(int isDefault) {
            this.isDefault = isDefault;
        }

        public int getWidth() {
            return width;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        public int getHeight() {
            return height;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public int getCodeRate() {
            return codeRate;
        }

        public void setCodeRate(int codeRate) {
            this.codeRate = codeRate;
        }

        public int getMaxrate() {
            return maxrate;
        }

        public void setMaxrate(int maxrate) {
            this.maxrate = maxrate;
        }

        public int getCurrate() {
            return currate;
        }

        public void setCurrate(int currate) {
            this.currate = currate;
        }

        public int getMinrate() {
            return minrate;
        }

        public void setMinrate(int minrate) {
            this.minrate = minrate;
        }

        public int getFrameRate() {
            return frameRate;
        }

        public void setFrameRate(int frameRate) {
            this.frameRate = frameRate;
        }

        public int getEncodeId() {
            return encodeId;
        }

        public void setEncode_id(int encodeId) {
            this.encodeId = encodeId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getEncodeParam() {
            return encodeParam;
        }

        public void setEncode_param(String encodeParam) {
            this.encodeParam = encodeParam;
        }

        public List<?> getModifyConfig() {
            return modifyConfig;
        }

        public void setModifyConfig(List<?> modifyConfig) {
            this.modifyConfig = modifyConfig;
        }

        @Override
        public String toString() {
            return "Resolution2Bean{" +
                    "key=" + key +
                    ", isDefault=" + isDefault +
                    ", width=" + width +
                    ", height=" + height +
                    ", codeRate=" + codeRate +
                    ", maxrate=" + maxrate +
                    ", currate=" + currate +
                    ", minrate=" + minrate +
                    ", frameRate=" + frameRate +
                    ", encodeId=" + encodeId +
                    ", description='" + description + '\'' +
                    ", encodeParam='" + encodeParam + '\'' +
                    ", modifyConfig=" + modifyConfig +
                    '}';
        }
    }

}
