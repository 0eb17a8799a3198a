package app.webkit.api;

public interface WebViewEventSink {

}
