// Replacement for the Qiniu upload SDK: the outcome of one upload request.
package com.qiniu.android.http;

import java.util.Locale;

public final class ResponseInfo {
    public static final int Cancelled = -2;
    public static final int NetworkError = -1;
    public static final int InvalidFile = -3;
    public static final int InvalidArgument = -4;

    public final int statusCode;
    public final String reqId;
    public final String host;
    public final double duration;
    public final String error;

    public ResponseInfo(int statusCode, String reqId, String host, double duration, String error) {
        this.statusCode = statusCode;
        this.reqId = reqId;
        this.host = host;
        this.duration = duration;
        this.error = error;
    }

    /**
     * Status 200 with no error is enough here, while the Qiniu SDK's check also requires a request
     * id or response.
     */
    public boolean isOK() {
        return statusCode == 200 && error == null;
    }

    @Override
    public String toString() {
        return String.format(Locale.ENGLISH, "{ResponseInfo:%s, status:%d, reqId:%s, host:%s, duration:%.3f s, error:%s}",
                super.toString(), statusCode, reqId, host, duration, error);
    }
}
