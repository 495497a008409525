#!/usr/bin/env python3
"""Build step: turns the app's res/ and the AARs' res/ into R classes and a resources APK with Debian's aapt.

Run by Maven (generate-sources) as: android_resources.py <project dir> <target dir>
- target/aar/<artifact>.aar (copied there by maven-dependency-plugin) is unpacked; its classes.jar goes into target/classes, res/ is
  rewritten into a form aapt 0.2 reads (target/aar-res/<artifact>/) and packaged beside the app's resources;
- target/aar-test/<artifact>.aar: its classes.jar goes into target/test-classes;
- R.java for the app and for every AAR package lands in target/generated-sources/r, the APK in target/resources.ap_;
- Robolectric finds both through com/android/tools/test_config.properties on the test class path.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
VERSIONED = re.compile(r"-v(\d+)$")


def unpacked(target, folder):
    """Unzips each AAR of target/<folder> into target/<folder>-unpacked/<name>/ and yields (name, that dir)."""
    source = os.path.join(target, folder)
    for aar in sorted(os.listdir(source)) if os.path.isdir(source) else []:
        name = aar[:-len(".aar")]
        dest = os.path.join(target, folder + "-unpacked", name)
        shutil.rmtree(dest, ignore_errors=True)
        with zipfile.ZipFile(os.path.join(source, aar)) as z:
            z.extractall(dest)
        yield name, dest


def unpack_classes(aar, dest):
    libs = os.path.join(aar, "libs")
    jars = [os.path.join(libs, n) for n in os.listdir(libs) if n.endswith(".jar")] if os.path.isdir(libs) else []
    for jar in [os.path.join(aar, "classes.jar")] + jars:
        if os.path.isfile(jar):
            with zipfile.ZipFile(jar) as z:
                z.extractall(dest, [n for n in z.namelist() if not n.startswith("META-INF/")])


def rewrite_styleable(match):
    seen, out = set(), []
    for line in match.group(0).split("\n"):
        attr = re.search(r'<attr\b[^>]*\bname="([^"]+)"[^>]*/>', line)
        if attr:
            if attr.group(1) in seen:
                continue
            seen.add(attr.group(1))
            if attr.group(1) == "android:lStar":
                line = line.replace(attr.group(0), '<attr name="android_lStar" format="float"/>')
            elif attr.group(1).startswith("android:"):
                line = re.sub(r'\s+format="[^"]*"', "", line)
        out.append(line)
    return "\n".join(out)


def copy_res(src, dest):
    """Copies one AAR's res/ to dest with the rewrites aapt 0.2 needs; returns the macros it dropped."""
    macros = {}
    for folder in sorted(os.listdir(src)):
        version = VERSIONED.search(folder)
        if version and int(version.group(1)) >= 30:
            continue
        os.makedirs(os.path.join(dest, folder), exist_ok=True)
        for name in os.listdir(os.path.join(src, folder)):
            source, target = os.path.join(src, folder, name), os.path.join(dest, folder, name)
            if not name.endswith(".xml"):
                shutil.copyfile(source, target)
                continue
            text = open(source, encoding="utf-8").read()
            if folder.startswith("values"):
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[m.group(1)] = m.group(2)
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>',
                              r'<item type="dimen" name="\1" format="fraction">\2</item>', text)
                text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", rewrite_styleable, text, flags=re.S)
            elif folder.startswith("layout"):
                text = text.replace('"@id/', '"@+id/')
            open(target, "w", encoding="utf-8").write(text)
    return macros


def replace_macros(res, macros):
    for folder, _, names in os.walk(res):
        for name in names:
            path = os.path.join(folder, name)
            if name.endswith(".xml"):
                text = open(path, encoding="utf-8").read()
                new = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda m: macros[m.group(1)], text)
                if new != text:
                    open(path, "w", encoding="utf-8").write(new)


def main():
    base, target = os.path.abspath(sys.argv[1]), os.path.abspath(sys.argv[2])
    classes, test_classes = os.path.join(target, "classes"), os.path.join(target, "test-classes")
    res_out, gen = os.path.join(target, "aar-res"), os.path.join(target, "generated-sources", "r")
    for d in (res_out, gen):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)

    res_dirs, packages, macros = [], [], {}
    for name, aar in unpacked(target, "aar"):
        unpack_classes(aar, classes)
        manifest = open(os.path.join(aar, "AndroidManifest.xml"), encoding="utf-8").read()
        packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
        if os.path.isdir(os.path.join(aar, "res")) and os.listdir(os.path.join(aar, "res")):
            macros.update(copy_res(os.path.join(aar, "res"), os.path.join(res_out, name)))
            res_dirs.append(os.path.join(res_out, name))
    replace_macros(res_out, macros)
    for name, aar in unpacked(target, "aar-test"):
        unpack_classes(aar, test_classes)

    manifest = os.path.join(base, "src", "main", "AndroidManifest.xml")
    apk = os.path.join(target, "resources.ap_")
    command = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "--non-constant-id", "-M", manifest,
               "-S", os.path.join(base, "src", "main", "res")]
    for d in res_dirs:
        command += ["-S", d]
    command += ["-I", FRAMEWORK, "-J", gen, "-F", apk, "--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(command, check=True)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w", encoding="utf-8") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=velrozo.denocalc\n"
                % (manifest, apk))


if __name__ == "__main__":
    main()
