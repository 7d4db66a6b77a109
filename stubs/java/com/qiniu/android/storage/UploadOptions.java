// Replacement for the Qiniu upload SDK: extra form fields, MIME type and callbacks of one upload.
package com.qiniu.android.storage;

import java.util.HashMap;
import java.util.Map;

public final class UploadOptions {
    final Map<String, String> params;
    final String mimeType;
    final boolean checkCrc;
    final UpProgressHandler progressHandler;
    final UpCancellationSignal cancellationSignal;

    public UploadOptions(Map<String, String> params, String mimeType, boolean checkCrc,
                         UpProgressHandler progressHandler, UpCancellationSignal cancellationSignal) {
        this.params = filterParam(params);
        this.mimeType = mimeType == null || mimeType.isEmpty() ? "application/octet-stream" : mimeType;
        this.checkCrc = checkCrc;
        // A null handler or signal stays null here, while the Qiniu SDK puts in defaults that
        // never cancel.
        this.progressHandler = progressHandler;
        this.cancellationSignal = cancellationSignal;
    }

    private static Map<String, String> filterParam(Map<String, String> params) {
        Map<String, String> ret = new HashMap<>();
        if (params == null) {
            return ret;
        }
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getKey().startsWith("x:") && entry.getValue() != null && !entry.getValue().isEmpty()) {
                ret.put(entry.getKey(), entry.getValue());
            }
        }
        return ret;
    }
}
