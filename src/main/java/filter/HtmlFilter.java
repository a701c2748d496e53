package filter;

/**
 * HTML filter of the in-app browser; its tag tables are built inline by WebBrowser's constructor.
 */
public final class HtmlFilter {
}
