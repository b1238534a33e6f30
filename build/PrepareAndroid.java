/*
 * Runs the Android preparation from main, which takes the project base, the target folder, aapt's
 * framework resource file and an optional whitespace-separated list of exclusion globs. The steps
 * depend on their order. unpackAars must run before aapt because it fills the map of library
 * package to res folder. That map supplies aapt's extra -S folders and names the packages that get
 * an R of their own. The app R that aapt writes is then rewritten so those library R classes can
 * extend it, and the native build comes last.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * The build's Android step, run by Maven before compiling (JDK only):
 * 1. lays target/sources, the compiled source tree: src/main/java and stubs/java, less the
 *    files on pom.xml's exclusion list;
 * 2. unpacks each AAR (classes.jar, libs/*.jar) into the class output, and its res/ aside;
 * 3. runs Debian's aapt on the app's res/ and the AARs' res/: R.java and target/resources.ap_;
 * 4. writes a small R for each library package, whose classes extend the app's R classes;
 * 5. compiles the native stand-in stubs/native/gallifrey_shared.c into target/native.
 */
public class PrepareAndroid {
    /**
     * Locates the app's R.java under aapt's -J folder and prefixes the superclass of every library
     * R; a library whose manifest names this same package gets no separate R.
     */
    static final String APP_PACKAGE = "org.zenleza.realbarcode";

    public static void main(String[] args) throws Exception {
        Path base = Paths.get(args[0]), target = Paths.get(args[1]);
        String frameworkRes = args[2];
        // The fourth argument may be absent, and splitting "" or " a  b" on whitespace yields
        // empty strings; the filter drops them, so no list means no matchers.
        List<String> excluded = Arrays.stream((args.length > 3 ? args[3] : "").split("\\s+")).filter(s -> !s.isEmpty()).collect(Collectors.toList());

        layOutSources(base, target.resolve("sources"), excluded);

        // Insertion order follows the sorted AAR file names, so aapt gets its -S folders in a
        // stable order; a later AAR naming an existing package replaces the path but keeps the
        // earlier position.
        Map<String, Path> libraryRes = new LinkedHashMap<>();
        unpackAars(target.resolve("aars"), target.resolve("classes"), target.resolve("aar-res"), libraryRes);
        // Test AARs unpack their resources under the same aar-res root, but the throwaway map
        // keeps them out of aapt and out of R generation.
        unpackAars(target.resolve("aars-test"), target.resolve("test-classes"), target.resolve("aar-res"), new LinkedHashMap<>());

        Path rDir = target.resolve("generated-sources/r");
        // Clearing first keeps R files of packages dropped since the previous run from lingering.
        deleteTree(rDir);
        Files.createDirectories(rDir);
        // -m writes R.java into package subfolders under -J, and --auto-add-overlay lets the
        // library res folders add resources the app's own res lacks.
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-M", base.resolve("src/main/AndroidManifest.xml").toString(),
                "-I", frameworkRes, "-J", rDir.toString(), "-F", target.resolve("resources.ap_").toString(),
                "-S", base.resolve("src/main/res").toString()));
        for (Path res : libraryRes.values()) {
            cmd.add("-S");
            cmd.add(res.toString());
        }
        if (Files.isDirectory(base.resolve("src/main/assets"))) {
            cmd.add("-A");
            cmd.add(base.resolve("src/main/assets").toString());
        }
        // aapt's output goes to the build log, and a non-zero exit stops the build.
        Process aapt = new ProcessBuilder(cmd).inheritIO().start();
        if (aapt.waitFor() != 0) throw new IllegalStateException("aapt failed");

        Path appR = rDir.resolve(APP_PACKAGE.replace('.', '/')).resolve("R.java");
        // Dropping final from the nested classes lets the library R classes extend them; the
        // pattern below reads the rewritten text, so it matches "public static class".
        String r = Files.readString(appR).replace("public static final class", "public static class");
        Files.writeString(appR, r);
        List<String> types = new ArrayList<>();
        Matcher m = Pattern.compile("public static class (\\w+) \\{").matcher(r);
        while (m.find()) types.add(m.group(1));
        // The TreeSet gives sorted, duplicate-free packages; the app's own package is skipped
        // because aapt already wrote that R.
        for (String pkg : new TreeSet<>(libraryRes.keySet())) {
            if (pkg.equals(APP_PACKAGE)) continue;
            // Each library R gets one empty subclass per app R type, so library code compiled
            // against, say, lib.R.string.name reads the static field inherited from the app's
            // R.string.
            StringBuilder sb = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
            for (String type : types)
                sb.append("    public static final class ").append(type).append(" extends ")
                        .append(APP_PACKAGE).append(".R.").append(type).append(" {}\n");
            sb.append("}\n");
            Path out = rDir.resolve(pkg.replace('.', '/')).resolve("R.java");
            Files.createDirectories(out.getParent());
            Files.writeString(out, sb.toString());
        }

        buildNative(base.resolve("stubs/native/gallifrey_shared.c"), target.resolve("native/libgallifrey_shared.so"));
    }

    /** gcc with the running JDK's JNI headers, for this machine's arch; only when the source is newer. */
    static void buildNative(Path source, Path library) throws Exception {
        // The build is skipped only when the library exists and is strictly newer than the source;
        // equal times rebuild.
        if (Files.exists(library) && Files.getLastModifiedTime(library).compareTo(Files.getLastModifiedTime(source)) > 0) return;
        Files.createDirectories(library.getParent());
        // java.home is the running JDK; its include and include/linux folders hold the JNI
        // headers, which ties the build to a Linux host.
        Path include = Paths.get(System.getProperty("java.home"), "include");
        Process gcc = new ProcessBuilder("gcc", "-shared", "-fPIC", "-O2", "-Wall",
                "-I", include.toString(), "-I", include.resolve("linux").toString(),
                "-o", library.toString(), source.toString(), "-lpthread").inheritIO().start();
        if (gcc.waitFor() != 0) throw new IllegalStateException("gcc failed");
    }

    /** Symlinks every compiled source file into one tree, so that javac and kotlinc see the same list. */
    static void layOutSources(Path base, Path out, List<String> excluded) throws IOException {
        // Files.walk does not follow symbolic links, so clearing the old tree deletes the links
        // and leaves the real sources alone.
        deleteTree(out);
        // Globs are matched against paths relative to base, e.g. "src/main/java/app/Foo.java"
        // drops that one file, while "**" is needed to cross folders.
        List<PathMatcher> matchers = excluded.stream()
                .map(p -> FileSystems.getDefault().getPathMatcher("glob:" + p)).collect(Collectors.toList());
        for (String root : List.of("src/main/java", "stubs/java")) {
            Path dir = base.resolve(root);
            if (!Files.isDirectory(dir)) continue;
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                    // rel gives the link's package path inside out, and fromBase is the form the
                    // exclusion globs see.
                    Path rel = dir.relativize(f);
                    Path fromBase = base.relativize(f);
                    if (matchers.stream().anyMatch(x -> x.matches(fromBase))) continue;
                    Path link = out.resolve(rel);
                    Files.createDirectories(link.getParent());
                    // The absolute target keeps each link valid wherever out lies; the same
                    // relative path under both roots makes this call throw.
                    Files.createSymbolicLink(link, f.toAbsolutePath());
                }
            }
        }
    }

    /**
     * Sorted by file name, each AAR's jars go into classes and its res/ entries into
     * resOut/<name>/res. An AAR is registered in libraryRes only when it has a manifest package
     * and at least one res file. A missing aars folder does nothing.
     */
    static void unpackAars(Path aars, Path classes, Path resOut, Map<String, Path> libraryRes) throws IOException {
        if (!Files.isDirectory(aars)) return;
        Files.createDirectories(classes);
        List<Path> list;
        try (Stream<Path> s = Files.list(aars)) {
            list = s.filter(p -> p.toString().endsWith(".aar")).sorted().collect(Collectors.toList());
        }
        for (Path aar : list) {
            // Only a trailing .aar is stripped, e.g. "lib-1.2.aar" gives the folder name
            // "lib-1.2".
            String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
            Path resDir = resOut.resolve(name);
            Path marker = resDir.resolve(".unpacked");
            try (ZipFile zip = new ZipFile(aar.toFile())) {
                ZipEntry manifest = zip.getEntry("AndroidManifest.xml");
                String pkg = null;
                if (manifest != null) {
                    // The package comes from the manifest text in the default charset, and the
                    // first package="..." wins; no match leaves pkg null and the AAR unregistered.
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(manifest).readAllBytes()));
                    if (m.find()) pkg = m.group(1);
                }
                boolean hasRes = zip.stream().anyMatch(e -> e.getName().startsWith("res/") && !e.isDirectory());
                // Registration comes before the skip below, so libraryRes is complete even on a
                // run that unpacks nothing.
                if (pkg != null && hasRes) libraryRes.put(pkg, resDir.resolve("res"));
                // Reuse needs both this AAR's marker and the classes folder's marker, so a cleaned
                // class output forces every AAR to unpack again.
                if (Files.exists(marker) && Files.exists(classes.resolve(".aars")) ) continue;
                for (ZipEntry e : Collections.list(zip.entries())) {
                    String n = e.getName();
                    if (e.isDirectory()) continue;
                    if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                        unpackJar(zip.getInputStream(e), classes);
                    } else if (n.startsWith("res/")) {
                        Path o = resDir.resolve(n);
                        Files.createDirectories(o.getParent());
                        Files.copy(zip.getInputStream(e), o, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
                // resDir is created even when the AAR has no res entries, so the marker can be
                // written.
                Files.createDirectories(resDir);
                Files.writeString(marker, "");
            }
        }
        // On a first run this marker appears only after every AAR has been handled.
        Files.writeString(classes.resolve(".aars"), "");
    }

    /**
     * Entries land in classes at their own paths, so a later jar overwrites an earlier jar's entry
     * of the same name.
     */
    static void unpackJar(InputStream in, Path classes) throws IOException {
        ZipInputStream jar = new ZipInputStream(in);
        for (ZipEntry e; (e = jar.getNextEntry()) != null; ) {
            String n = e.getName();
            // module-info.class is dropped at any depth, including versioned copies under
            // META-INF/versions.
            if (e.isDirectory() || n.endsWith("module-info.class")) continue;
            // Of META-INF, only .kotlin_module files are kept; the Kotlin compiler reads them to
            // resolve the library's top-level declarations.
            if (n.startsWith("META-INF/") && !n.endsWith(".kotlin_module")) continue;
            Path o = classes.resolve(n);
            Files.createDirectories(o.getParent());
            // Copying from the ZipInputStream reads only to the end of the current entry, so the
            // loop continues with the next one.
            Files.copy(jar, o, StandardCopyOption.REPLACE_EXISTING);
        }
    }

    static void deleteTree(Path dir) throws IOException {
        // NOFOLLOW_LINKS tests the path itself, so a link whose target is gone still counts as
        // present.
        if (!Files.exists(dir, LinkOption.NOFOLLOW_LINKS)) return;
        try (Stream<Path> s = Files.walk(dir)) {
            // Reverse lexical order deletes a/b/c before a/b and a/b before a, so each folder is
            // empty when its turn comes.
            for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
        }
    }
}
