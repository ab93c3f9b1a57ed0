package im.fir.sdk;

import android.content.Context;
import android.util.Log;

/** Stand-in for the fir.im crash-report SDK's FIR: logs the start, reports nothing. */
public class FIR {

    public static void init(Context context) {
        Log.d("FIR", "init");
    }
}
