/*
 * Parses a statement XML file from the app's assets with a SAX reader and StatementParser, then
 * hands the resulting map to runScripts. Subclasses still supply the database operations.
 */
package com.cyvotia.app338679.db;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import com.cyvotia.app338679.logging.ErrorLogger;
import com.cyvotia.app338679.logging.WrappedException;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads from an xml file and executes any SQL inside of it.
 */
public abstract class XmlScriptLoader extends ScriptRunner {
	
	private String assetName;
	
	public XmlScriptLoader(String assetName) {
		this.assetName = assetName;
	}
	
	/**
	 * Parsing finishes before any statement runs, so a malformed asset throws WrappedException and
	 * nothing executes. runScripts sits outside the try, so its exceptions are not wrapped.
	 */
	public final int loadAssetScript(Context context) throws WrappedException {
		ScriptResult result;
		InputStream in = null;

		try {
			in = context.getAssets().open(assetName);
			StatementParser parser = new StatementParser();
			SAXParser saxParser = SAXParserFactory.newInstance().newSAXParser();

			XMLReader xmlReader = saxParser.getXMLReader();
			xmlReader.setContentHandler(parser);

			xmlReader.parse(new InputSource(in));
			result = new ScriptResult();
			result.setEntries(parser.getStatements());
		} catch (Exception e) {
			throw new WrappedException(e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// A failure to close the stream is only reported and does not stop the scripts
					// from running.
					ErrorLogger.reportException(e);
				}
			}
		}

		return runScripts(result.getEntries());
	}
}
