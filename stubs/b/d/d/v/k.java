// Stand-in for Firebase Remote Config's FirebaseRemoteConfigSettings (obfuscated name b.d.d.v.k);
// the stand-in config has no settings that change its behaviour.
package b.d.d.v;

public class k {
    /** The second argument stands for the obfuscated constructor's unused synthetic parameter. */
    public k(b_2 builder, Object unused) {
    }

    /** Stand-in for FirebaseRemoteConfigSettings.Builder. */
    public static class b_2 {
        public b_2() {
        }
    }
}
