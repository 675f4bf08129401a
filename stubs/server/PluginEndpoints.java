/*
 * Answers the plugin list with three entries whose URLs point at this server's own file routes,
 * and serves those files: the font is read from disk on each request, and the two zip packages are
 * built in memory with fixed entry times.
 */
package server;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Endpoints of the plugin list: the plugins the app can download (a reading font, the
 * PDF reader plugin, a skin) with their kinds, and the plugin files themselves. The font file is
 * a copy of a font on this machine (stubs/server/data/font_301.ttf, Arvo); the PDF plugin and the
 * skin are small zip packages made here.
 */
final class PluginEndpoints {
    static final String FONT_ID = "301";
    static final String SERIAL = "1";

    static void register(StubServer server) {
        // PluginListTask: {"serialnumber"} -> the list (PluginLoader reads it).
        server.on("plugin/list", request -> {
            byte[] font = fontFile();
            String root = server.rootUrl();
            List<Object> plugins = Arrays.asList(
                    StubServer.map("id", FONT_ID, "type", "2", "name", "Arvo", "title", "Arvo",
                            "version", "1.0", "url", root + "plugin/file/" + FONT_ID + ".ttf",
                            "size", (font.length / 1024) + "K", "fileSize", font.length, "icon", "",
                            "desc", "Latin serif", "md5", md5(font), "available", "1"),
                    StubServer.map("id", "1", "type", "1", "name", "PDF阅读插件", "title", "PDF阅读插件",
                            "version", "1.0", "url", root + "plugin/file/pdf.zip", "size", "1K",
                            "fileSize", pdfPackage().length, "icon", "", "desc", "阅读PDF文件",
                            "md5", md5(pdfPackage()), "available", "1"),
                    StubServer.map("id", "3001", "type", "4", "name", "夜空", "title", "夜空",
                            "version", "1.0", "url", root + "plugin/file/3001.zip", "size", "1K",
                            "fileSize", skinPackage().length, "icon", "", "desc", "深色皮肤", "md5", "",
                            "available", "1"));
            List<Object> types = Arrays.asList(
                    StubServer.map("typeId", "1", "name", "PDF"),
                    StubServer.map("typeId", "2", "name", "字体"),
                    StubServer.map("typeId", "4", "name", "皮肤"));
            return StubServer.map("code", 0, "serialnumber", SERIAL, "types", types, "plugins", plugins);
        });
        server.on("plugin/file/" + FONT_ID + ".ttf", request -> fontFile());
        server.on("plugin/file/pdf.zip", request -> pdfPackage());
        server.on("plugin/file/3001.zip", request -> skinPackage());
    }

    static byte[] fontFile() throws IOException {
        return Files.readAllBytes(new File("stubs/server/data/font_" + FONT_ID + ".ttf").toPath());
    }

    /** The PDF plugin package: a manifest naming the plugin. */
    static byte[] pdfPackage() throws IOException {
        return zip(new String[]{"plugin.json"}, new String[]{"{\"name\":\"pdf\",\"version\":\"1.0\"}"});
    }

    /** The skin package: its colours under res/. */
    static byte[] skinPackage() throws IOException {
        return zip(new String[]{"res/values/colors.xml"},
                new String[]{"<resources><color name=\"page_bg\">#1B2333</color></resources>"});
    }

    private static byte[] zip(String[] names, String[] texts) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (int i = 0; i < names.length; i++) {
                ZipEntry entry = new ZipEntry(names[i]);
                entry.setTime(0);
                zip.putNextEntry(entry);
                zip.write(texts[i].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
