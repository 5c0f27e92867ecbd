// Stand-in for a Google Mobile Ads internal: the client-side holder of the SDK's flags; d.c reads a
// flag's value.
package u3;

import com.google.android.gms.internal.ads.bg;

public final class q_2 {
    public static final q_2 d = new q_2();

    public final FlagReader c = new FlagReader();

    public static final class FlagReader {
        public Object a(Object flag) {
            return ((bg) flag).j();
        }
    }
}
