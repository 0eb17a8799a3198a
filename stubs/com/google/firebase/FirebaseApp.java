// Stand-in for Firebase's FirebaseApp: one default app whose only component is the Remote Config
// component.
package com.google.firebase;

import com.google.firebase.remoteconfig.RemoteConfigComponent;

public class FirebaseApp {
    private static FirebaseApp defaultApp;

    private final RemoteConfigComponent remoteConfigComponent = new RemoteConfigComponent();

    private FirebaseApp() {
    }

    /** The default app, created on first use. */
    public static synchronized FirebaseApp getInstance() {
        if (defaultApp == null) {
            defaultApp = new FirebaseApp();
        }
        return defaultApp;
    }

    /** Only the Remote Config component (RemoteConfigComponent) exists here. */
    public <T> T get(Class<T> componentClass) {
        if (componentClass == RemoteConfigComponent.class) {
            return componentClass.cast(remoteConfigComponent);
        }
        throw new IllegalArgumentException("No stand-in component for " + componentClass.getName());
    }
}
