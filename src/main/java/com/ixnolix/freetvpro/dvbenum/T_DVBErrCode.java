/*
 * Lists native result codes in ordinal order with OK at 0; isCheck reports success only for 0.
 */
package com.ixnolix.freetvpro.dvbenum;

public enum T_DVBErrCode {
    OK,
    ERR_COMMON,
    ERR_INVALID,
    ERR_MISMATCH,
    ERR_RESOURCE;

    public static boolean isCheck(int err) {
        boolean ret;
        if (err == T_DVBErrCode.OK.ordinal()) {
            ret = true;
        } else {
            ret = false;
        }
        return ret;
    }
};
