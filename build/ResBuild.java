// Build step run by Maven (exec-maven-plugin, generate-sources): java build/ResBuild.java <basedir> <target> <exclusion list> [res]
// 1. unpacks each AAR's classes (META-INF kept) into target/classes, test AARs into target/test-classes;
// 2. copies each AAR's res/ to target/android/res/<lib>/ with the rewrites Debian's aapt 1 needs;
// 3. runs aapt: the R classes (app + library packages) and target/android/resources.ap_ for Robolectric;
// 4. copies src/main/java and stubs/ to target/src-filtered, leaving out the files listed in the exclusion list
//    (build/excluded.txt; a list that doesn't exist leaves out nothing).
// With "res" as fourth argument only steps 2 and 3 run.
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

public class ResBuild {
    /**
     * base is the project directory and target the build output directory, both made absolute;
     * exclusions stays as given, so a relative list path resolves against the working directory.
     */
    static Path base, target, exclusions;
    /**
     * aapt receives this with -I, so references to android: resources in the app and library XML
     * resolve against it.
     */
    static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    public static void main(String[] args) throws Exception {
        base = Paths.get(args[0]).toAbsolutePath();
        target = Paths.get(args[1]).toAbsolutePath();
        exclusions = Paths.get(args[2]);
        // Any fourth argument other than exactly "res" runs the full build.
        boolean resOnly = args.length > 3 && args[3].equals("res");
        // Sorted by path, so AARs are unpacked and their resources handed to aapt in the same name
        // order on every run.
        List<Path> aars = list(target.resolve("aar"), ".aar");
        if (!resOnly) {
            for (Path aar : aars) unpackClasses(aar, target.resolve("classes"));
            for (Path aar : list(target.resolve("test-aar"), ".aar")) unpackClasses(aar, target.resolve("test-classes"));
        }
        // Keyed by library name in a TreeMap, so the library -S directories reach aapt in name
        // order; a library that copyRes returns null for is in neither collection.
        Map<String, Path> libRes = new TreeMap<>();
        Set<String> packages = new TreeSet<>();
        for (Path aar : aars) {
            // Every ".aar" in the name is removed, e.g. "core-1.2.aar" becomes the directory name
            // "core-1.2".
            String lib = aar.getFileName().toString().replace(".aar", "");
            Path out = target.resolve("android/res").resolve(lib);
            String pkg = copyRes(aar, out);
            if (pkg != null) { libRes.put(lib, out); packages.add(pkg); }
        }
        runAapt(libRes, usedRPackages(packages));
        if (!resOnly) copySources();
    }

    /**
     * Returns only the direct children of dir ending in ext, sorted; a missing directory gives an
     * empty list instead of an exception.
     */
    static List<Path> list(Path dir, String ext) throws IOException {
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> s = Files.list(dir)) {
            return s.filter(p -> p.toString().endsWith(ext)).sorted().collect(Collectors.toList());
        }
    }

    // ---- classes ----
    static void unpackClasses(Path aar, Path dest) throws IOException {
        // One stamp per destination and AAR, e.g. "classes-core-1.2.aar"; when it is at least as
        // new as the AAR, the AAR is not unpacked again.
        Path stamp = target.resolve("android/stamps").resolve(dest.getFileName() + "-" + aar.getFileName());
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0) return;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                // Only classes.jar and the jars under libs/ are extracted; every other AAR entry
                // is ignored here.
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (InputStream in = zip.getInputStream(e)) { unzipJar(in, dest); }
                }
            }
        }
        // The stamp is written only after every jar was unpacked, so an exception midway leaves no
        // stamp and the next run unpacks again.
        Files.createDirectories(stamp.getParent());
        Files.write(stamp, new byte[0]);
    }

    static void unzipJar(InputStream in, Path dest) throws IOException {
        ZipInputStream z = new ZipInputStream(in);
        for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
            // Directory entries are skipped because createDirectories makes parents as needed; of
            // META-INF only the manifest is dropped.
            if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
            Path p = dest.resolve(e.getName()).normalize();
            // An entry whose normalized path leaves dest, e.g. "../x.class", is skipped; this
            // comparison relies on dest being absolute, as target is.
            if (!p.startsWith(dest)) continue;
            Files.createDirectories(p.getParent());
            // A class that several jars contain ends up as the copy from the last jar unpacked.
            Files.copy(z, p, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    // ---- library resources, rewritten for aapt 1 ----
    static final Pattern PKG = Pattern.compile("package=\"([^\"]+)\"");
    /**
     * Matches an API-level qualifier followed by "-" or the end, e.g. "values-v31" gives 31 but
     * "values-v31abc" gives nothing.
     */
    static final Pattern VERSION = Pattern.compile("-v(\\d+)(-|$)");
    /**
     * A macro's value may not contain "<", and the whole definition must be on one line of text.
     */
    static final Pattern MACRO = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    /**
     * Matches both "<id name=\"x\"/>" and "<id name=\"x\"></id>".
     */
    static final Pattern ID_TAG = Pattern.compile("<id name=\"([^\"]+)\"\\s*(/>|>\\s*</id>)");
    /**
     * An attr naming an android: attribute, with an optional format before the name, either
     * self-closing or with a body up to the first "</attr>"; DOTALL lets that body span lines.
     */
    static final Pattern ANDROID_ATTR = Pattern.compile("<attr(?: format=\"[^\"]*\")? name=\"(android:[^\"]+)\"[^>/]*(/>|>.*?</attr>)", Pattern.DOTALL);
    /**
     * Lazy, so each match is exactly one declare-styleable block.
     */
    static final Pattern STYLEABLE = Pattern.compile("<declare-styleable.*?</declare-styleable>", Pattern.DOTALL);
    /**
     * A dimen whose value is a percentage, e.g. "50%".
     */
    static final Pattern FRACTION = Pattern.compile("<dimen name=\"([^\"]+)\">([0-9.]+%)</dimen>");

    /** Returns the library's package when it has resources, else null. */
    static String copyRes(Path aar, Path out) throws IOException {
        // Keys are paths below res/, kept in a TreeMap so files are processed in path order; for a
        // macro defined twice, the definition in the later path wins.
        Map<String, byte[]> files = new TreeMap<>();
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                if (e.isDirectory()) continue;
                if (e.getName().equals("AndroidManifest.xml")) {
                    // Only the first package attribute in the manifest text is used.
                    Matcher m = PKG.matcher(new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8));
                    if (m.find()) pkg = m.group(1);
                } else if (e.getName().startsWith("res/")) {
                    // The folder is the second path segment, e.g. "res/values-v31/values.xml"
                    // gives "values-v31".
                    String folder = e.getName().split("/")[1];
                    Matcher v = VERSION.matcher(folder);
                    // Folders with a version qualifier above 29 are dropped, e.g. "values-v31" is
                    // skipped while "drawable-v21" and unqualified folders are kept.
                    if (v.find() && Integer.parseInt(v.group(1)) > 29) continue;
                    files.put(e.getName().substring(4), zip.getInputStream(e).readAllBytes());
                }
            }
        }
        // Without res files or a package, the library takes no part in aapt.
        if (files.isEmpty() || pkg == null) return null;
        Path stamp = target.resolve("android/stamps/res-" + out.getFileName());
        // The AAR is still read above so the package can be returned; an existing stamp skips the
        // rewrite regardless of the AAR's time.
        if (Files.exists(stamp)) return pkg;
        // Macros from all XML files are collected before any file is written, so one file can use
        // a macro defined in another.
        Map<String, String> macros = new HashMap<>();
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            if (!f.getKey().endsWith(".xml")) continue;
            Matcher m = MACRO.matcher(new String(f.getValue(), StandardCharsets.UTF_8));
            while (m.find()) macros.put(m.group(1), m.group(2).trim());
        }
        for (Map.Entry<String, byte[]> f : files.entrySet()) {
            Path p = out.resolve(f.getKey());
            Files.createDirectories(p.getParent());
            if (!f.getKey().endsWith(".xml")) { Files.write(p, f.getValue()); continue; }
            String s = new String(f.getValue(), StandardCharsets.UTF_8);
            s = MACRO.matcher(s).replaceAll("");
            // Up to five passes, so a macro whose value refers to another macro also resolves;
            // references left after five passes stay as written.
            for (int i = 0; i < 5 && s.contains("@macro/"); i++)
                for (Map.Entry<String, String> m : macros.entrySet()) s = s.replace("@macro/" + m.getKey(), m.getValue());
            // Covers every values folder, e.g. "values-de/strings.xml".
            if (f.getKey().startsWith("values")) {
                s = ID_TAG.matcher(s).replaceAll("<item type=\"id\" name=\"$1\"/>");
                // E.g. "<dimen name=\"w\">50%</dimen>" becomes an item of type dimen with format
                // fraction and value 50%.
                s = FRACTION.matcher(s).replaceAll("<item type=\"dimen\" name=\"$1\" format=\"fraction\">$2</item>");
                // Only this exact self-closing form is renamed to a local attribute with a broad
                // format.
                s = s.replace("<attr name=\"android:lStar\"/>", "<attr name=\"android_lStar\" format=\"reference|string|integer|boolean|color|float|dimension|fraction\"/>");
                Matcher st = STYLEABLE.matcher(s);
                StringBuilder sb = new StringBuilder();
                while (st.find()) st.appendReplacement(sb, Matcher.quoteReplacement(ANDROID_ATTR.matcher(st.group()).replaceAll("<attr name=\"$1\"/>")));
                st.appendTail(sb);
                s = sb.toString();
            } else {
                // In layouts and other XML, "@id/" becomes "@+id/", so aapt creates any id that no
                // values file declares.
                s = s.replace("\"@id/", "\"@+id/");
            }
            Files.writeString(p, s);
        }
        Files.createDirectories(stamp.getParent());
        Files.write(stamp, new byte[0]);
        return pkg;
    }

    /** Library packages whose R class the library bytecode in target/classes refers to. */
    static Set<String> usedRPackages(Set<String> packages) throws IOException {
        Set<String> used = new TreeSet<>();
        Path classes = target.resolve("classes");
        for (String pkg : packages) {
            Path dir = classes.resolve(pkg.replace('.', '/'));
            // A package that has its own R class in target/classes counts as used without a
            // search.
            if (Files.exists(dir.resolve("R.class")) || Files.exists(dir.resolve("R$id.class"))) { used.add(pkg); continue; }
            // The internal-name prefix that references to the package's nested R classes contain,
            // e.g. "x.y" gives "x/y/R$".
            byte[] needle = (pkg.replace('.', '/') + "/R$").getBytes(StandardCharsets.UTF_8);
            try (Stream<Path> s = Files.walk(classes)) {
                // target/classes must exist here, or Files.walk throws; anyMatch stops at the
                // first class file that holds the needle.
                if (s.filter(p -> p.toString().endsWith(".class") && !p.startsWith(classes.resolve("com/alvatix")))
                        .anyMatch(p -> contains(p, needle))) used.add(pkg);
            }
        }
        return used;
    }

    /**
     * Plain byte search over the whole file; an unreadable file counts as no match.
     */
    static boolean contains(Path p, byte[] needle) {
        try {
            byte[] b = Files.readAllBytes(p);
            outer:
            for (int i = 0; i + needle.length <= b.length; i++) {
                for (int j = 0; j < needle.length; j++) if (b[i + j] != needle[j]) continue outer;
                return true;
            }
        } catch (IOException ignored) { }
        return false;
    }

    static void runAapt(Map<String, Path> libRes, Set<String> libPackages) throws Exception {
        Path r = target.resolve("generated-sources/r");
        // Cleared each run, so R classes of packages no longer passed do not remain.
        deleteTree(r);
        Files.createDirectories(r);
        // -f overwrites the output, -m writes R sources into package directories under -J, and
        // --auto-add-overlay lets the extra -S directories add resources.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
                "-J", r.toString(), "-F", target.resolve("android/resources.ap_").toString()));
        if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
        if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
        for (Path p : libRes.values()) cmd.addAll(List.of("-S", p.toString()));
        Set<String> extra = new TreeSet<>(libPackages);
        // Each listed package gets an R class with the same ids; the core package is always
        // listed, even when no library refers to it.
        extra.add("com.fenlevio.core");
        cmd.addAll(List.of("--extra-packages", String.join(":", extra)));
        Process proc = new ProcessBuilder(cmd).inheritIO().start();
        // A nonzero exit fails the build and shows the whole command.
        if (proc.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));
        Path cfg = target.resolve("test-classes/com/android/tools/test_config.properties");
        Files.createDirectories(cfg.getParent());
        // Written on every run, including res-only, so tests find the manifest, the resource
        // package and the package for R.
        Files.writeString(cfg, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml") + "\n"
                + "android_resource_apk=" + target.resolve("android/resources.ap_") + "\n"
                + "android_custom_package=com.alvatix.isay\n");
    }

    // ---- sources minus the exclusion list ----
    static void copySources() throws IOException {
        Path out = target.resolve("src-filtered");
        // Cleared first, so files deleted from the sources or newly listed as excluded do not
        // remain.
        deleteTree(out);
        Set<String> excluded = new HashSet<>();
        Path list = exclusions;
        if (Files.exists(list))
            for (String line : Files.readAllLines(list)) {
                line = line.trim();
                // Trimmed, skipping blank and "#" lines; entries are paths relative to base, e.g.
                // "src/main/java/a/B.kt", matched exactly, so a directory entry excludes nothing.
                if (!line.isEmpty() && !line.startsWith("#")) excluded.add(line);
            }
        // Both roots map into the same tree, so a file in stubs replaces the file with the same
        // relative path from src/main/java.
        for (String root : List.of("src/main/java", "stubs")) {
            Path dir = base.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> s = Files.walk(dir)) {
                for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
                    String rel = base.relativize(p).toString();
                    if (excluded.contains(rel)) continue;
                    boolean source = rel.endsWith(".kt") || rel.endsWith(".java");
                    // Files that are not .kt or .java go to target/classes, next to the classes
                    // unpacked from the AARs.
                    Path dest = (source ? out : target.resolve("classes")).resolve(dir.relativize(p).toString());
                    Files.createDirectories(dest.getParent());
                    Files.copy(p, dest, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    static void deleteTree(Path p) throws IOException {
        if (!Files.exists(p)) return;
        try (Stream<Path> s = Files.walk(p)) {
            // In reverse order every child sorts before its parent, so each directory is already
            // empty when it is deleted.
            for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
        }
    }
}
