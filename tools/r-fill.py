#!/usr/bin/env python3
"""Puts back into the generated R classes the framework attributes newer than framework-res.apk
(API 29) that tools/aapt1-compat.py had to drop from the libraries' styleables: each one named in an
AAR's R.txt (int styleable X_android_y) and missing from R.java gets its framework id inserted into
the styleable array X (kept sorted, as aapt sorts it) and its index field; the other indices of X
move with it. Robolectric's framework (API 35) knows those attributes."""
import glob, os, re, sys

target = sys.argv[1]
wanted = {}  # styleable -> {field: framework id}
for rtxt in glob.glob(os.path.join(target, "aars", "*", "R.txt")):
    arrays, fields = {}, {}
    for line in open(rtxt):
        m = re.match(r"int\[\] styleable (\w+) \{ (.*) \}", line)
        if m:
            arrays[m.group(1)] = [int(x, 16) for x in m.group(2).split(",") if x.strip()]
        m = re.match(r"int styleable (\w+) (\d+)", line)
        if m:
            fields[m.group(1)] = int(m.group(2))
    for name, ids in arrays.items():
        for field, idx in fields.items():
            if field.startswith(name + "_android_") and idx < len(ids) and ids[idx] >> 24 == 1:
                wanted.setdefault(name, {})[field] = ids[idx]

for rjava in glob.glob(os.path.join(target, "generated-sources", "r", "**", "R.java"), recursive=True):
    text = open(rjava).read()
    changed = False
    present = set(re.findall(r"public static final int (\w+) =", text))
    for name, need in wanted.items():
        missing = {f: i for f, i in need.items() if f not in present}
        m = re.search(r"(public static final int\[\] %s = \{)([^}]*)(\};)" % name, text)
        if not missing or not m:
            continue
        old = [int(x, 16) for x in m.group(2).replace("\n", " ").split(",") if x.strip()]
        new = sorted(set(old) | set(missing.values()))
        text = text[:m.start(2)] + "\n            " + ", ".join("0x%08x" % i for i in new) + "\n        " + text[m.end(2):]
        def move(fm):
            return "int %s = %d;" % (fm.group(1), new.index(old[int(fm.group(2))]))
        text = re.sub(r"int (%s_\w+) = (\d+);" % name, move, text)
        add = "".join("        public static final int %s = %d;\n" % (f, new.index(i)) for f, i in missing.items())
        text = text.replace(m.group(1), add + "        " + m.group(1).strip(), 1)
        changed = True
    if changed:
        open(rjava, "w").write(text)
