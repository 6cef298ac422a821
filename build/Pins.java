/*
 * Joins two inputs: readR turns the R.java source into a map from inner class, which is the
 * resource type, to field name and id. main then walks every file under the res directory and,
 * through add, fills a sorted map from type to names. It pairs each name with its id in sorted
 * order. If any name has no id, nothing is written and the process ends with status 1. The
 * arguments come in fixed order: R.java, the res directory, then the output file.
 */
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Build step: writes a values file that pins every resource defined under res/ to the id the given
 * R.java holds for it, so that aapt numbers the resource table as R.java does.
 * Usage: java Pins.java R.java resDir out/values/public.xml
 */
public class Pins {
    public static void main(String[] args) throws IOException {
        Map<String, Map<String, Integer>> ids = readR(Path.of(args[0]));
        // Sorted and free of duplicates. A name defined in several qualified folders, such as
        // values and values-v21, appears once, and every run writes the same order.
        Map<String, TreeSet<String>> defined = new TreeMap<>();
        Pattern nameAttr = Pattern.compile("\\bname=\"([^\"]+)\"");
        Pattern typeAttr = Pattern.compile("\\btype=\"([^\"]+)\"");
        Pattern newId = Pattern.compile("@\\+id/([A-Za-z0-9_]+)");
        List<Path> files = new ArrayList<>();
        // Paths are collected first so the walk's stream is closed before any file is read, and so
        // readString can throw its IOException inside a plain loop.
        try (Stream<Path> s = Files.walk(Path.of(args[1]))) {
            s.filter(Files::isRegularFile).forEach(files::add);
        }
        for (Path f : files) {
            String dir = f.getParent().getFileName().toString();
            // The type is the folder name up to its first dash: drawable-hdpi gives drawable, and
            // values-v21 gives values.
            String type = dir.contains("-") ? dir.substring(0, dir.indexOf('-')) : dir;
            String file = f.getFileName().toString();
            if (file.endsWith(".xml")) {
                String xml = Files.readString(f, StandardCharsets.UTF_8);
                Matcher m = newId.matcher(xml);
                while (m.find()) add(defined, "id", m.group(1));
                if (type.equals("values")) {
                    // Comments are removed first, with (?s) so they may span lines, so that
                    // commented-out entries are not counted.
                    xml = xml.replaceAll("(?s)<!--.*?-->", "");
                    boolean inStyleable = false;
                    // string-array and integer-array come before string and integer because \b
                    // also matches between a letter and a dash, so the shorter names would
                    // otherwise take those tags. Group 1 is the closing slash and group 3 the
                    // attributes.
                    Matcher t = Pattern.compile("<(/?)(declare-styleable|string-array|integer-array|string|color|dimen|style|array|bool|integer|plurals|attr|item|drawable)\\b([^>]*)>").matcher(xml);
                    while (t.find()) {
                        String tag = t.group(2);
                        // Only an opening, non-self-closing declare-styleable turns the flag on;
                        // its closing tag turns it off.
                        if (tag.equals("declare-styleable")) { inStyleable = t.group(1).isEmpty() && !t.group(3).endsWith("/"); continue; }
                        if (!t.group(1).isEmpty()) continue;
                        Matcher n = nameAttr.matcher(t.group(3));
                        if (!n.find()) continue;
                        String name = n.group(1);
                        if (name.startsWith("android:")) continue;
                        // An item takes its type attribute, so item type="id" name="x" counts as
                        // an id. An item without a type attribute is skipped.
                        String kind = switch (tag) {
                            case "string-array", "integer-array" -> "array";
                            case "item" -> {
                                Matcher ty = typeAttr.matcher(t.group(3));
                                yield ty.find() ? ty.group(1) : null;
                            }
                            default -> tag;
                        };
                        if (kind == null) continue;
                        // Style entries are item tags too. Outside a declare-styleable they are
                        // left out when an unclosed style lies before them.
                        if (tag.equals("item") && !inStyleable && insideStyle(xml, t.start())) continue;
                        add(defined, kind, name);
                    }
                    continue;
                }
            }
            String name = file.contains(".") ? file.substring(0, file.indexOf('.')) : file;
            add(defined, type, name);
        }
        StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        List<String> missing = new ArrayList<>();
        for (var e : defined.entrySet()) {
            for (String name : e.getValue()) {
                Integer id = ids.getOrDefault(e.getKey(), Map.of()).get(name);
                if (id == null) { missing.add(e.getKey() + "/" + name); continue; }
                // Ids also get an item type="id" line, so the output defines each id as well as
                // pinning it.
                if (e.getKey().equals("id")) out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
                out.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", e.getKey(), name, id));
            }
        }
        out.append("</resources>\n");
        // Exits before writing, so an earlier output file stays as it was.
        if (!missing.isEmpty()) {
            System.err.println("Resources that R.java lacks (add them to R.java): " + missing);
            System.exit(1);
        }
        Path target = Path.of(args[2]);
        Files.createDirectories(target.getParent());
        Files.writeString(target, out.toString(), StandardCharsets.UTF_8);
    }

    /** True when the tag at pos sits inside a style element (a style's item, not a resource). */
    static boolean insideStyle(String xml, int pos) {
        int open = xml.lastIndexOf("<style", pos);
        return open >= 0 && xml.lastIndexOf("</style>", pos) < open;
    }

    static void add(Map<String, TreeSet<String>> defined, String type, String name) {
        defined.computeIfAbsent(type, k -> new TreeSet<>()).add(name);
    }

    /**
     * Reads R.java line by line: a class line sets the current type, and each int field after it
     * is stored under that type. Fields before the first inner class are skipped, and so is all of
     * styleable, whose ints are attribute indices rather than ids. Integer.decode accepts both the
     * decimal and the 0x form.
     */
    static Map<String, Map<String, Integer>> readR(Path r) throws IOException {
        Map<String, Map<String, Integer>> ids = new TreeMap<>();
        String current = null;
        Pattern cls = Pattern.compile("public static final class (\\w+)");
        Pattern field = Pattern.compile("public static final int (\\w+)\\s*=\\s*(-?\\d+|0x[0-9a-fA-F]+);");
        for (String line : Files.readAllLines(r, StandardCharsets.UTF_8)) {
            Matcher c = cls.matcher(line);
            if (c.find()) { current = c.group(1); continue; }
            Matcher f = field.matcher(line);
            if (f.find() && current != null && !current.equals("styleable")) {
                ids.computeIfAbsent(current, k -> new TreeMap<>()).put(f.group(1), Integer.decode(f.group(2)));
            }
        }
        return ids;
    }
}
