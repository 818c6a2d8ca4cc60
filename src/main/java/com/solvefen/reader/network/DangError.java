/*
 * Throwable carrying a server status code and reason. ResultCheckFunc creates it for nonzero
 * codes, and getErrorMessage reads the reason back.
 */
package com.solvefen.reader.network;

public class DangError extends Throwable {
    private int mCode;
    private String mReason;

    public DangError(int code, String reason) {
        // Both message and cause are null, so getMessage returns null; the text is kept only in
        // mReason.
        super(null, null);
        mCode = code;
        mReason = reason;
    }

    public int getmCode() {
        return mCode;
    }

    public String getmReason() {
        return mReason;
    }

    @Override
    public String toString() {
        return "DangError code:" + mCode + " message:" + mReason;
    }
}
