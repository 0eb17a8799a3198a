// Stand-in for Firebase's FirebaseApp (obfuscated name b.d.d.c): one default app whose only
// component is the Remote Config component.
package b.d.d;

import b.d.d.v.n;

public class c_2 {
    private static c_2 defaultApp;

    private final n remoteConfigComponent = new n();

    private c_2() {
    }

    /** getInstance(): the default app, created on first use. */
    public static synchronized c_2 e() {
        if (defaultApp == null) {
            defaultApp = new c_2();
        }
        return defaultApp;
    }

    /** get(componentClass): only the Remote Config component (b.d.d.v.n) exists here. */
    public <T> T a(Class<T> componentClass) {
        if (componentClass == n.class) {
            return componentClass.cast(remoteConfigComponent);
        }
        throw new IllegalArgumentException("No stand-in component for " + componentClass.getName());
    }
}
