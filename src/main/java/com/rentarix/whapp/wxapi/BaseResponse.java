/*
 * Holds one response as a Serializable bean: a type code, an error code and message, an open id
 * and a transaction string. Values come in through one of three constructors or the setters and
 * are read back through matching getters, with no checks on any value.
 */
package com.rentarix.whapp.wxapi;

import java.io.Serializable;

public class BaseResponse implements Serializable {
    private int mRespType;
    private int mErrCode;
    private String mErrStr;
    private String mOpenId;
    private String mTransaction;

    /**
     * Leaves both int fields at 0 and all three strings null until setters fill them.
     */
    public BaseResponse() {
    }

    /**
     * Sets only the two codes, so the message, open id and transaction stay null.
     */
    public BaseResponse(int respType, int errCode) {
        mRespType = respType;
        mErrCode = errCode;
    }

    /**
     * Stores every argument as given, nulls included.
     */
    public BaseResponse(int respType, int errCode, String errStr, String openId, String transaction) {
        this.mRespType = respType;
        this.mErrCode = errCode;
        this.mErrStr = errStr;
        this.mOpenId = openId;
        this.mTransaction = transaction;
    }

    public int getRespType() {
        return mRespType;
    }

    public void setRespType(int mRespType) {
        this.mRespType = mRespType;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int mErrCode) {
        this.mErrCode = mErrCode;
    }

    public String getErrStr() {
        return mErrStr;
    }

    public void setErrStr(String mErrStr) {
        this.mErrStr = mErrStr;
    }

    public String getOpenId() {
        return mOpenId;
    }

    public void setOpenId(String mOpenId) {
        this.mOpenId = mOpenId;
    }

    public String getTransaction() {
        return mTransaction;
    }

    public void setTransaction(String mTransaction) {
        this.mTransaction = mTransaction;
    }
}
