/*
 * Receives the tags Html.fromHtml does not handle itself and appends a newline after each closing
 * tag whose name matches, ignoring case; opening tags and other tags add nothing.
 */
package io.fennemex.oversea.customer.util;

import android.text.Editable;
import android.text.Html;

import org.xml.sax.XMLReader;

/**
 * For Html.fromHtml before Android 7: the reply's own block tag (named in the constructor), which
 * the old parser does not know, ends its line.
 */
public class ReplyHtmlTagHandler implements Html.TagHandler {
    private final String tagName;

    public ReplyHtmlTagHandler(String tagName) {
        this.tagName = tagName;
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (!opening && tagName.equalsIgnoreCase(tag)) {
            output.append('\n');
        }
    }
}
