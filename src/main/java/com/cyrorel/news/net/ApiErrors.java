/*
 * Turns every request failure into an ApiException through toApiException. ResultUnwrapFunction,
 * used in map, raises BusinessException for a non-success Result code, and ErrorResumeFunction,
 * used in onErrorResumeNext, converts whatever error reaches it. The resume step must come after
 * the map so that business errors are converted as well.
 */
package com.cyrorel.news.net;

import com.google.gson.JsonParseException;
import com.cyrorel.news.bean.Result;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.io.IOException;

import org.json.JSONException;

import retrofit2.HttpException;

/**
 * Error model of the Retrofit/Rx path: every failure reaches a subscriber as an ApiException
 * carrying a code and a message to show.
 */
public class ApiErrors {
    /**
     * Local codes for failures that have no server code; BusinessException carries the server's
     * own code instead.
     */
    public static final String CODE_UNKNOWN = "1000";
    public static final String CODE_PARSE = "1001";
    public static final String CODE_NETWORK = "1002";
    public static final String CODE_HTTP = "1003";

    public static class ApiException extends RuntimeException {
        public final String code;

        public ApiException(Throwable cause, String code, String desc) {
            super(desc, cause);
            this.code = code;
        }
    }

    /**
     * A response whose code is not "000000".
     */
    public static class BusinessException extends RuntimeException {
        public final String code;
        public final String desc;

        public BusinessException(String code, String desc) {
            super(desc);
            this.code = code;
            this.desc = desc;
        }
    }

    public static ApiException toApiException(Throwable e) {
        // An error that is already converted is returned as it is, so converting twice gives the
        // same object.
        if (e instanceof ApiException) {
            return (ApiException) e;
        }
        if (e instanceof BusinessException) {
            BusinessException be = (BusinessException) e;
            return new ApiException(e, be.code, be.desc);
        }
        if (e instanceof HttpException) {
            // For example, a 404 response gives CODE_HTTP and a message with 404 in parentheses.
            return new ApiException(e, CODE_HTTP, "网络错误(" + ((HttpException) e).code() + ")");
        }
        if (e instanceof JsonParseException || e instanceof JSONException) {
            return new ApiException(e, CODE_PARSE, "数据解析错误");
        }
        if (e instanceof IOException) {
            return new ApiException(e, CODE_NETWORK, "网络连接失败，请稍后重试");
        }
        // Anything not matched above, including plain runtime exceptions, gets CODE_UNKNOWN.
        return new ApiException(e, CODE_UNKNOWN, "未知错误");
    }

    /**
     * For onErrorResumeNext: turns any error into an ApiException.
     */
    public static class ErrorResumeFunction<T> implements Function<Throwable, ObservableSource<T>> {
        @Override
        public ObservableSource<T> apply(Throwable throwable) throws Exception {
            return Observable.error(toApiException(throwable));
        }
    }

    /**
     * For map: the payload of a successful Result, a BusinessException otherwise.
     */
    public static class ResultUnwrapFunction<T> implements Function<Result<T>, T> {
        @Override
        public T apply(Result<T> result) throws Exception {
            // A null code fails the equals check too and becomes a BusinessException with a null
            // code.
            if (!ApiUrls.CODE_SUCCESS.equals(result.getCode())) {
                throw new BusinessException(result.getCode(), result.getDesc());
            }
            // A null object makes RxJava's map fail with NullPointerException, which
            // toApiException reports as CODE_UNKNOWN.
            return result.getObject();
        }
    }
}
