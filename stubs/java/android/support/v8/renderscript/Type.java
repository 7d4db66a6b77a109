// Replacement for the RenderScript support library: hands on to the platform's android.renderscript.Type.
package android.support.v8.renderscript;

public class Type {
    final android.renderscript.Type platform;

    Type(android.renderscript.Type platform) {
        this.platform = platform;
    }
}
