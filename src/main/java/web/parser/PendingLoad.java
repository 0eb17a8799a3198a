package web.parser;

public class PendingLoad {
    public String url;
    public String label;
    public String pattern;
    public String scriptVersion;
    public String tag;

    public PendingLoad(String label, String url, String tag, String pattern, String scriptVersion) {
        this.url = url;
        this.label = label;
        this.tag = tag;
        this.pattern = pattern;
        this.scriptVersion = scriptVersion;
    }
}
