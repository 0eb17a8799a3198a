/*
 * Holds a parser page URL and its decoded script text.
 */
package web.parser;

public class ParserScript {
    public String url;
    public String content;

    public ParserScript(String url, String content) {
        this.url = url;
        this.content = content;
    }
}
