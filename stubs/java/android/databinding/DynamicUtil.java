// Replacement of the data binding runtime's DynamicUtil, written for this project.
package android.databinding;

public class DynamicUtil {
    public static long safeUnbox(java.lang.Long boxed) {
        return boxed == null ? 0L : (long)boxed;
    }

    public static boolean safeUnbox(java.lang.Boolean boxed) {
        return boxed == null ? false : (boolean)boxed;
    }
}
