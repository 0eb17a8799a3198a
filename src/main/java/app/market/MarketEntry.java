/*
 * Serializable market entry whose fields MarketLoader copies one-to-one from JSON.
 */
package app.market;

import java.io.Serializable;

public class MarketEntry implements Serializable {
    public String title;
    public String dec;
    public String packageName;
    public String icon;
    public float score;
    public int type;
}
