#!/usr/bin/env python3
"""Does what Android's Gradle build would: unpacks the AARs that Maven copied, runs aapt for the
app and every library with resources (R classes and target/resources.ap_ for Robolectric) and
writes a view binding class for every layout."""
import glob, os, re, subprocess, zipfile
import xml.etree.ElementTree as ET

T = "target"
A = "{http://schemas.android.com/apk/res/android}"
main = {os.path.basename(p) for p in glob.glob(T + "/aar/main/*.aar")}
res, pkgs = [], []
for aar in sorted(glob.glob(T + "/aar/all/*.aar")):
    name = os.path.basename(aar)
    out = f"{T}/aar/x/{name[:-4]}"
    with zipfile.ZipFile(aar) as z:
        z.extractall(out)
    if os.path.exists(out + "/classes.jar"):
        with zipfile.ZipFile(out + "/classes.jar") as z:
            z.extractall(T + ("/classes" if name in main else "/test-classes"))
    if name in main and glob.glob(out + "/res/*"):
        res += ["-S", out + "/res"]
        pkgs.append(ET.parse(out + "/AndroidManifest.xml").getroot().get("package"))

gen = T + "/generated-sources"
os.makedirs(gen + "/aapt", exist_ok=True)
subprocess.run(["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
                "-I", "/usr/share/android-framework-res/framework-res.apk", "-S", "src/main/res", *res,
                "-J", gen + "/aapt", "--extra-packages", ":".join(pkgs), "-F", T + "/resources.ap_"], check=True)


def camel(s, first=False):
    s = re.sub(r"_(\w)", lambda m: m.group(1).upper(), s)
    return s[0].upper() + s[1:] if first else s


def kind(tag):
    return tag if "." in tag else ("android.view.View" if tag in ("View", "fragment") else "android.widget." + tag)


out = gen + "/binding/net/midemex/databinding"
os.makedirs(out, exist_ok=True)
for layout in glob.glob("src/main/res/layout/*.xml"):
    base = os.path.basename(layout)[:-4]
    cls = camel(base, True) + "Binding"
    root = ET.parse(layout).getroot()
    ids = [(e.get(A + "id")[5:], kind(e.tag)) for e in root.iter()
           if (e.get(A + "id") or "").startswith("@+id/") and e.tag not in ("fragment", "include")]
    fields = "".join(f"  public final {t} {camel(i)};\n" for i, t in ids)
    sets = "".join(f"    this.{camel(i)} = v.findViewById(net.midemex.R.id.{i});\n" for i, t in ids)
    with open(f"{out}/{cls}.java", "w") as f:
        f.write(f"""package net.midemex.databinding;
public final class {cls} {{
  private final {kind(root.tag)} rootView;
{fields}  private {cls}(android.view.View v) {{
    this.rootView = ({kind(root.tag)}) v;
{sets}  }}
  public {kind(root.tag)} getRoot() {{ return rootView; }}
  public static {cls} inflate(android.view.LayoutInflater inflater, android.view.ViewGroup parent, boolean attach) {{
    android.view.View v = inflater.inflate(net.midemex.R.layout.{base}, parent, false);
    if (attach) parent.addView(v);
    return new {cls}(v);
  }}
}}
""")
