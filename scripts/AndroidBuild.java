// Build step run by pom.xml (java scripts/AndroidBuild.java ...), not part of the app.
//   classes <aarDir> <outDir>: puts the classes.jar of every AAR in aarDir into outDir.
//   resources <aarDir> <workDir> <manifest> <appRes> <frameworkApk> <genDir> <apk> <testClasses> <package>:
//     copies the AARs' res folders with the rewrites that Debian's aapt (v1) needs, links them with
//     the app's res into R sources (the app and every library package with an R.txt) and
//     resources.ap_, and writes Robolectric's com/android/tools/test_config.properties.
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.function.Function;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Runs as a command-line build step in one of two modes, chosen by the first argument: unpacking
 * library class jars, or preparing and linking resources. Resource mode writes the test config
 * first, then does nothing more when the apk is newer than every file under the AAR folder, the
 * manifest and the app res. Otherwise it loads every AAR's res entries, manifest and R.txt into
 * memory and collects macro definitions from all of them. Only then does it rewrite and copy each
 * library's XML under workDir/res, because a macro may be defined in one library and used in
 * another. A single aapt call then links the app res and every copy.
 */
public class AndroidBuild {
    /**
     * Group 1 is the API level of a folder qualifier: values-v31 gives 31, and so does
     * drawable-v31-night.
     */
    static final Pattern QUALIFIED_V = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * Group 1 is the macro name and group 2 its body, which may span lines. Trailing whitespace is
     * consumed, so removing a definition leaves no blank line behind.
     */
    static final Pattern MACRO = Pattern.compile("<macro\\s+name=\"([^\"]+)\"\\s*>(.*?)</macro>\\s*", Pattern.DOTALL);
    static final Pattern MACRO_USE = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
    /**
     * The opening tag, the body and the closing tag are separate groups, so only the body is
     * rewritten.
     */
    static final Pattern STYLEABLE = Pattern.compile("(<declare-styleable[^>]*>)(.*?)(</declare-styleable>)", Pattern.DOTALL);
    /**
     * Matches both a self-closing attr and one with children such as enum values. The reluctant
     * body stops at the first closing tag.
     */
    static final Pattern ATTR = Pattern.compile("<attr\\b[^>]*?/>|<attr\\b[^>]*?>.*?</attr>", Pattern.DOTALL);
    static final Pattern NAME = Pattern.compile("name=\"([^\"]+)\"");
    static final Pattern FORMAT = Pattern.compile("\\s+format=\"([^\"]*)\"");
    /**
     * The leading whitespace is part of the match, so a dropped item takes its indentation with
     * it.
     */
    static final Pattern STYLE_ITEM = Pattern.compile("\\s*<item\\s+name=\"android:(\\w+)\"\\s*(/>|>.*?</item>)", Pattern.DOTALL);
    static final Pattern XML_ATTR = Pattern.compile("\\s+android:(\\w+)=\"[^\"]*\"");
    /**
     * Matches only dimens whose text ends in a percent sign.
     */
    static final Pattern PERCENT_DIMEN = Pattern.compile("<dimen\\s+name=\"([^\"]+)\"\\s*>([^<]*%)</dimen>");
    /**
     * Gives the format for a locally declared attr that has no format of its own. Names not listed
     * here get the broad default in rewrite.
     */
    static final Map<String, String> FORMATS = Map.of("lStar", "float");

    public static void main(String[] a) throws IOException, InterruptedException {
        // Any first argument other than classes runs resource mode.
        if (a[0].equals("classes")) {
            for (Path aar : aars(Path.of(a[1]))) extractClasses(aar, Path.of(a[2]));
            return;
        }
        Path aarDir = Path.of(a[1]), work = Path.of(a[2]), manifest = Path.of(a[3]), appRes = Path.of(a[4]);
        Path gen = Path.of(a[6]), apk = Path.of(a[7]);
        // Written before the up-to-date check, so the config is refreshed even when aapt is
        // skipped.
        writeTestConfig(Path.of(a[8]), apk, manifest, a[9]);
        // Compares the newest file time in the three inputs with the apk's time. An apk at 1000
        // with inputs no newer than 900 skips everything. The framework apk and the gen folder are
        // not compared.
        if (Files.exists(apk) && newest(aarDir, manifest, appRes) < Files.getLastModifiedTime(apk).toMillis()) return;

        Set<String> frameworkAttrs = frameworkAttrs(a[5]);
        // Shared by all libraries. When two libraries define the same name, the later AAR in
        // sorted order wins.
        Map<String, String> macros = new HashMap<>();
        Map<Path, Map<String, byte[]>> resOf = new LinkedHashMap<>();
        List<String> packages = new ArrayList<>();
        for (Path aar : aars(aarDir)) {
            // A TreeMap keeps entries in path order, so files are written and rewritten in the
            // same order on every run.
            Map<String, byte[]> res = new TreeMap<>();
            String manifestText = "", rTxt = "";
            try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
                for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
                    String n = e.getName();
                    if (n.startsWith("res/") && !e.isDirectory()) res.put(n.substring(4), in.readAllBytes());
                    else if (n.equals("AndroidManifest.xml")) manifestText = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    else if (n.equals("R.txt")) rTxt = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
            }
            Matcher pkg = Pattern.compile("package=\"([^\"]+)\"").matcher(manifestText);
            // A package is added whenever the AAR has a non-blank R.txt and its manifest has a
            // package attribute, even if the AAR has no res entries.
            if (!rTxt.isBlank() && pkg.find()) packages.add(pkg.group(1));
            // AARs without resources get no copy and no -S folder.
            if (res.isEmpty()) continue;
            resOf.put(aar, res);
            for (Map.Entry<String, byte[]> e : res.entrySet())
                if (e.getKey().startsWith("values")) {
                    Matcher m = MACRO.matcher(new String(e.getValue(), StandardCharsets.UTF_8));
                    while (m.find()) macros.put(m.group(1), m.group(2).trim());
                }
        }

        // Clearing old copies stops resources that were dropped from an AAR from lingering in the
        // link.
        deleteTree(work.resolve("res"));
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", a[5], "-J", gen.toString(), "-F", apk.toString()));
        // App res goes first. Library copies follow in AAR order.
        if (Files.isDirectory(appRes)) cmd.addAll(List.of("-S", appRes.toString()));
        Set<String> localAttrs = new HashSet<>();
        for (Map.Entry<Path, Map<String, byte[]>> lib : resOf.entrySet()) {
            // Each library gets a folder named after its file without .aar; core-1.0.aar becomes
            // res/core-1.0.
            Path out = work.resolve("res").resolve(lib.getKey().getFileName().toString().replaceAll("\\.aar$", ""));
            for (Map.Entry<String, byte[]> e : lib.getValue().entrySet()) {
                // name is relative to res/. For values-v31/values.xml, dir is values-v31.
                String name = e.getKey(), dir = name.substring(0, name.indexOf('/'));
                Matcher v = QUALIFIED_V.matcher(dir);
                // Skips folders qualified for API 30 or higher: values-v30 and values-v31 are left
                // out, values-v29 is kept.
                if (v.find() && Integer.parseInt(v.group(1)) >= 30) continue;
                byte[] data = e.getValue();
                // Only XML is rewritten. Images and other files are copied byte for byte.
                if (name.endsWith(".xml"))
                    data = rewrite(new String(data, StandardCharsets.UTF_8), dir, macros, frameworkAttrs, localAttrs)
                            .getBytes(StandardCharsets.UTF_8);
                Path f = out.resolve(name);
                Files.createDirectories(f.getParent());
                Files.write(f, data);
            }
            cmd.addAll(List.of("-S", out.toString()));
        }
        // Joined with colons, e.g. a.b:c.d, so aapt writes an R class for each library package as
        // well.
        if (!packages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", packages)));
        // Emptied first, so R sources of packages no longer present do not survive.
        deleteTree(gen);
        Files.createDirectories(gen);
        Files.createDirectories(apk.getParent());
        // inheritIO sends aapt's output and errors straight to the build log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) {
            // Removing the apk keeps the next run from taking the up-to-date skip.
            Files.deleteIfExists(apk);
            throw new IOException("aapt failed: " + String.join(" ", cmd));
        }
    }

    /** The rewrites of GUIDE.md "Build facts" for one XML file of a library's res folder. */
    static String rewrite(String text, String dir, Map<String, String> macros, Set<String> frameworkAttrs, Set<String> localAttrs) {
        // Applies to every XML file. A macro name with no definition is left as written.
        text = replace(MACRO_USE, text, m -> macros.getOrDefault(m.group(1), m.group()));
        if (!dir.startsWith("values")) {
            // Outside values folders, any android: attribute that is not a public framework attr
            // is removed along with its leading space.
            text = replace(XML_ATTR, text, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
            // In layouts, id references become declarations, so an id that is only referenced
            // still gets defined.
            return dir.startsWith("layout") ? text.replace("\"@id/", "\"@+id/") : text;
        }
        // Definitions are removed only after their uses are expanded above.
        text = MACRO.matcher(text).replaceAll("");
        // Turns both <id name="x"/> and an empty <id> element into an id item.
        text = text.replaceAll("<id\\s+name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)", "<item type=\"id\" name=\"$1\"/>");
        // For example, <dimen name="w">50%</dimen> becomes a dimen item with format fraction and
        // text 50%.
        text = PERCENT_DIMEN.matcher(text).replaceAll("<item type=\"dimen\" format=\"fraction\" name=\"$1\">$2</item>");
        text = replace(STYLE_ITEM, text, m -> frameworkAttrs.contains(m.group(1)) ? m.group() : "");
        return replace(STYLEABLE, text, s -> {
            // Tracked per styleable, so a repeated attr name is kept only the first time within
            // one styleable.
            Set<String> seen = new HashSet<>();
            String body = replace(ATTR, s.group(2), m -> {
                Matcher n = NAME.matcher(m.group());
                // An attr without a name counts as the empty name, so only the first nameless one
                // in a styleable is kept.
                String attr = n.find() ? n.group(1) : "";
                if (!seen.add(attr)) return "";
                if (!attr.startsWith("android:")) return m.group();
                String bare = attr.substring(8);
                // A framework attr is kept as a plain reference, with any format removed.
                if (frameworkAttrs.contains(bare)) return FORMAT.matcher(m.group()).replaceAll("");
                // API 29 lacks it: a local attr keeps the R field <Styleable>_android_<bare>.
                if (!localAttrs.add(bare)) return "<attr name=\"android_" + bare + "\"/>";
                // Runs only for the first styleable, across all files and libraries, that names
                // this missing attr. For android:lStar with no format, it yields android_lStar
                // with format float.
                Matcher f = FORMAT.matcher(m.group());
                String format = f.find() ? f.group(1) : FORMATS.getOrDefault(bare, "reference|string|color|dimension|float|integer|boolean");
                return "<attr name=\"android_" + bare + "\" format=\"" + format + "\"/>";
            });
            // The styleable's own tags are kept unchanged around the rewritten body.
            return s.group(1) + body + s.group(3);
        });
    }

    static String replace(Pattern p, String text, Function<MatchResult, String> f) {
        // quoteReplacement makes $ and backslash in the new text literal, so a macro body holding
        // $1 is not read as a group reference.
        return p.matcher(text).replaceAll(m -> Matcher.quoteReplacement(f.apply(m)));
    }

    /** The public attrs of the framework, from aapt's dump of framework-res.apk. */
    static Set<String> frameworkAttrs(String frameworkApk) throws IOException, InterruptedException {
        // Errors are merged into the output, so the single read below drains both before waitFor.
        Process p = new ProcessBuilder("aapt", "dump", "resources", frameworkApk).redirectErrorStream(true).start();
        Set<String> attrs = new HashSet<>();
        // Only attr spec lines with exactly this flags value are collected.
        Matcher m = Pattern.compile("spec resource 0x\\w+ android:attr/(\\w+): flags=0x40000000")
                .matcher(new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
        while (m.find()) attrs.add(m.group(1));
        // An empty set is also an error, because rewrite would otherwise strip every android
        // attribute.
        if (p.waitFor() != 0 || attrs.isEmpty()) throw new IOException("cannot read the attrs of " + frameworkApk);
        return attrs;
    }

    static void extractClasses(Path aar, Path outDir) throws IOException {
        try (ZipInputStream in = new ZipInputStream(Files.newInputStream(aar))) {
            for (ZipEntry e; (e = in.getNextEntry()) != null; )
                if (e.getName().equals("classes.jar") || e.getName().matches("libs/[^/]+\\.jar")) {
                    // Reads the current outer entry as a jar in place. It is not closed, since
                    // closing it would also close the outer stream.
                    ZipInputStream jar = new ZipInputStream(in);
                    for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                        // Normalizing before startsWith skips any entry whose name resolves
                        // outside outDir, such as ../x.class.
                        Path f = outDir.resolve(c.getName()).normalize();
                        // Every jar has a manifest at the same path, so manifests are skipped.
                        if (c.isDirectory() || c.getName().equals("META-INF/MANIFEST.MF") || !f.startsWith(outDir)) continue;
                        Files.createDirectories(f.getParent());
                        // Copies only up to the end of the current inner entry.
                        Files.copy(jar, f, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
        }
    }

    /**
     * Paths are made absolute, so the config works from any working directory.
     */
    static void writeTestConfig(Path testClasses, Path apk, Path manifest, String pkg) throws IOException {
        Path f = testClasses.resolve("com/android/tools/test_config.properties");
        Files.createDirectories(f.getParent());
        Files.writeString(f, "android_resource_apk=" + apk.toAbsolutePath() + "\nandroid_merged_manifest="
                + manifest.toAbsolutePath() + "\nandroid_custom_package=" + pkg + "\n");
    }

    static List<Path> aars(Path dir) throws IOException {
        // A missing folder yields no AARs rather than an error.
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            // Sorting fixes the order of -S folders and decides which duplicate macro wins.
            return s.filter(f -> f.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
    }

    /**
     * Returns 0 when no path exists, so with an existing apk the build is treated as up to date.
     */
    static long newest(Path... paths) throws IOException {
        long t = 0;
        for (Path p : paths)
            if (Files.exists(p))
                try (Stream<Path> s = Files.walk(p)) {
                    // The cast turns the stream into an Iterable for the loop, while
                    // try-with-resources closes it.
                    for (Path f : (Iterable<Path>) s::iterator) t = Math.max(t, Files.getLastModifiedTime(f).toMillis());
                }
        return t;
    }

    static void deleteTree(Path dir) throws IOException {
        if (Files.exists(dir))
            try (Stream<Path> s = Files.walk(dir)) {
                // Reverse order lists children before their parent, so each folder is empty when
                // it is deleted.
                for (Path f : (Iterable<Path>) s.sorted(Comparator.reverseOrder())::iterator) Files.delete(f);
            }
    }
}
