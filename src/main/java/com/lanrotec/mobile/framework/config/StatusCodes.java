/*
 * Gathers the numeric result codes that callers compare answers against, often under several names
 * for the same value. Plain static constants hold the codes. Static getters and the nested
 * Accessor instance, reachable as accessor or Companion, return the same numbers, and Code wraps 0
 * as an object. The int fields are compile-time constants, so Java copies their values into the
 * calling classes; changing one needs those callers rebuilt.
 */
package com.lanrotec.mobile.framework.config;

/**
 * The status codes of the svc answers and of the app's own failures. 0 is success, under each of
 * the names the callers use; the codes the server sends are positive, the client's own negative.
 */
public final class StatusCodes {

    /**
     * All six names hold 0, so a comparison against any of them tests the same thing.
     * SUCCESS.code, Accessor.SUCCESS and the success getters below also give 0.
     */
    public static final int successCode = 0;
    public static final int STATUS_CODE_0 = 0;
    public static final int statusCode0 = 0;
    public static final int code0 = 0;
    public static final int code = 0;
    public static final int statusCode = 0;

    public static final int defaultErrorCode = -1;
    public static final int unknownErrorCode = -2;

    public static final int statusCodeNeg110110 = -110110;
    public static final int statusCodeNeg403 = -403;
    public static final int statusCodeNeg42 = -42;
    public static final int statusCode14016 = 14016;

    /**
     * The client's upload and voice failures run from -1001 to -1005, one step apart.
     */
    public static final int GetUploadSign_Error = -1001;
    public static final int Upload_Failed = -1002;
    public static final int Upload_Client_Error = -1003;
    public static final int Upload_Service_Error = -1004;
    public static final int voiceDisconnected = -1005;

    /**
     * The server's answer codes fill the unbroken range 2001 to 2014.
     */
    public static final int roomMembersLimit = 2001;
    public static final int roomFrozen = 2002;
    public static final int txtIllegal = 2003;
    public static final int roomEncrypted = 2004;
    public static final int invalidPasswordCode = 2005;
    public static final int bannedUserCode = 2006;
    public static final int roomNotExistCode = 2007;
    public static final int roomDeletedCode = 2008;
    public static final int invalidLinkCode = 2009;
    public static final int linkOutdatedCode = 2010;
    public static final int statusCode_Sensitive = 2011;
    public static final int noCreateRoomPermission = 2012;
    public static final int WithdrawFailed1 = 2013;
    public static final int WithdrawFailed2 = 2014;
    /**
     * These are aliases, not new values: first is 2001, second 2002 and third 2004. 2003
     * (txtIllegal) is not among them.
     */
    public static final int firstNoticeCode = roomMembersLimit;
    public static final int secondNoticeCode = roomFrozen;
    public static final int thirdNoticeCode = roomEncrypted;

    public static final Code SUCCESS = new Code(0);
    public static final Accessor accessor = new Accessor();
    public static final Accessor Companion = accessor;

    public static int successCode() {
        return successCode;
    }

    public static int getStatusCode_0() {
        return 0;
    }

    public static int getStatusCode0() {
        return 0;
    }

    public static int getStatusCodeNeg110110() {
        return statusCodeNeg110110;
    }

    public static int getStatusCodeNeg403() {
        return statusCodeNeg403;
    }

    public static int getStatusCodeNeg42() {
        return statusCodeNeg42;
    }

    /**
     * Unlike the getters around it, this method and getStatusCode4009 return literals that no
     * constant here names. So -4 and 4009 can only be reached through these two methods.
     */
    public static int getStatusCodeNeg4() {
        return -4;
    }

    public static int getStatusCode4009() {
        return 4009;
    }

    public static int sensitiveWordCode() {
        return statusCode_Sensitive;
    }

    public static int noCreateRoomPermissionCode() {
        return noCreateRoomPermission;
    }

    public static int getFirstNoticeCode() {
        return firstNoticeCode;
    }

    public static int getSecondNoticeCode() {
        return secondNoticeCode;
    }

    public static int getThirdNoticeCode() {
        return thirdNoticeCode;
    }

    /** A code as an object, for the callers that read SUCCESS.code. */
    public static final class Code {
        public final int code;

        /**
         * The constructor is package-private, so only this package can create Code objects;
         * SUCCESS holds 0.
         */
        Code(int code) {
            this.code = code;
        }
    }

    /** The same codes reached through an instance (accessor, Companion), with the link validities. */
    public static final class Accessor {
        /**
         * These two are static even inside Accessor, so they read as Accessor.SUCCESS (0) and
         * Accessor.UNKNOWN_ERROR (-2). The fields below belong to each instance and copy the outer
         * constants.
         */
        public static final int SUCCESS = 0;
        public static final int UNKNOWN_ERROR = unknownErrorCode;

        public final int successCode = 0;
        public final int statusCode0 = 0;
        public final int defaultErrorCode = StatusCodes.defaultErrorCode;
        public final int statusCodeNeg110110 = StatusCodes.statusCodeNeg110110;
        public final int statusCode14016 = StatusCodes.statusCode14016;
        public final int sensitiveWordCode = statusCode_Sensitive;
        public final int roomNotExistCode = StatusCodes.roomNotExistCode;
        public final int roomDeletedCode = StatusCodes.roomDeletedCode;
        public final int linkOutdatedCode = StatusCodes.linkOutdatedCode;
        public final int invalidPasswordCode = StatusCodes.invalidPasswordCode;
        public final int invalidLinkCode = StatusCodes.invalidLinkCode;
        public final int banUserCode = bannedUserCode;
        /** Link validities in hours; maxCacheMs is what a permanent link asks for. */
        public final int hours24 = 24;
        public final int hours48 = 48;
        public final int maxCacheMs = Integer.MAX_VALUE;

        /**
         * Returns the Accessor's own defaultErrorCode field, which holds the outer value -1.
         */
        public int getErrorCode() {
            return defaultErrorCode;
        }
    }
}
