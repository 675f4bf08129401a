#!/usr/bin/env python3
"""Build step run by Maven in generate-sources (see pom.xml).

1. Copies src/main/java, stubs/ and src/test/java into target/, less the files named in
   build/not-yet-built.txt.
2. Unpacks the classes of each AAR in target/aar into target/classes (test AARs into
   target/test-classes) and its res/ into target/aar-res.
3. Links src/main/res, src/main/assets and the AARs' res with Debian's aapt against
   framework-res.apk into target/resources.ap_, the resource apk Robolectric loads, with the
   R classes of the AARs' packages in target/gen-r.
4. Writes an R class for each of the app's own packages that the sources read R from. A name
   the code reads as P.R.type.N is the resource N, unless a file in build/rmap/ maps "P type N" to
   another resource name. Each R holds just the names that its package's readers use.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.abspath(sys.argv[1]) if len(sys.argv) > 1 else os.path.join(ROOT, "target")
MODE = sys.argv[2] if len(sys.argv) > 2 else "list"
EXTRA = sys.argv[3] if len(sys.argv) > 3 else ""
SRC = os.path.join(ROOT, "src/main/java")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
# Resources for API 30 and later: framework-res.apk (API 29) doesn't define what they use.
NEWER = re.compile(r'^res/[^/]*-v(3\d|[4-9]\d)(-[^/]*)?/')
TEST_AARS = ("monitor-", "espresso-idling-resource-")


def read_list(path, marked=False):
    """The paths listed in path; with marked, only those whose reason follows a "#"."""
    out = set()
    if os.path.exists(path):
        for line in open(path, encoding="utf-8"):
            name = line.split("#", 1)[0].strip()
            if name and (not marked or "#" in line):
                out.add(name)
    return out


def copy_sources():
    """Copies src/main/java, stubs/, src/test/java and src/main/res into the build, less the
    listed files (a stubs/ file is listed as stubs/<path>, a test as test/<path>, a resource file
    as res/<path>)."""
    skip = read_list(os.path.join(ROOT, "build/not-yet-built.txt"))
    if MODE == "discover":
        skip = {s for s in skip if s.endswith(".kt") or re.search(r'\.\d+\.java$', s)}
        skip |= read_list(os.path.join(ROOT, "build/not-yet-built.txt"), marked=True)
    if EXTRA:
        skip |= read_list(EXTRA)
    for top, prefix, name in ((SRC, "", "src"), (os.path.join(ROOT, "stubs"), "stubs/", "stubs"),
                              (os.path.join(ROOT, "src/test/java"), "test/", "test-src")):
        dst = os.path.join(T, name)
        shutil.rmtree(dst, ignore_errors=True)
        for d, _, fs in os.walk(top):
            for f in fs:
                p = os.path.join(d, f)
                rel = prefix + os.path.relpath(p, top)
                if rel in skip or not f.endswith((".java", ".kt")):
                    continue
                q = os.path.join(dst, os.path.relpath(p, top))
                os.makedirs(os.path.dirname(q), exist_ok=True)
                shutil.copy2(p, q)
    res = os.path.join(T, "res")
    shutil.rmtree(res, ignore_errors=True)
    for d, _, fs in os.walk(os.path.join(ROOT, "src/main/res")):
        for f in fs:
            rel = os.path.relpath(os.path.join(d, f), os.path.join(ROOT, "src/main"))
            if rel not in skip:
                os.makedirs(os.path.join(T, os.path.dirname(rel)), exist_ok=True)
                shutil.copy2(os.path.join(d, f), os.path.join(T, rel))
    return os.path.join(T, "src")


def sanitize(path):
    """Rewrites an AAR's values file in the forms aapt 1 reads: <id> becomes <item type="id">,
    <macro> goes, and an attr named twice in one styleable is kept once."""
    text = open(path, encoding="utf-8").read()
    new = re.sub(r'<id\s+name=', '<item type="id" name=', text)
    new = re.sub(r'<attr format="[^"]*" name="android:', '<attr name="android:', new)
    # android:lStar is API 31; the styleable keeps the library's own lStar (see lstar_alias).
    new = new.replace('<attr name="android:lStar"/>', '')
    new = re.sub(r'<dimen name="([^"]+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
    new = re.sub(r'<macro\b[^>]*>.*?</macro>', '', new, flags=re.S)
    new = re.sub(r'<(staging-public-group|public-group|overlayable)\b.*?</\1>', '', new, flags=re.S)

    def dedupe(m):
        seen, out = set(), []
        for line in m.group(0).split("\n"):
            a = re.search(r'<attr\b[^>]*?\bname="([^"]+)"', line)
            if a and a.group(1) in seen:
                continue
            if a:
                seen.add(a.group(1))
            out.append(line)
        return "\n".join(out)
    new = re.sub(r'<declare-styleable\b.*?</declare-styleable>', dedupe, new, flags=re.S)
    if new != text:
        open(path, "w", encoding="utf-8").write(new)


def expand_macros(res):
    """aapt 1 knows no <macro>: each @macro/x is replaced by the macro's value."""
    macros = {}
    for d, _, fs in os.walk(res):
        for f in fs:
            if d.endswith("values") and f.endswith(".xml"):
                for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(os.path.join(d, f), encoding="utf-8").read()):
                    macros[n] = v.strip()
    if not macros:
        return
    for d, _, fs in os.walk(res):
        for f in fs:
            path = os.path.join(d, f)
            if not f.endswith(".xml"):
                continue
            text = open(path, encoding="utf-8").read()
            new = text
            for _ in range(5):
                new = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
            if new != text:
                open(path, "w", encoding="utf-8").write(new)


def unpack_aars():
    """Returns the res folders and packages of the AARs."""
    res, pkgs = [], []
    aar_dir = os.path.join(T, "aar")
    for name in sorted(os.listdir(aar_dir)) if os.path.isdir(aar_dir) else []:
        if not name.endswith(".aar"):
            continue
        stem = name[:-4]
        out = os.path.join(T, "test-classes" if name.startswith(TEST_AARS) else "classes")
        stamp = os.path.join(T, "aar-res", stem + ".done")
        with zipfile.ZipFile(os.path.join(aar_dir, name)) as z:
            if not os.path.exists(stamp):
                for entry in z.namelist():
                    if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                        with zipfile.ZipFile(z.open(entry)) as jar:
                            for e in jar.namelist():
                                if e.endswith(".class"):
                                    jar.extract(e, out)
                    elif entry.startswith("res/") and not entry.endswith("/") and not NEWER.search(entry):
                        z.extract(entry, os.path.join(T, "aar-res", stem))
                expand_macros(os.path.join(T, "aar-res", stem, "res"))
                for d, _, fs in os.walk(os.path.join(T, "aar-res", stem, "res")):
                    for f in fs:
                        if os.path.basename(d).startswith("values") and f.endswith(".xml"):
                            sanitize(os.path.join(d, f))
                        elif os.path.basename(d).startswith("layout") and f.endswith(".xml"):
                            # aapt 1 reads an @id used before its @+id as undefined.
                            path = os.path.join(d, f)
                            text = open(path, encoding="utf-8").read()
                            open(path, "w", encoding="utf-8").write(text.replace('"@id/', '"@+id/'))
                os.makedirs(os.path.dirname(stamp), exist_ok=True)
                open(stamp, "w").close()
            manifest = z.read("AndroidManifest.xml").decode("utf-8")
        d = os.path.join(T, "aar-res", stem, "res")
        if os.path.isdir(d) and not name.startswith(TEST_AARS):
            res.append(d)
            pkgs.append(re.search(r'package="([^"]+)"', manifest).group(1))
    return res, pkgs


def aapt(aar_res, aar_pkgs):
    gen = os.path.join(T, "gen-r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    manifest = os.path.join(ROOT, "src/main/AndroidManifest.xml")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
           "-M", manifest,
           "-I", FRAMEWORK, "-F", os.path.join(T, "resources.ap_"),
           "-J", gen, "--output-text-symbols", T,
           "-S", os.path.join(T, "res")]
    for d in aar_res:
        cmd += ["-S", d]
    if os.path.isdir(os.path.join(ROOT, "src/main/assets")):
        cmd += ["-A", os.path.join(ROOT, "src/main/assets")]
    cmd += ["--extra-packages", ":".join(aar_pkgs)]
    r = subprocess.run(cmd, capture_output=True, text=True)
    if r.returncode:
        sys.stderr.write(r.stdout + r.stderr)
        sys.exit("aapt failed")
    # aapt writes R for the manifest package too; ours is written below from the names used.
    lstar_alias(gen)
    app = re.search(r'package="([^"]+)"', open(manifest, encoding="utf-8").read()).group(1)
    own = os.path.join(gen, *app.split("."), "R.java")
    if os.path.exists(own):
        os.remove(own)
    return gen


def lstar_alias(gen):
    """The libraries read R.styleable.X_android_lStar: it points at X_lStar."""
    for d, _, fs in os.walk(gen):
        for f in fs:
            path = os.path.join(d, f)
            text = open(path, encoding="utf-8").read()
            names = re.findall(r'public static (?:final )?int (\w+)_lStar\s*=\s*(\d+);', text)
            if names:
                add = "".join("        public static final int %s_android_lStar = %s;\n" % (n, v)
                              for n, v in names if n + "_android_lStar" not in text)
                text = re.sub(r'(public static final class styleable \{\n)', lambda m: m.group(1) + add, text)
                open(path, "w", encoding="utf-8").write(text)


USE = re.compile(r'(?<![\w$])(?:((?:[a-z][\w]*\.)+)R|R)\.([a-z]+)\.([A-Za-z_][\w]*)')
IMPORT = re.compile(r'^import\s+((?:[a-z][\w]*\.)+)R\s*;?\s*$', re.M)
PACKAGE = re.compile(r'^package\s+([\w.]+)', re.M)


def own_r(src_dirs, gen, aar_pkgs):
    symbols = {}
    for line in open(os.path.join(T, "R.txt"), encoding="utf-8"):
        m = re.match(r'(int(?:\[\])?) (\w+) (\w+) (.*)$', line.strip())
        if m:
            symbols[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    rmap = {}
    rdir = os.path.join(ROOT, "build/rmap")
    for name in sorted(os.listdir(rdir)) if os.path.isdir(rdir) else []:
        for line in read_list(os.path.join(rdir, name)):
            p, t, n, target = line.split()
            rmap[(p, t, n)] = target
    used = {}
    for top in src_dirs:
        for d, _, fs in os.walk(top):
            for f in fs:
                if not f.endswith((".java", ".kt")):
                    continue
                text = open(os.path.join(d, f), encoding="utf-8", errors="replace").read()
                pm = PACKAGE.search(text)
                imp = IMPORT.findall(text)
                plain = imp[0][:-1] if imp else (pm.group(1) if pm else "")
                for q, t, n in USE.findall(text):
                    p = q[:-1] if q else plain
                    if p and p not in aar_pkgs and p != "android":
                        used.setdefault(p, set()).add((t, n))
    for p, names in used.items():
        types = {}
        # R.type.class: the reader looks names up in that class by reflection (e.g.
        # getResIdByName("rank_tag_" + i, R.drawable.class)), so it holds every name of the type.
        for t in {t for t, n in names if n == "class"}:
            types[t] = {n: n for (st, n) in symbols if st == t}
        for t, n in sorted(names):
            if n == "class":
                continue
            target = rmap.get((p, t, n), n)
            if (t, target) in symbols:
                types.setdefault(t, {})[n] = target
        out = ["/* Written by build/prepare.py from aapt's R.txt. */", "package %s;" % p, "",
               "public final class R {"]
        for t in sorted(types):
            out.append("    public static final class %s {" % t)
            for n, target in sorted(types[t].items()):
                kind, value = symbols[(t, target)]
                if kind == "int[]":
                    out.append("        public static final int[] %s = %s;" % (n, value))
                else:
                    out.append("        public static final int %s = %s;" % (n, value))
            out.append("    }")
        out.append("}")
        path = os.path.join(gen, *p.split("."), "R.java")
        if os.path.exists(path):
            continue
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w", encoding="utf-8").write("\n".join(out) + "\n")


def test_config():
    """Where Robolectric finds the resource apk and the manifest."""
    d = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(d, exist_ok=True)
    with open(os.path.join(d, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_resource_apk=%s\n" % os.path.join(T, "resources.ap_"))
        f.write("android_merged_manifest=%s\n" % os.path.join(ROOT, "src/main/AndroidManifest.xml"))
        f.write("android_custom_package=com.hongxiu.book\n")


def main():
    test_config()
    src = copy_sources()
    aar_res, aar_pkgs = unpack_aars()
    gen = aapt(aar_res, aar_pkgs)
    own_r([src, os.path.join(T, "stubs"), os.path.join(T, "test-src")], gen, set(aar_pkgs))


if __name__ == "__main__":
    main()
