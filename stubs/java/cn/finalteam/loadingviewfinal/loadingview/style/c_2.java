// Replacement for the LoadingViewFinal library: factory of the load-more indicator (real class name unknown; c_2 is the name the app uses).
package cn.finalteam.loadingviewfinal.loadingview.style;

import android.content.Context;

public class c_2 {
    public static a_2 a(Context context) {
        return new a_2(context);
    }
}
