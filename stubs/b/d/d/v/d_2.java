// Stand-in for Firebase Remote Config's setConfigSettings callable (obfuscated name b.d.d.v.d):
// stores the settings on the config when run.
package b.d.d.v;

import java.util.concurrent.Callable;

public class d_2 implements Callable<Void> {
    private final f_2 config;
    private final k settings;

    public d_2(f_2 config, k settings) {
        this.config = config;
        this.settings = settings;
    }

    @Override
    public Void call() {
        config.settings = settings;
        return null;
    }
}
