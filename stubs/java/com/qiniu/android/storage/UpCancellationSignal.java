// Replacement for the Qiniu upload SDK: asked during an upload whether to stop it.
package com.qiniu.android.storage;

public interface UpCancellationSignal {
    boolean isCancelled();
}
