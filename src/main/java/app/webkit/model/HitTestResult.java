/*
 * Immutable pair of a hit-test type code and its extra string.
 */
package app.webkit.model;

public class HitTestResult {
    public final int type;
    public final String extra;

    public HitTestResult(int type, String extra) {
        this.type = type;
        this.extra = extra;
    }

}
