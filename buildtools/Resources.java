import java.io.*;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build step (JDK only), run by Maven in generate-sources:
 * 1. expands the classes of each AAR in target/aars into target/classes (androidx test AARs into target/test-classes)
 *    and keeps its res/ for aapt;
 * 2. pins every resource at the id that com.fenberia.R gives it (values/public.xml made from R.java);
 * 3. packages res/ and assets/ with aapt 1 into target/resources.ap_ and writes the R of the libraries;
 * 4. moves R.anim back to type 0x01, which aapt 1 keeps for attr.
 * Usage: java buildtools/Resources.java target framework-res.apk
 */
public class Resources {
    static final int ANIM_PARKED = 0x0e;

    public static void main(String[] args) throws Exception {
        Path target = Paths.get(args[0]);
        String frameworkRes = args[1];
        Path base = target.getParent();
        List<String> aaptRes = new ArrayList<>();
        Path pub = target.resolve("res-public");
        aaptRes.add(pub.toString());
        aaptRes.add(base.resolve("src/main/res").toString());
        List<String> extraPackages = new ArrayList<>();

        Path aars = target.resolve("aars");
        if (Files.isDirectory(aars)) {
            try (DirectoryStream<Path> ds = Files.newDirectoryStream(aars, "*.aar")) {
                for (Path aar : ds) {
                    String name = aar.getFileName().toString();
                    Path classes = target.resolve(name.startsWith("androidx.") ? "test-classes" : "classes");
                    Path res = target.resolve("aar-res").resolve(name).resolve("res");
                    String pkg = expandAar(aar, classes, res);
                    if (Files.isDirectory(res) && pkg != null) {
                        aaptRes.add(res.toString());
                        extraPackages.add(pkg);
                    }
                }
            }
        }

        Path rJava = base.resolve("src/main/java/com/fenberia/R.java");
        Set<String> libraries = new TreeSet<>();
        for (String r : aaptRes.subList(2, aaptRes.size())) libraries.addAll(definedResources(Paths.get(r)));
        writePublicXml(rJava, definedResources(base.resolve("src/main/res")), libraries, pub.resolve("values"));

        Path gen = target.resolve("generated-sources/r-aapt");
        Path out = target.resolve("generated-sources/r");
        deleteTree(gen);
        deleteTree(out);
        Files.createDirectories(gen);
        List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
                "-J", gen.toString(), "-M", base.resolve("src/main/AndroidManifest.xml").toString()));
        if (!extraPackages.isEmpty()) cmd.addAll(List.of("--extra-packages", String.join(":", extraPackages)));
        for (String r : aaptRes) {
            cmd.add("-S");
            cmd.add(r);
        }
        Path assets = base.resolve("src/main/assets");
        if (Files.isDirectory(assets)) {
            cmd.add("-A");
            cmd.add(assets.toString());
        }
        cmd.addAll(List.of("-I", frameworkRes, "-F", target.resolve("resources.ap_").toString()));
        Process p = new ProcessBuilder(cmd).inheritIO().start();
        if (p.waitFor() != 0) throw new IllegalStateException("aapt failed: " + String.join(" ", cmd));

        // the R of the libraries, with anim moved back to 0x7f01; the app's own is the committed com.fenberia.R
        Pattern animClass = Pattern.compile("(class anim \\{)(.*?)(\\})", Pattern.DOTALL);
        try (var files = Files.walk(gen)) {
            for (Path f : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                Path rel = gen.relativize(f);
                if (rel.toString().replace('\\', '/').equals("com/lanrolio/R.java")) continue;
                String src = Files.readString(f);
                Matcher m = animClass.matcher(src);
                if (m.find()) {
                    String body = m.group(2).replace(String.format("0x7f%02x", ANIM_PARKED), "0x7f01");
                    src = src.substring(0, m.start(2)) + body + src.substring(m.end(2));
                }
                Files.createDirectories(out.resolve(rel).getParent());
                Files.writeString(out.resolve(rel), src);
            }
        }
        moveAnimType(target.resolve("resources.ap_"));
    }

    /** Expands classes.jar and libs/*.jar into classes and res/ into res; returns the AAR's package. */
    static String expandAar(Path aar, Path classes, Path res) throws IOException {
        String pkg = null;
        try (ZipFile zip = new ZipFile(aar.toFile())) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                String n = e.getName();
                if (e.isDirectory()) continue;
                if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
                    try (ZipInputStream jar = new ZipInputStream(zip.getInputStream(e))) {
                        for (ZipEntry c; (c = jar.getNextEntry()) != null; ) {
                            if (c.isDirectory() || !c.getName().endsWith(".class")) continue;
                            Path dest = classes.resolve(c.getName());
                            Files.createDirectories(dest.getParent());
                            Files.copy(jar, dest, StandardCopyOption.REPLACE_EXISTING);
                        }
                    }
                } else if (n.startsWith("res/")) {
                    Path dest = res.getParent().resolve(n);
                    Files.createDirectories(dest.getParent());
                    try (InputStream in = zip.getInputStream(e)) {
                        Files.copy(in, dest, StandardCopyOption.REPLACE_EXISTING);
                    }
                } else if (n.equals("AndroidManifest.xml")) {
                    String manifest = new String(zip.getInputStream(e).readAllBytes(), StandardCharsets.UTF_8);
                    Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(manifest);
                    if (m.find()) pkg = m.group(1);
                }
            }
        }
        return pkg;
    }

    /** The "type/name" of each resource defined in res (values and files), ids left out. */
    static Set<String> definedResources(Path res) throws IOException {
        Set<String> names = new HashSet<>();
        if (!Files.isDirectory(res)) return names;
        Pattern value = Pattern.compile("<(string-array|integer-array|string|color|integer|dimen|bool|style|attr|array|item)\\b[^>]*?name=\"([^\"]+)\"(?:[^>]*?type=\"(\\w+)\")?");
        try (var walk = Files.walk(res)) {
            for (Path f : (Iterable<Path>) walk.filter(Files::isRegularFile)::iterator) {
                String dir = f.getParent().getFileName().toString().split("-")[0];
                String file = f.getFileName().toString();
                if (!dir.equals("values")) {
                    names.add(dir + "/" + file.substring(0, file.indexOf('.') < 0 ? file.length() : file.indexOf('.')));
                    continue;
                }
                Matcher m = value.matcher(Files.readString(f));
                while (m.find()) {
                    String type = m.group(1).endsWith("array") ? "array" : m.group(1);
                    if (type.equals("item")) type = m.group(3);
                    if (type == null || m.group(2).contains(":")) continue;
                    names.add(type + "/" + m.group(2));
                }
            }
        }
        return names;
    }

    /**
     * values/public.xml pinning each defined name of R.java at its id, and values/ids.xml declaring every R.id;
     * anim is parked at ANIM_PARKED for aapt. A type with no name of R.java defined gets one name pinned, past the
     * ids of R.java or at a free type id, as aapt would otherwise give it a type id that R.java holds.
     */
    static void writePublicXml(Path rJava, Set<String> defined, Set<String> libraries, Path dest) throws IOException {
        StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        StringBuilder ids = new StringBuilder(sb);
        String type = null;
        Pattern cls = Pattern.compile("static final class (\\w+)");
        Pattern field = Pattern.compile("static final int (\\w+)\\s*=\\s*0x([0-9a-fA-F]{8})");
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            if (c.find()) {
                type = c.group(1);
                continue;
            }
            Matcher f = field.matcher(line);
            if (f.find() && !"styleable".equals(type) && (type.equals("id") || defined.contains(type + "/" + f.group(1)))) {
                if (type.equals("id")) ids.append(String.format("  <item type=\"id\" name=\"%s\"/>%n", f.group(1)));
                int id = (int) Long.parseLong(f.group(2), 16);
                if (type.equals("anim")) id = (id & 0xff00ffff) | (ANIM_PARKED << 16);
                sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", type, f.group(1), id));
            }
        }
        Map<String, Integer> next = new HashMap<>();
        Set<Integer> typeIds = new HashSet<>(List.of(1, ANIM_PARKED));
        type = null;
        for (String line : Files.readAllLines(rJava)) {
            Matcher c = cls.matcher(line);
            Matcher f = field.matcher(line);
            if (c.find()) type = c.group(1);
            else if (f.find() && !"styleable".equals(type)) {
                int id = (int) Long.parseLong(f.group(2), 16);
                next.merge(type, id + 1, Math::max);
                typeIds.add((id >> 16) & 0xff);
            }
        }
        Set<String> pinned = new HashSet<>();
        for (String d : defined) pinned.add(d.substring(0, d.indexOf('/')));
        pinned.add("id");
        int freeType = 2;
        Set<String> all = new TreeSet<>(defined);
        all.addAll(libraries);
        for (String lib : all) {
            String t = lib.substring(0, lib.indexOf('/'));
            if (!pinned.add(t)) continue;
            Integer id = next.get(t);
            if (id == null) {
                while (typeIds.contains(freeType)) freeType++;
                typeIds.add(freeType);
                id = 0x7f000000 | (freeType << 16);
            }
            sb.append(String.format("  <public type=\"%s\" name=\"%s\" id=\"0x%08x\"/>%n", t, lib.substring(t.length() + 1), id));
        }
        Files.createDirectories(dest);
        Files.writeString(dest.resolve("public.xml"), sb.append("</resources>\n").toString());
        Files.writeString(dest.resolve("ids.xml"), ids.append("</resources>\n").toString());
    }

    /** Swaps type 0x01 and ANIM_PARKED in resources.arsc: the names in the type string pool and the chunks' ids. */
    static void moveAnimType(Path apk) throws IOException {
        Path tmp = apk.resolveSibling(apk.getFileName() + ".tmp");
        try (ZipFile zip = new ZipFile(apk.toFile());
             ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(tmp))) {
            for (ZipEntry e : Collections.list(zip.entries())) {
                byte[] data = zip.getInputStream(e).readAllBytes();
                if (e.getName().equals("resources.arsc")) patchArsc(data);
                ZipEntry n = new ZipEntry(e.getName());
                if (e.getMethod() == ZipEntry.STORED) {
                    CRC32 crc = new CRC32();
                    crc.update(data);
                    n.setMethod(ZipEntry.STORED);
                    n.setSize(data.length);
                    n.setCompressedSize(data.length);
                    n.setCrc(crc.getValue());
                }
                out.putNextEntry(n);
                out.write(data);
                out.closeEntry();
            }
        }
        Files.move(tmp, apk, StandardCopyOption.REPLACE_EXISTING);
    }

    static void patchArsc(byte[] data) {
        ByteBuffer b = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        int pos = b.getShort(2) & 0xffff;
        while (pos < data.length) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0200) patchPackage(b, pos, size);
            pos += size;
        }
    }

    static void patchPackage(ByteBuffer b, int pkg, int pkgSize) {
        int headerSize = b.getShort(pkg + 2) & 0xffff;
        int typeStrings = pkg + b.getInt(pkg + 8 + 4 + 256);
        // string pool: header(8) count(4) styles(4) flags(4) stringsStart(4) stylesStart(4), then offsets
        int offsets = typeStrings + (b.getShort(typeStrings + 2) & 0xffff);
        int count = b.getInt(typeStrings + 8);
        if (count >= ANIM_PARKED) {
            int first = b.getInt(offsets), parked = b.getInt(offsets + 4 * (ANIM_PARKED - 1));
            b.putInt(offsets, parked);
            b.putInt(offsets + 4 * (ANIM_PARKED - 1), first);
        }
        int pos = pkg + headerSize;
        while (pos < pkg + pkgSize) {
            int type = b.getShort(pos) & 0xffff;
            int size = b.getInt(pos + 4);
            if (type == 0x0201 || type == 0x0202) {
                int id = data(b, pos + 8);
                if (id == ANIM_PARKED) b.put(pos + 8, (byte) 0x01);
                else if (id == 0x01) b.put(pos + 8, (byte) ANIM_PARKED);
            }
            pos += size;
        }
    }

    static int data(ByteBuffer b, int at) {
        return b.get(at) & 0xff;
    }

    static void deleteTree(Path dir) throws IOException {
        if (!Files.exists(dir)) return;
        try (var walk = Files.walk(dir)) {
            for (Path p : (Iterable<Path>) walk.sorted(Comparator.reverseOrder())::iterator) Files.delete(p);
        }
    }
}
