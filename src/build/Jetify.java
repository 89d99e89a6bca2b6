// Build helper run from Maven (exec-maven-plugin): `java -cp 'target/build-tools/jetifier/*' src/build/Jetify.java IN_DIR OUT_DIR`.
// Some served libraries (material-dialogs 0.9.x and its progress bar) are built on the old Android support library,
// which the registry does not serve; this rewrites each AAR of IN_DIR to AndroidX with the registry's Jetifier
// (classes, layouts and manifest), writing OUT_DIR/<same name>.aar for AndroidPrep to unpack with the others.
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

public class Jetify {
    public static void main(String[] a) {
        File in = new File(a[0]), out = new File(a[1]);
        out.mkdirs();
        Set<FileMapping> files = new HashSet<>();
        File[] aars = in.listFiles((d, n) -> n.endsWith(".aar"));
        if (aars == null) return;
        for (File f : aars) {
            File to = new File(out, f.getName());
            if (!to.exists() || to.lastModified() < f.lastModified()) files.add(new FileMapping(f, to));
        }
        if (files.isEmpty()) return;
        // reversedMode, rewritingSupportLib, useFallbackIfTypeIsMissing, allowAmbiguousPackages, stripSignatures, dataBindingVersion
        Processor p = Processor.Companion.createProcessor3(ConfigParser.INSTANCE.loadDefaultConfig(),
                false, false, true, false, false, null);
        p.transform(files, false);
        System.out.println("Jetify: " + files.size() + " AARs rewritten to AndroidX");
    }
}
