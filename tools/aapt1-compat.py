#!/usr/bin/env python3
"""Rewrites an extracted AAR's res folder in place into forms that Debian's aapt v1 reads:
- <macro name="x">v</macro> (aapt2 only): each @macro/x is replaced by v, the definitions dropped;
- <id name="x"/> becomes <item type="id" name="x"/>;
- a percentage dimen becomes an item of format fraction;
- a re-declared framework attr loses its format;
- folders for API 30 and up are dropped;
- framework attrs newer than framework-res.apk (API 29) are dropped where aapt v1 can't resolve them,
  listed in NEWER (the R fields that refer to them are added back by tools/r-fill.py)."""
import os, re, shutil, sys

NEWER = ["lStar"]
res = sys.argv[1]
# folders for API 30 and up hold framework names that API 29 lacks: Robolectric then takes the
# next lower variant
for d in os.listdir(res):
    if re.search(r"-v(3\d|[4-9]\d)\b", d):
        shutil.rmtree(os.path.join(res, d))
files = [os.path.join(d, f) for d, _, fs in os.walk(res) for f in fs if f.endswith(".xml")]
macros = {}
for f in files:
    if "/values" in f:
        for name, value in re.findall(r'<macro name="([^"]+)">(.*?)</macro>', open(f, encoding="utf-8").read(), re.S):
            macros[name] = value.strip()
newer = "|".join(NEWER)
for f in files:
    text = open(f, encoding="utf-8").read()
    new = re.sub(r'\s*<macro name="[^"]+">.*?</macro>', "", text, flags=re.S)
    for _ in range(3):
        new = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), new)
    if "/values" in f:
        new = re.sub(r'<dimen name="([^"]*)">([0-9.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', new)
        new = re.sub(r'<id name="([^"]*)"\s*/>', r'<item type="id" name="\1"/>', new)
        new = re.sub(r'<attr format="[^"]*" name="(android:[^"]*)"', r'<attr name="\1"', new)
        new = re.sub(r'<attr name="(android:[^"]*)" format="[^"]*"', r'<attr name="\1"', new)
        new = re.sub(r'\s*<attr name="android:(%s)"\s*/>' % newer, "", new)
        new = re.sub(r'\s*<item name="android:(%s)">[^<]*</item>' % newer, "", new)
    else:
        new = re.sub(r'\s+android:(%s)="[^"]*"' % newer, "", new)
    if new != text:
        open(f, "w", encoding="utf-8").write(new)
