/*
 * The stream is parsed into a namespace-aware DOM, and the root's local name picks Atom, RDF or
 * RSS 2.0. The channel gives the feed's title and base link, and each item or entry becomes an
 * Entity through rssEntry or atomEntry followed by readExtensions. Lookups go through children,
 * which checks direct children only and matches the namespace exactly. Every media url passes
 * through media, and every date through a DateParser call under a shared lock.
 */
package com.cyvotia.app338679.feed.parser;

import com.cyvotia.app338679.feed.FeedReader;
import com.cyvotia.app338679.feed.components.Entity;
import com.cyvotia.app338679.feed.components.Feed;
import com.cyvotia.app338679.util.DateParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Reads RSS 2.0, RSS 1.0 (RDF) and Atom, chosen by the root element, into a Feed whose url is the
 * requested url. An entry's url is its link, else its guid or Atom id; since the url is the stored
 * key, entries without one and repeats of an earlier one are skipped. Content falls back to the
 * summary, then to "".
 */
public class FeedReaderFactory extends FeedReader {

    /**
     * Namespace URIs are compared exactly with each element's namespace, so a module written under
     * another URI is not read.
     */
    private static final String ATOM = "http://www.w3.org/2005/Atom";
    private static final String RSS1 = "http://purl.org/rss/1.0/";
    private static final String CONTENT = "http://purl.org/rss/1.0/modules/content/";
    private static final String DC = "http://purl.org/dc/elements/1.1/";
    private static final String MEDIA = "http://search.yahoo.com/mrss/";
    private static final String GEORSS = "http://www.georss.org/georss";
    private static final String GEO = "http://www.w3.org/2003/01/geo/wgs84_pos#";

    public FeedReaderFactory() {
    }

    @Override
    public Feed parse(String url, InputStream in) throws SAXException, ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Without namespace awareness getLocalName and getNamespaceURI return null, and no element
        // would match.
        factory.setNamespaceAware(true);
        Element root;
        try {
            root = factory.newDocumentBuilder().parse(in).getDocumentElement();
        } catch (IOException e) {
            // IO failures are wrapped, so callers handle the same exception as for malformed XML.
            throw new SAXException(e);
        }

        // Atom: <feed> holds the entries. RSS 2.0: <rss><channel> holds the items, no namespace.
        // RSS 1.0: <rdf:RDF> holds <channel> and the items side by side, in the RSS 1.0 namespace.
        String kind = root.getLocalName();
        boolean atom = "feed".equals(kind);
        boolean rdf = "RDF".equals(kind);
        // A null namespace for RSS 2.0 makes children match only elements that have no namespace.
        String ns = atom ? ATOM : rdf ? RSS1 : null;
        // Example: <rss><channel> yields the channel; for RDF the channel is a sibling of the
        // items under the root.
        Element channel = atom ? root : first(children(root, ns, "channel"));
        // An unknown root such as <html> fails here even when it has a channel child, and so does
        // an <rss> without a channel.
        if (channel == null || !(atom || rdf || "rss".equals(kind))) {
            throw new SAXException("Not an RSS or Atom feed: " + url);
        }

        Feed feed = new Feed();
        feed.setUrl(url);
        feed.setTitle(text(channel, ns, "title"));
        // Atom takes the href of the alternate link; RSS takes the text of <link>.
        feed.setBaseUrl(atom ? atomLink(channel) : text(channel, ns, "link"));

        List<Entity> entries = new ArrayList<Entity>();
        Set<String> urls = new HashSet<String>();
        // RDF items sit directly under the root, not under the channel, hence the choice of
        // parent.
        for (Element item : children(rdf ? root : channel, ns, atom ? "entry" : "item")) {
            Entity entry = atom ? atomEntry(item) : rssEntry(item, ns);
            readExtensions(entry, item);
            // urls.add returns false for a url already seen. Example: items linking A, B, A keep A
            // and B.
            if (entry.getUrl() != null && urls.add(entry.getUrl())) {
                entries.add(entry);
            }
        }
        feed.setEntries(entries);
        return feed;
    }

    private static Entity rssEntry(Element item, String ns) {
        Entity entry = new Entity();
        entry.setLink(text(item, ns, "link"));
        // guid is used only when link is missing or blank, since text returns null for blank.
        entry.setUrl(or(entry.getLink(), text(item, ns, "guid")));
        entry.setTitle(text(item, ns, "title"));
        entry.setSummary(text(item, ns, "description"));
        // content:encoded lives in its own namespace in both RSS versions.
        entry.setContent(text(item, CONTENT, "encoded"));
        // dc:creator wins over the RSS author element.
        entry.setAuthorName(or(text(item, DC, "creator"), text(item, ns, "author")));
        // pubDate first, then dc:date; date returns null when both are missing.
        entry.setPubdate(date(or(text(item, ns, "pubDate"), text(item, DC, "date"))));
        // Every enclosure is offered to media, which keeps only the first url of each kind.
        for (Element enclosure : children(item, ns, "enclosure")) {
            media(entry, enclosure.getAttribute("url"), enclosure.getAttribute("type"));
        }
        return entry;
    }

    private static Entity atomEntry(Element item) {
        Entity entry = new Entity();
        entry.setLink(atomLink(item));
        // The Atom id stands in when there is no alternate link.
        entry.setUrl(or(entry.getLink(), text(item, ATOM, "id")));
        entry.setTitle(text(item, ATOM, "title"));
        entry.setSummary(text(item, ATOM, "summary"));
        entry.setContent(text(item, ATOM, "content"));
        // Only the first author's name is read.
        Element author = first(children(item, ATOM, "author"));
        entry.setAuthorName(author == null ? null : text(author, ATOM, "name"));
        // published first, then updated.
        entry.setPubdate(date(or(text(item, ATOM, "published"), text(item, ATOM, "updated"))));
        for (Element link : children(item, ATOM, "link")) {
            // Only links with rel enclosure carry media; atomLink has already taken the alternate
            // link.
            if ("enclosure".equals(link.getAttribute("rel"))) {
                media(entry, link.getAttribute("href"), link.getAttribute("type"));
            }
        }
        return entry;
    }

    /**
     * Content fallback, Media RSS thumbnail and content (also inside media:group), and the place
     * from georss:point "lat long" or geo:lat / geo:long.
     */
    private static void readExtensions(Entity entry, Element item) {
        // Runs after the format reader, so content is set for every entry this returns.
        if (entry.getContent() == null) {
            entry.setContent(entry.getSummary() != null ? entry.getSummary() : "");
        }
        // getElementsByTagNameNS searches all descendants, so nested thumbnails are found as well;
        // only the first counts.
        NodeList thumbnails = item.getElementsByTagNameNS(MEDIA, "thumbnail");
        if (thumbnails.getLength() > 0) {
            entry.setThumbnailUrl(((Element) thumbnails.item(0)).getAttribute("url"));
        }
        NodeList contents = item.getElementsByTagNameNS(MEDIA, "content");
        for (int i = 0; i < contents.getLength(); i++) {
            Element content = (Element) contents.item(i);
            String medium = content.getAttribute("medium");
            // medium is preferred over the MIME type, and getAttribute returns "" when the
            // attribute is absent, hence the length test. Example: medium "video" is filed as
            // video even when type is image/jpeg.
            media(entry, content.getAttribute("url"), medium.length() > 0 ? medium : content.getAttribute("type"));
        }
        String point = text(item, GEORSS, "point");
        // Example: "45.5 -73.6" splits into two parts. A point with any other number of parts, or
        // none at all, falls back to geo:lat and geo:long.
        String[] latLong = point != null ? point.split("\\s+") : new String[0];
        if (latLong.length == 2) {
            entry.setGeoPointLat(latLong[0]);
            entry.setGeoPointLong(latLong[1]);
        } else {
            entry.setGeoPointLat(text(item, GEO, "lat"));
            entry.setGeoPointLong(text(item, GEO, "long"));
        }
    }

    /**
     * Files a media url by its type ("audio/mpeg") or medium ("audio"); the first of each kind wins.
     */
    private static void media(Entity entry, String url, String type) {
        // getAttribute gives "" when the element had no url or href.
        if (url.length() == 0) {
            return;
        }
        // Example: "audio/mpeg" gives audio and the medium "image" gives image; an empty type
        // gives "", which matches no kind.
        String kind = type.split("/")[0];
        if ("image".equals(kind) && entry.getImageUrl() == null) {
            entry.setImageUrl(url);
        } else if ("audio".equals(kind) && entry.getPlayableAudioUrl() == null) {
            entry.setPlayableAudioUrl(url);
        } else if ("video".equals(kind) && entry.getPlayableVideoUrl() == null) {
            entry.setPlayableVideoUrl(url);
        }
    }

    /**
     * The href of the first Atom link with rel "alternate" or no rel.
     */
    private static String atomLink(Element parent) {
        for (Element link : children(parent, ATOM, "link")) {
            String rel = link.getAttribute("rel");
            // A missing rel reads as "" and counts as alternate.
            if (rel.length() == 0 || rel.equals("alternate")) {
                return link.getAttribute("href");
            }
        }
        return null;
    }

    /**
     * DateParser's formats are shared and not thread-safe.
     */
    private static Date date(String text) {
        if (text == null) {
            return null;
        }
        // The lock is on the class, so every caller in the process shares it.
        synchronized (DateParser.class) {
            return DateParser.parseDate(text);
        }
    }

    /**
     * The trimmed text of the first child element with this namespace (null: none) and name; null
     * when there is none or it is blank.
     */
    private static String text(Element parent, String ns, String name) {
        Element child = first(children(parent, ns, name));
        // getTextContent joins all descendant text, so CDATA and nested markup are flattened into
        // one string.
        String text = child == null ? "" : child.getTextContent().trim();
        return text.length() > 0 ? text : null;
    }

    private static List<Element> children(Element parent, String ns, String name) {
        List<Element> found = new ArrayList<Element>();
        // Walks siblings from the first child, so only immediate children are matched, never
        // deeper ones.
        for (Node node = parent.getFirstChild(); node != null; node = node.getNextSibling()) {
            // A null ns matches only elements without a namespace, not any namespace.
            if (node instanceof Element && name.equals(node.getLocalName())
                    && (ns == null ? node.getNamespaceURI() == null : ns.equals(node.getNamespaceURI()))) {
                found.add((Element) node);
            }
        }
        return found;
    }

    private static Element first(List<Element> elements) {
        return elements.isEmpty() ? null : elements.get(0);
    }

    private static String or(String value, String fallback) {
        return value != null ? value : fallback;
    }
}
