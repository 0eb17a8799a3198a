// Stand-in for Firebase Remote Config's ConfigContainer (obfuscated name b.d.d.v.p.f): one fetched
// set of key -> string values.
package b.d.d.v.p;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class f_2 {
    public final Map<String, String> values;

    public f_2(Map<String, String> values) {
        this.values = Collections.unmodifiableMap(new HashMap<>(values));
    }
}
