/*
 * Groups the integer codes used when filing content reports into nested holder classes, one per
 * dimension: upload kind, text layout, source channel, violation reason and reported content kind.
 * The codes are plain ints. Nothing stops a value from one group being passed where another is
 * expected, and the same number can mean different things in different groups.
 */
package com.yy.mobile.framework.platform.dialog.report;

public class ReportConstant {

    /**
     * Upload kind codes run from 1 to 5 without gaps. VIDEO is 4 here but 3 in ContentType, so the
     * two groups must not be mixed.
     */
    public static class UpLoadType {

        /**
         * 语音
         */
        public static final int AUDIO = 3;

        /**
         * 朋友圈
         */
        public static final int MOMENT = 5;

        /**
         * 图片
         */
        public static final int PHOTO = 2;

        /**
         * 文字
         */
        public static final int TEXT = 1;

        /**
         * 视频
         */
        public static final int VIDEO = 4;
    }

    /**
     * Only two layouts are defined: plain text (1) and mixed image and text (2).
     */
    public static class Type {
        /**
         * 文字
         */
        public static final int TEXT = 1;

        /**
         * 图文混合
         */
        public static final int IMG_TEXT_MIX = 2;
    }

    /**
     * Source channel codes 1 to 6. PHOTO is 2 here, the same number as UpLoadType.PHOTO and
     * ContentType.PHOTO, though each group is read on its own.
     */
    public static class Channel {
        /**
         * 贴吧
         */
        public static final int TIEBA = 1;

        /**
         * 美图
         */
        public static final int PHOTO = 2;

        /**
         * 神曲
         */
        public static final int SHENQU = 3;

        /**
         * 来是
         */
        public static final int CLIENT = 4;

        /**
         * 短拍
         */
        public static final int DUANPAI = 5;

        /**
         * 电脑客户端
         */
        public static final int PC_CLIENT = 6;
    }

    /**
     * Reason codes stored into the popup dialogs' style field. ReportPopupDialog has menu rows for
     * codes 1 to 6, and FRAUD (7) has no row there.
     */
    public static class Style {

        /**
         * 【违规】政治
         */
        public static final int POLITICS = 1;

        /**
         * 【违规】暴露和低俗
         */
        public static final int VULGAR = 2;

        /**
         * 【违规】广告
         */
        public static final int ADVERTISEMENT = 3;

        /**
         * 【违规】辱骂或者传播负面情绪
         */
        public static final int ABUSE = 4;

        /**
         * 【其它】其它
         */
        public static final int OTHER = 5;

        /**
         * 【其它】语音
         */
        public static final int SOUND = 6;

        /**
         * 【其它】诱导欺诈
         */
        public static final int FRAUD = 7;

    }

    /**
     * Content kind codes 1 to 8, a separate numbering from UpLoadType; for example, MOMENT is 7
     * here but 5 there.
     */
    public static class ContentType {

        /**
         * 刷贴
         */
        public static final int TIEBA = 1;

        /**
         * 图片
         */
        public static final int PHOTO = 2;

        /**
         * 视频
         */
        public static final int VIDEO = 3;

        /**
         * 直播
         */
        public static final int LIVING = 4;

        /**
         * 评论
         */
        public static final int COMMENT = 5;

        /**
         * 弹屏
         */
        public static final int DANMU = 6;

        /**
         * 朋友圈
         */
        public static final int MOMENT = 7;

        /**
         * im聊天
         */
        public static final int IM_CONTENT = 8;
    }

    /**
     * This is a compile-time constant, so the literal is copied into every class that references
     * it. Changing it needs those callers recompiled.
     */
    public static final String REPORT_PREFIX_DUANPAI = "rpt&RA@";

}
