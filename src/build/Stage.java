// Build helper run from Maven (exec-maven-plugin, `java src/build/Stage.java BASEDIR LIST OUT SRC...`).
// kotlin-maven-plugin has no excludes, so both compilers read one staged folder: OUT gets a symbolic link to every
// .java/.kt file under each SRC folder, except the first commit's files named in LIST (one "path: reason" a line;
// blank lines and lines starting with # are skipped). A path in LIST that ends with / leaves out the whole folder.
import java.io.IOException;
import java.nio.file.*;
import java.util.*;
import java.util.stream.*;

public class Stage {
    public static void main(String[] a) throws IOException {
        Path base = Paths.get(a[0]).toAbsolutePath().normalize();
        Set<String> out = new HashSet<>();
        List<String> dirs = new ArrayList<>();
        for (String line : Files.readAllLines(base.resolve(a[1]))) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            int c = line.indexOf(": ");
            String p = c < 0 ? line : line.substring(0, c);
            if (p.endsWith("/")) dirs.add(p); else out.add(p);
        }
        Path dest = base.resolve(a[2]);
        if (Files.exists(dest))
            try (Stream<Path> s = Files.walk(dest)) {
                for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(p);
            }
        int staged = 0, left = 0;
        for (int i = 3; i < a.length; i++) {
            Path root = base.resolve(a[i]);
            if (!Files.isDirectory(root)) continue;
            List<Path> files;
            try (Stream<Path> s = Files.walk(root)) {
                files = s.filter(p -> p.toString().endsWith(".java") || p.toString().endsWith(".kt")).collect(Collectors.toList());
            }
            for (Path f : files) {
                String rel = base.relativize(f).toString().replace('\\', '/');
                if (out.contains(rel) || dirs.stream().anyMatch(rel::startsWith)) { left++; continue; }
                Path link = dest.resolve(root.relativize(f).toString());
                Files.createDirectories(link.getParent());
                Files.createSymbolicLink(link, f);
                staged++;
            }
        }
        System.out.println("Stage: " + staged + " sources staged in " + base.relativize(dest) + ", " + left + " not yet built");
    }
}
