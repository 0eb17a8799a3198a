/*
 * Serializable record of a promoted app: title and dec hold string resource ids, icon an image
 * file name.
 */
package app.market;

import java.io.Serializable;

public class AdItem implements Serializable {
    public int title;
    public int dec;
    public String icon;
    public String packageName;

    public AdItem() {

    }

    public AdItem(int title, int des, String icon, String packageName) {
        this.title = title;
        this.dec = des;
        this.icon = icon;
        this.packageName = packageName;
    }
}
