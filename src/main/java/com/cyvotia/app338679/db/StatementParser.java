/*
 * Builds Statement objects from an XML document through SAX callbacks, one per element named
 * statement in any letter case. startElement creates the Statement and copies its attributes.
 * characters appends element text to its SQL, and endElement trims that SQL and clears the current
 * statement. Statements are kept by their id attribute in document order. A later element with the
 * same id replaces the earlier value but keeps the earlier position.
 */
package com.cyvotia.app338679.db;

import com.cyvotia.app338679.util.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementParser extends DefaultHandler {

    private final Map statements = new LinkedHashMap();
    /**
     * Statement whose text is being collected. It is null outside a statement element, so text
     * found elsewhere is dropped.
     */
    private Statement current = null;

    public final void startElement(final String uri, final String localName,
            final String qName, final Attributes attributes) {

        if (qName.equalsIgnoreCase("statement")) {
            current = new Statement();
            current.setId(attributes.getValue("id"));
            current.setDependencyId(attributes.getValue("depends"));
            current.setExpectedValue(attributes.getValue("result"));
            current.setReturnType(attributes.getValue("type"));
            current.setCondition(attributes.getValue("condition"));
            current.setMode(attributes.getValue("mode"));
            current.setComment(attributes.getValue("runat"));
            // column_name and dependent are applied only when they have content, so the Statement
            // keeps its own values otherwise. Boolean.parseBoolean gives true only for "true" in
            // any case; "yes" gives false.
            if (!StringUtil.isEmpty(attributes.getValue("column_name"))) {
                current.setColumn(attributes.getValue("column_name"));
            }
            if (!StringUtil.isEmpty(attributes.getValue("dependent"))) {
                current.setDependent(Boolean.parseBoolean(attributes.getValue("dependent")));
            }
            // The statement is stored at its start tag, so the map already holds it while its text
            // is still being added.
            statements.put(current.getId(), current);
        }

    }

    /**
     * SAX may split one text node into several chunks, for example at an entity reference. The
     * chunks are appended as they come, spaces at their boundaries kept; endElement trims the whole
     * text.
     */
    public final void characters(final char[] ch, final int start,
            final int length) {
        if (current != null) {
            String txt = new String(ch, start, length);

            // Zero-length chunks are skipped, so a statement with no text keeps a null SQL instead
            // of an empty one.
            if (txt.length() > 0) {
                if (current.getSql() == null) {
                    current.setSql(txt);
                } else {
                    current.setSql(current.getSql() + txt);
                }
            }
        }
    }

    public final void endElement(final String uri, final String localName, final String qName) {
        // Clearing current here stops text after the end tag from being appended to this
        // statement.
        if (current != null && qName.equalsIgnoreCase("statement")) {
            if (current.getSql() != null) {
                current.setSql(current.getSql().trim());
            }
            current = null;
        }
    }

    /**
     * Returns the map itself, so callers see and can change the parser's contents.
     */
    public final Map getStatements() {
        return statements;
    }

}
