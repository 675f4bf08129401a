/*
 * Reads an EPUB package's XML with pull parsers to fill a book's meta information, load its spine
 * documents and chapters into a cache, or hand out its cover image. Each of the three public entry
 * points first calls readPackage, which follows container.xml to the OPF and gathers its metadata,
 * manifest maps and spine into a Package. readToc then turns the NCX or navigation document into
 * chapters that point at spine indexes. Paths inside the file are joined and normalised by
 * resolve. XML read failures are logged and become null, false or a shorter chapter list.
 */
package parser;

import android.text.TextUtils;
import android.util.Xml;

import com.tencent.mars.xlog.Log;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.image.DelegatingImageSource;
import app.image.ImageSource;
import book.content.ChapterBookCache;
import bookfile.BookFile;
import format.epub.common.chapter.EPubChapter;
import reader.book.EpubBook;

/**
 * Reads an EPUB package: META-INF/container.xml names the package document (OPF), whose
 * metadata gives the title, authors, language and subjects, whose spine gives the reading order,
 * and whose table of contents (the EPUB 2 NCX, else the EPUB 3 navigation document) gives the
 * chapters, each pointing at a spine document. The cover is the manifest's cover image.
 */
public class EpubParser extends BookParser {
    private static final String TAG = "EpubParser";
    static final String CONTAINER = "META-INF/container.xml";
    /**
     * Namespace of the OPF attributes; parser() turns namespace processing on, so opf:file-as can
     * only be read through this URI.
     */
    static final String OPF_NS = "http://www.idpf.org/2007/opf";

    /** What the package document says. */
    static final class Package {
        /**
         * Folder of the OPF inside the book file, with a trailing slash, or "" at the root; every
         * manifest href is resolved against it.
         */
        String opfDir = "";
        String title;
        /**
         * Each author is {name, file-as}; file-as is "" when the creator has none.
         */
        final List<String[]> authors = new ArrayList<>();
        String language;
        final List<String> subjects = new ArrayList<>();
        /**
         * Manifest href and media type, both keyed by the item's id.
         */
        final Map<String, String> hrefs = new HashMap<>();
        final Map<String, String> types = new HashMap<>();
        /**
         * Item ids in reading order, from the spine's itemrefs.
         */
        final List<String> spine = new ArrayList<>();
        /**
         * The NCX's item id from the spine's toc attribute, the nav document's href from an item
         * whose properties contain "nav", and the cover from either a meta named cover (an id) or
         * an item whose properties contain "cover-image" (an href).
         */
        String ncxId;
        String navHref;
        String coverId;
        String coverHref;
    }

    @Override
    public boolean readMetaInfo(EpubBook book) {
        BookFile file = book.getFile();
        Package pkg = readPackage(file);
        if (pkg == null) {
            return false;
        }
        if (!TextUtils.isEmpty(pkg.title)) {
            book.setTitle(pkg.title.trim());
        }
        for (String[] author : pkg.authors) {
            book.addAuthor(author[0], author[1]);
        }
        if (!TextUtils.isEmpty(pkg.language)) {
            book.setLanguage(pkg.language.trim());
        }
        for (String subject : pkg.subjects) {
            book.addTag(subject);
        }
        book.setEPubChapter(readToc(file, pkg));
        return true;
    }

    @Override
    public DelegatingImageSource parse(BookFile file) {
        Package pkg = readPackage(file);
        if (pkg == null) {
            return null;
        }
        String href = pkg.coverHref;
        if (href == null && pkg.coverId != null) {
            href = pkg.hrefs.get(pkg.coverId);
        }
        if (href == null) {
            return null;
        }
        final BookFile cover = file.child(resolve(pkg.opfDir, href));
        if (!cover.exists()) {
            return null;
        }
        // The image is streamed from inside the book file each time it is opened; an IOException
        // gives a null stream instead of an exception, and the entry's path is the cache key.
        final ImageSource image = new ImageSource(cover.getPath()) {
            @Override
            public InputStream openStream() {
                try {
                    return cover.openStream();
                } catch (IOException e) {
                    return null;
                }
            }

            @Override
            public String getCacheKey() {
                return cover.getPath();
            }
        };
        DelegatingImageSource source = new DelegatingImageSource() {
            @Override
            public ImageSource getSource() {
                return image;
            }
        };
        // The cover is handed out both through the getSource override and through the source
        // field.
        source.source = image;
        return source;
    }

    @Override
    public boolean parse(ChapterBookCache cache) {
        BookFile file = cache.getBook().getFile();
        Package pkg = readPackage(file);
        if (pkg == null) {
            return false;
        }
        // the chapter list's documents are the spine's, entries of the book's file, each weighing its size
        List<String> paths = new ArrayList<>();
        for (String id : pkg.spine) {
            String href = pkg.hrefs.get(id);
            // A spine id with no manifest item keeps its slot as an empty path with offset 0, so
            // the spine indexes here stay the same as the ones readToc gives its chapters.
            paths.add(href == null ? "" : resolve(pkg.opfDir, href));
            // The size is read from the path just added.
            cache.addOffset(href == null ? 0 : file.child(paths.get(paths.size() - 1)).length());
        }
        cache.setPaths(new ArrayList<>(paths));
        cache.setBaseUrl(file.getPath() + ":");
        cache.setChapters(readToc(file, pkg));
        return true;
    }

    static Package readPackage(BookFile file) {
        // Two passes: the first rootfile's full-path in container.xml, then a flat scan of the OPF
        // by local element names, so dc:title matches "title".
        try {
            String opfPath = null;
            try (InputStream in = file.child(CONTAINER).openStream()) {
                XmlPullParser p = parser(in);
                while (p.next() != XmlPullParser.END_DOCUMENT) {
                    if (p.getEventType() == XmlPullParser.START_TAG && "rootfile".equals(p.getName())) {
                        opfPath = p.getAttributeValue(null, "full-path");
                        break;
                    }
                }
            }
            if (opfPath == null) {
                return null;
            }
            Package pkg = new Package();
            // Example: "OEBPS/content.opf" gives "OEBPS/"; "content.opf" gives "".
            pkg.opfDir = opfPath.contains("/") ? opfPath.substring(0, opfPath.lastIndexOf('/') + 1) : "";
            try (InputStream in = file.child(opfPath).openStream()) {
                XmlPullParser p = parser(in);
                while (p.next() != XmlPullParser.END_DOCUMENT) {
                    if (p.getEventType() != XmlPullParser.START_TAG) {
                        continue;
                    }
                    String tag = p.getName();
                    // Only the first title is kept, while a later language replaces an earlier
                    // one.
                    if ("title".equals(tag) && pkg.title == null) {
                        // nextText leaves the parser on the element's end tag, so the loop goes on
                        // from there.
                        pkg.title = p.nextText();
                    } else if ("creator".equals(tag)) {
                        // file-as is read before nextText because attributes can only be read
                        // while the parser is on the start tag.
                        String fileAs = p.getAttributeValue(OPF_NS, "file-as");
                        pkg.authors.add(new String[]{p.nextText(), fileAs == null ? "" : fileAs});
                    } else if ("language".equals(tag)) {
                        pkg.language = p.nextText();
                    } else if ("subject".equals(tag)) {
                        pkg.subjects.add(p.nextText());
                    } else if ("meta".equals(tag) && "cover".equals(p.getAttributeValue(null, "name"))) {
                        pkg.coverId = p.getAttributeValue(null, "content");
                    } else if ("item".equals(tag)) {
                        String id = p.getAttributeValue(null, "id");
                        String href = p.getAttributeValue(null, "href");
                        String properties = p.getAttributeValue(null, "properties");
                        pkg.hrefs.put(id, href);
                        pkg.types.put(id, p.getAttributeValue(null, "media-type"));
                        if (properties != null && properties.contains("nav")) {
                            pkg.navHref = href;
                        }
                        if (properties != null && properties.contains("cover-image")) {
                            pkg.coverHref = href;
                        }
                    } else if ("spine".equals(tag)) {
                        pkg.ncxId = p.getAttributeValue(null, "toc");
                    } else if ("itemref".equals(tag)) {
                        pkg.spine.add(p.getAttributeValue(null, "idref"));
                    }
                }
            }
            return pkg;
        } catch (Exception e) {
            Log.e(TAG, "readPackage " + file + ": " + e);
            return null;
        }
    }

    /** The chapters of the table of contents, in order, each with its spine index. */
    static List<EPubChapter> readToc(BookFile file, Package pkg) {
        // Built the same way as the paths in parse(ChapterBookCache), so a chapter's spine index
        // matches the cache's path list.
        List<String> spinePaths = new ArrayList<>();
        for (String id : pkg.spine) {
            String href = pkg.hrefs.get(id);
            spinePaths.add(href == null ? "" : resolve(pkg.opfDir, href));
        }
        List<EPubChapter> chapters = new ArrayList<>();
        // The NCX is used when the spine names one that is in the manifest; the nav document is
        // read only otherwise.
        String ncxHref = pkg.ncxId == null ? null : pkg.hrefs.get(pkg.ncxId);
        try {
            if (ncxHref != null) {
                String ncxPath = resolve(pkg.opfDir, ncxHref);
                // NCX src values are relative to the NCX's own folder, not the OPF's.
                String ncxDir = ncxPath.contains("/") ? ncxPath.substring(0, ncxPath.lastIndexOf('/') + 1) : "";
                try (InputStream in = file.child(ncxPath).openStream()) {
                    XmlPullParser p = parser(in);
                    // depth counts the open navPoints, so a top-level entry gets level 0. Example:
                    // navPoint "Part 1" with content "p1.xhtml" is added at level 0, and a
                    // navPoint inside it at level 1.
                    int depth = 0;
                    String label = null;
                    while (p.next() != XmlPullParser.END_DOCUMENT) {
                        if (p.getEventType() == XmlPullParser.START_TAG) {
                            if ("navPoint".equals(p.getName())) {
                                depth++;
                                // The label is reset at each navPoint, so the first text inside it
                                // names it.
                                label = null;
                            } else if ("text".equals(p.getName()) && label == null) {
                                label = p.nextText().trim();
                            } else if ("content".equals(p.getName())) {
                                add(chapters, label, resolve(ncxDir, p.getAttributeValue(null, "src")), spinePaths, depth - 1);
                            }
                        } else if (p.getEventType() == XmlPullParser.END_TAG && "navPoint".equals(p.getName())) {
                            depth--;
                        }
                    }
                }
            } else if (pkg.navHref != null) {
                String navPath = resolve(pkg.opfDir, pkg.navHref);
                String navDir = navPath.contains("/") ? navPath.substring(0, navPath.lastIndexOf('/') + 1) : "";
                try (InputStream in = file.child(navPath).openStream()) {
                    XmlPullParser p = parser(in);
                    // lists counts the open ol elements for the level; links count only inside a
                    // nav that isToc accepts.
                    int lists = 0;
                    boolean inToc = false;
                    while (p.next() != XmlPullParser.END_DOCUMENT) {
                        if (p.getEventType() == XmlPullParser.START_TAG) {
                            if ("nav".equals(p.getName())) {
                                inToc = isToc(p);
                            } else if ("ol".equals(p.getName())) {
                                lists++;
                            } else if ("a".equals(p.getName()) && lists > 0 && inToc) {
                                String href = p.getAttributeValue(null, "href");
                                // readText consumes everything up to the link's end tag, joining
                                // text split over nested elements such as spans.
                                add(chapters, readText(p).trim(), resolve(navDir, href), spinePaths, lists - 1);
                            }
                        } else if (p.getEventType() == XmlPullParser.END_TAG && "ol".equals(p.getName())) {
                            lists--;
                        } else if (p.getEventType() == XmlPullParser.END_TAG && "nav".equals(p.getName())) {
                            inToc = false;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Chapters added before the failure stay in the returned list.
            Log.e(TAG, "readToc " + file + ": " + e);
        }
        return chapters;
    }

    /** A nav without a type is taken as the table of contents. */
    private static boolean isToc(XmlPullParser p) {
        // With namespace processing on, epub:type shows up under the local name "type". The value
        // is split on whitespace: any "toc" token accepts the nav, a type without one rejects it
        // (e.g. "landmarks"), and a nav with no type is accepted.
        boolean typed = false;
        for (int i = 0; i < p.getAttributeCount(); i++) {
            if ("type".equals(p.getAttributeName(i)) && p.getAttributeValue(i) != null) {
                typed = true;
                for (String type : p.getAttributeValue(i).trim().split("\\s+")) {
                    if ("toc".equals(type)) {
                        return true;
                    }
                }
            }
        }
        return !typed;
    }

    private static String readText(XmlPullParser p) throws Exception {
        // Called on a start tag; an end tag at the same depth is that element's own end, so the
        // loop stops there and returns all the text inside it.
        int depth = p.getDepth();
        StringBuilder sb = new StringBuilder();
        int type;
        while ((type = p.next()) != XmlPullParser.END_DOCUMENT
                && !(type == XmlPullParser.END_TAG && p.getDepth() == depth)) {
            if (type == XmlPullParser.TEXT) {
                sb.append(p.getText());
            }
        }
        return sb.toString();
    }

    private static void add(List<EPubChapter> chapters, String label, String target, List<String> spinePaths, int level) {
        // The fragment is dropped before matching, and targets outside the spine are skipped. The
        // id is the list's size, so ids run 0, 1, 2 over the kept chapters. Example:
        // "Text/ch1.xhtml#s2" is matched as "Text/ch1.xhtml".
        int hash = target.indexOf('#');
        String path = hash >= 0 ? target.substring(0, hash) : target;
        int index = spinePaths.indexOf(path);
        if (index < 0) {
            return;
        }
        chapters.add(new EPubChapter(chapters.size(), label == null ? "" : label, index, level));
    }

    /** href taken relative to dir, with "./" and "../" steps removed. */
    static String resolve(String dir, String href) {
        if (href == null) {
            return "";
        }
        // Empty parts and "." are dropped, and ".." removes the last kept part, or nothing at the
        // root. Example: dir "OEBPS/Text/" with "../Images/a.jpg" gives "OEBPS/Images/a.jpg".
        String[] parts = (dir + href).split("/");
        List<String> out = new ArrayList<>();
        for (String part : parts) {
            if (part.isEmpty() || ".".equals(part)) {
                continue;
            }
            if ("..".equals(part)) {
                if (!out.isEmpty()) {
                    out.remove(out.size() - 1);
                }
            } else {
                out.add(part);
            }
        }
        return TextUtils.join("/", out);
    }

    private static XmlPullParser parser(InputStream in) throws Exception {
        XmlPullParser p = Xml.newPullParser();
        // Namespace processing makes getName return local names and lets attributes be looked up
        // by namespace URI; a null encoding lets the parser detect it from the document.
        p.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        p.setInput(in, null);
        return p;
    }
}
