// Replacement for the Qiniu upload SDK: told on the main thread how much of a file has been sent.
package com.qiniu.android.storage;

public interface UpProgressHandler {
    void progress(String key, double percent);
}
