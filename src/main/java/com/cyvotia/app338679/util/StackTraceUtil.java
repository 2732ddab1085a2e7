/*
 * Renders a Throwable's full printed stack trace as a string.
 */
package com.cyvotia.app338679.util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public final class StackTraceUtil {

    public static final String stackTraceToString(Throwable t) {
        // The message stays the result only if flushing the writer fails; otherwise the printed
        // trace replaces it.
        String result = t.getMessage();
        Writer writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer, true);
        t.printStackTrace(printWriter);
        try {
            printWriter.flush();
            writer.flush();
            result = writer.toString();
        } catch (IOException ioe) {}
        return result;
    }

}
