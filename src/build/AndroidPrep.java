// Build helper run from Maven (exec-maven-plugin, `java src/build/AndroidPrep.java ...`, JDK 11+ single-file source mode).
// 1. unpacks every AAR copied by maven-dependency-plugin into target/aars/<name>/
// 2. unzips each AAR's classes.jar + libs/*.jar into target/classes (main AARs) or target/test-classes (test-only AARs)
// 3. rewrites AAR res/values*.xml that old aapt (Android 10, aapt1) rejects
// 4. runs aapt package -> R.java for the app + every library package, and target/resources.ap_ (assets: target/assets,
//    the app's with pdf.js from Debian's libjs-pdf)
// 5. writes target/classes/com/android/tools/test_config.properties for Robolectric (binary resources)
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;
import java.util.zip.*;
import javax.xml.parsers.*;
import javax.xml.transform.*;
import javax.xml.transform.dom.*;
import javax.xml.transform.stream.*;
import org.w3c.dom.*;

/**
 * Holds only static steps; main runs them in this order: unpack every AAR, build the aapt command,
 * stage assets, run aapt, then write the test properties. The base and target fields are set at
 * the start of main, before any helper that reads them.
 */
public class AndroidPrep {
    static Path base, target;
    /**
     * Turned on with -Dverbose=true; it prints the aapt command and every resource file that gets
     * rewritten.
     */
    static boolean verbose = Boolean.getBoolean("verbose");

    /**
     * Arguments come as "--key value" pairs; each option falls back to the default written beside
     * it.
     */
    public static void main(String[] a) throws Exception {
        Map<String, String> opt = new HashMap<>();
        // Pairs are read two at a time, and a trailing argument with no value is ignored; for
        // example "--basedir /src --aapt /opt/aapt" gives basedir=/src and aapt=/opt/aapt.
        for (int i = 0; i + 1 < a.length; i += 2) opt.put(a[i].replaceFirst("^--", ""), a[i + 1]);
        base = Paths.get(opt.getOrDefault("basedir", ".")).toAbsolutePath().normalize();
        target = base.resolve(opt.getOrDefault("target", "target"));
        String aapt = opt.getOrDefault("aapt", "aapt");
        String framework = opt.getOrDefault("framework", "/usr/share/android-framework-res/framework-res.apk");
        Path manifest = base.resolve(opt.getOrDefault("manifest", "src/main/AndroidManifest.xml"));
        Path appRes = base.resolve(opt.getOrDefault("res", "src/main/res"));
        Path appAssets = base.resolve(opt.getOrDefault("assets", "src/main/assets"));
        String appPackage = opt.get("package");

        List<Path> mainAars = list(target.resolve("aar/main"));
        List<Path> testAars = list(target.resolve("aar/test"));
        Set<String> mainNames = mainAars.stream().map(p -> p.getFileName().toString()).collect(Collectors.toSet());
        // An AAR present in both folders is dropped from the test list, so its classes go only to
        // target/classes.
        testAars.removeIf(p -> mainNames.contains(p.getFileName().toString()));

        List<Path> libDirs = new ArrayList<>();
        // Only main AARs return their folder here; test-only AARs give classes to test-classes but
        // no res and no R package.
        for (Path aar : mainAars) libDirs.add(unpack(aar, target.resolve("classes")));
        for (Path aar : testAars) unpack(aar, target.resolve("test-classes"));

        // aapt
        List<String> cmd = new ArrayList<>(List.of(aapt, "package", "-f", "-m", "--auto-add-overlay",
                "-M", manifest.toString(), "-I", framework,
                "-J", target.resolve("generated-sources/r").toString(),
                "-F", target.resolve("resources.ap_").toString(),
                "--output-text-symbols", target.toString()));
        if (Files.isDirectory(appRes)) {
            // copy the app's res through the same aapt1 fixes (target/app-res), unless --fix-app-res false
            Path res = appRes;
            // Any value other than "false", or no value at all, sends the app's res through the
            // fixes.
            if (!"false".equals(opt.get("fix-app-res"))) {
                res = target.resolve("app-res");
                // The copy is deleted first, so a resource removed from src/main/res does not
                // linger in the fixed copy.
                deleteTree(res);
                copyTree(appRes, res);
                fixRes(res);
            }
            // The app's res is added before every library's, and aapt gives precedence to the
            // earlier -S folder.
            cmd.add("-S"); cmd.add(res.toString());
        }
        // Keeps the order in which packages are first seen and drops duplicates; it is joined with
        // ":" below.
        Set<String> pkgs = new LinkedHashSet<>();
        // AARs whose res the old aapt cannot read (newer resource types, parents in excluded libraries): classes only
        Set<String> classesOnly = new HashSet<>(Arrays.asList(opt.getOrDefault("classes-only", "").split("[:,]")));
        for (Path d : libDirs) {
            // The version suffix is cut before the match, so the folder "appcompat-1.2.0" is
            // checked as "appcompat".
            if (classesOnly.contains(d.getFileName().toString().replaceFirst("-[0-9][^-]*$", ""))) continue;
            Path res = d.resolve("res");
            if (Files.isDirectory(res)) { cmd.add("-S"); cmd.add(res.toString()); }
            Path rtxt = d.resolve("R.txt");
            // A library gets an R class only when its R.txt exists and is not empty; its package
            // comes from its own manifest.
            if (Files.exists(rtxt) && Files.size(rtxt) > 0) pkgs.add(pkgOf(d.resolve("AndroidManifest.xml")));
        }
        // Extra package names may be split by ":" or ","; blank entries are skipped and the rest
        // are trimmed.
        for (String extra : opt.getOrDefault("extra-packages", "").split("[:,]")) if (!extra.isBlank()) pkgs.add(extra.trim());
        // The app's own R comes from the manifest passed with -M, so the app's package is not
        // listed again; with no --package option this removes nothing.
        pkgs.remove(appPackage);
        if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
        // the app's assets, with pdf.js beside the PDF viewer page (assets/pdfreader): Debian's libjs-pdf, installed like aapt
        Path assets = target.resolve("assets");
        deleteTree(assets);
        // The pdfreader folder is made even when the app has no assets, so the two pdf.js copies
        // below always have a destination.
        Files.createDirectories(assets.resolve("pdfreader"));
        if (Files.isDirectory(appAssets)) copyTree(appAssets, assets);
        Path pdfjs = Paths.get(opt.getOrDefault("pdfjs", "/usr/share/javascript/pdf/build"));
        // If either file is missing from the pdfjs folder, Files.copy throws and the build stops
        // before aapt runs.
        for (String f : List.of("pdf.js", "pdf.worker.js"))
            Files.copy(pdfjs.resolve(f), assets.resolve("pdfreader").resolve(f), StandardCopyOption.REPLACE_EXISTING);
        cmd.add("-A"); cmd.add(assets.toString());
        Files.createDirectories(target.resolve("generated-sources/r"));
        if (verbose) System.out.println(String.join(" ", cmd));
        // The command is saved with shell line continuations so it can be rerun by hand; the
        // failure message below points to this file.
        Files.writeString(target.resolve("aapt-command.txt"), String.join(" \\\n  ", cmd) + "\n");
        // inheritIO sends aapt's output and errors straight to the Maven log.
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        // A non-zero exit code from aapt fails the whole build.
        if (p.waitFor() != 0) throw new RuntimeException("aapt failed (command in target/aapt-command.txt)");

        // Robolectric: what AGP writes for unitTests.includeAndroidResources=true
        Properties tc = new Properties();
        tc.setProperty("android_merged_manifest", manifest.toString());
        tc.setProperty("android_resource_apk", target.resolve("resources.ap_").toString());
        tc.setProperty("android_merged_assets", assets.toString());
        // Without --package, the package attribute of the app manifest is used.
        tc.setProperty("android_custom_package", appPackage != null ? appPackage : pkgOf(manifest));
        // Written under target/classes, so it is found on the classpath as
        // com/android/tools/test_config.properties.
        Path tcFile = target.resolve("classes/com/android/tools/test_config.properties");
        Files.createDirectories(tcFile.getParent());
        try (Writer w = Files.newBufferedWriter(tcFile)) { tc.store(w, "written by src/build/AndroidPrep.java"); }
        // The count adds one to the extra packages, for the app's own R.
        System.out.println("AndroidPrep: " + mainAars.size() + " main AARs, " + testAars.size() + " test AARs, R for " + (pkgs.size() + 1) + " packages");
    }

    static void deleteTree(Path d) throws IOException {
        if (!Files.exists(d)) return;
        // Reverse order puts children before their parents, so each directory is already empty
        // when it is deleted.
        try (Stream<Path> s = Files.walk(d)) { for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p); }
    }

    static void copyTree(Path from, Path to) throws IOException {
        try (Stream<Path> s = Files.walk(from)) {
            for (Path p : s.collect(Collectors.toList())) {
                // Files.walk lists a directory before its contents, so each parent folder exists
                // before a file is copied into it.
                Path q = to.resolve(from.relativize(p).toString());
                if (Files.isDirectory(p)) Files.createDirectories(q);
                else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
            }
        }
    }

    static List<Path> list(Path dir) throws IOException {
        // Returns a mutable list, because main removes entries from the test list.
        if (!Files.isDirectory(dir)) return new ArrayList<>();
        // Only names ending in .aar are kept, and sorting fixes the order of the classpath and of
        // the -S folders.
        try (Stream<Path> s = Files.list(dir)) { return s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList()); }
    }

    static String pkgOf(Path manifest) throws Exception {
        Document d = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(manifest.toFile());
        // DOM returns "" when the manifest has no package attribute.
        return d.getDocumentElement().getAttribute("package");
    }

    /** Unzips the AAR to target/aars/NAME (once), its jars into classesDir; fixes its res for aapt1. */
    static Path unpack(Path aar, Path classesDir) throws Exception {
        String name = aar.getFileName().toString().replaceFirst("\\.aar$", "");
        Path dir = target.resolve("aars").resolve(name);
        Path stamp = dir.resolve(".unpacked");
        // The unpack is skipped when the stamp is at least as new as the AAR and the classes
        // folder exists; otherwise everything below is redone and overwrites older files.
        if (Files.exists(stamp) && Files.getLastModifiedTime(stamp).compareTo(Files.getLastModifiedTime(aar)) >= 0
                && Files.isDirectory(classesDir)) return dir;
        // The whole AAR is extracted; the filter accepts every entry.
        unzip(Files.newInputStream(aar), dir, n -> true);
        List<Path> jars = new ArrayList<>();
        if (Files.exists(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
        if (Files.isDirectory(dir.resolve("libs")))
            try (Stream<Path> s = Files.list(dir.resolve("libs"))) { s.filter(p -> p.toString().endsWith(".jar")).forEach(jars::add); }
        // The filter keeps entries outside META-INF, any .kotlin_module file, and the service
        // files under META-INF/services; other META-INF entries, such as signatures and
        // MANIFEST.MF, are left out.
        for (Path j : jars) unzip(Files.newInputStream(j), classesDir, n -> !n.equals("META-INF/MANIFEST.MF") && !n.startsWith("META-INF/") || n.endsWith(".kotlin_module") || n.startsWith("META-INF/services/"));
        if (Files.isDirectory(dir.resolve("res"))) fixRes(dir.resolve("res"));
        // The stamp is written last, so an unpack that fails partway is done again on the next
        // run.
        Files.writeString(stamp, "");
        return dir;
    }

    /**
     * Gets a zip entry's name and returns true when that entry should be extracted.
     */
    interface NameFilter { boolean ok(String n); }

    /**
     * Closing the ZipInputStream also closes the stream passed in, so callers hand over streams
     * they opened.
     */
    static void unzip(InputStream in, Path dest, NameFilter f) throws IOException {
        try (ZipInputStream z = new ZipInputStream(new BufferedInputStream(in))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                // Directory entries are skipped; the parent folders of each file are created just
                // before it is written.
                if (e.isDirectory() || !f.ok(e.getName())) continue;
                Path out = dest.resolve(e.getName()).normalize(); dest = dest.normalize();
                // An entry whose normalized path leaves dest, such as "../x", is skipped.
                if (!out.startsWith(dest)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(z, out, StandardCopyOption.REPLACE_EXISTING);
            }
        }
    }

    /** aapt1 (Android 10) incompatibilities found in AndroidX/Material AAR resources. */
    static void fixRes(Path res) throws Exception {
        List<Path> files, others;
        try (Stream<Path> s = Files.walk(res)) {
            List<Path> all = s.filter(p -> p.toString().endsWith(".xml")).collect(Collectors.toList());
            // Folders named values, values-v21 and the like go to DOM edits; for example
            // res/values-v21/styles.xml lands here, and res/layout/main.xml lands in others.
            files = all.stream().filter(p -> p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList());
            others = all.stream().filter(p -> !p.getParent().getFileName().toString().startsWith("values")).collect(Collectors.toList());
        }
        // layouts etc.: aapt1 does not accept a forward reference "@id/x" to an id declared later with "@+id/x"
        for (Path f : others) {
            String s = Files.readString(f);
            // The change applies to every attribute; android:layout_below="@id/title" becomes
            // "@+id/title".
            String t = s.replace("=\"@id/", "=\"@+id/");
            if (!t.equals(s)) { Files.writeString(f, t); if (verbose) System.out.println("fixed " + f); }
        }
        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        // The factory is not namespace-aware, so a name such as "android:x" is compared as a plain
        // string.
        for (Path f : files) {
            Document doc = dbf.newDocumentBuilder().parse(f.toFile());
            boolean changed = false;
            Element root = doc.getDocumentElement();
            // The next sibling is saved first, because removing n from root leaves n with no next
            // sibling.
            for (Node n = root.getFirstChild(); n != null; ) {
                Node next = n.getNextSibling();
                if (n instanceof Element) {
                    Element e = (Element) n;
                    switch (e.getTagName()) {
                        case "id": { // <id name="x"/> -> <item type="id" name="x"/>
                            doc.renameNode(e, null, "item");
                            e.setAttribute("type", "id");
                            changed = true;
                            break;
                        }
                        case "declare-styleable": { // <attr name="android:x" format=".."/> -> <attr name="android:x"/>
                            // Holds the attr names already seen inside this one styleable.
                            Set<String> seen = new HashSet<>();
                            for (Node c = e.getFirstChild(); c != null; ) {
                                Node cn = c.getNextSibling();
                                if (c instanceof Element && ((Element) c).getTagName().equals("attr")) {
                                    Element at = (Element) c;
                                    String an = at.getAttribute("name");
                                    // A repeated attr name is removed, keeping the first one.
                                    if (!seen.add(an)) { e.removeChild(at); changed = true; }
                                    else if (an.startsWith("android:") && (at.hasAttribute("format") || at.hasChildNodes())) {
                                        at.removeAttribute("format");
                                        while (at.getFirstChild() != null) at.removeChild(at.getFirstChild());
                                        changed = true;
                                    }
                                }
                                // cn was read before any removal, so the walk goes on past a
                                // removed child.
                                c = cn;
                            }
                            break;
                        }
                        case "macro": case "overlayable": case "staging-public-group": case "staging-public-group-final":
                            // Each of these elements is removed together with everything inside
                            // it.
                            root.removeChild(e); changed = true; break;
                        default:
                    }
                }
                n = next;
            }
            // A file is rewritten only when one of the edits changed it, so untouched files keep
            // their original bytes.
            if (changed) {
                Transformer t = TransformerFactory.newInstance().newTransformer();
                t.transform(new DOMSource(doc), new StreamResult(f.toFile()));
                if (verbose) System.out.println("fixed " + f);
            }
        }
    }
}
