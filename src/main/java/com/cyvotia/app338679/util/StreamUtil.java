/*
 * Reads a character stream line by line, either into one string or into an array of lines; neither
 * method closes the stream.
 */
package com.cyvotia.app338679.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedList;
import java.util.List;

public final class StreamUtil {

    public static final String readToString(InputStream is, String charSet) throws IOException {
        if (is != null) {
            StringBuilder out = new StringBuilder();
            BufferedReader in = new BufferedReader(new InputStreamReader(is, charSet));
            String line;
            // readLine strips \r\n or \n and a \n is appended after every line, so "a\r\nb"
            // becomes "a\nb\n".
            while ((line = in.readLine()) != null) {
                out.append(line).append("\n");
            }
            return out.toString();
        } else {
            return "";
        }
    }

    public static final String[] readLines(InputStream is, String charSet) throws IOException {
        if (is != null) {
            List lines = new LinkedList();
            BufferedReader in = new BufferedReader(new InputStreamReader(is, charSet));
            String line;
            while ((line = in.readLine()) != null) {
                line += "\n";
                lines.add(line);
            }
            return (String[]) lines.toArray(new String[lines.size()]);
        } else {
            // A null stream gives null here but an empty string from readToString.
            return null;
        }
    }

}
