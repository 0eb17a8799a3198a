package app.common.text.builder;

/** Joins strings for log messages and paths. */
public class LogMessageBuilder {
    public static StringBuilder newBuilder(String start) {
        return new StringBuilder(start);
    }

    /**
     * Appends into the given builder, so the parts stay in it. A null part adds "null".
     */
    public static String appendAndBuild(StringBuilder builder, String... parts) {
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    public static String concat(String... parts) {
        return appendAndBuild(new StringBuilder(), parts);
    }
}
