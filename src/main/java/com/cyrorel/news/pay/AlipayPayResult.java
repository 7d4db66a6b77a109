package com.cyrorel.news.pay;

import android.text.TextUtils;

import java.util.Map;

/**
 * Result of an Alipay payment as PayTask.payV2 hands it back: resultStatus and result.
 * resultStatus "9000" means paid.
 */
public class AlipayPayResult {
    private final Map<String, String> rawResult;
    private String resultStatus;
    private String result;

    public AlipayPayResult(Map<String, String> rawResult) {
        this.rawResult = rawResult;
        parseResult();
    }

    public void parseResult() {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                result = rawResult.get(key);
            }
        }
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
