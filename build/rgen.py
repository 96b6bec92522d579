#!/usr/bin/env python3
"""Writes each library's R.java with only its own symbols, valued from the merged table.

usage: build/rgen.py MERGED_R_TXT OUT_DIR AAR_DIR...

This is what the Android Gradle plugin does for libraries: the classes in an AAR read their
resources through their own package's R, whose ids must be those of the app's merged table
(styleable indices included, as merging can reorder a styleable's attrs).
"""
import collections
import os
import re
import sys

merged_txt, out, aars = sys.argv[1], sys.argv[2], sys.argv[3:]
merged = {}
with open(merged_txt) as f:
    for line in f:
        kind, rtype, name, value = line.rstrip("\n").split(" ", 3)
        merged[(rtype, name)] = (kind, value)

symbols = collections.defaultdict(set)
for aar in aars:
    txt, manifest = os.path.join(aar, "R.txt"), os.path.join(aar, "AndroidManifest.xml")
    if not os.path.exists(txt) or not os.path.exists(manifest):
        continue
    with open(manifest, encoding="utf-8") as f:
        package = re.search(r'package="([^"]+)"', f.read()).group(1)
    with open(txt) as f:
        for line in f:
            parts = line.split(" ", 3)
            if len(parts) == 4 and (parts[1], parts[2]) in merged:
                symbols[package].add((parts[1], parts[2]))

for package, syms in symbols.items():
    by_type = collections.defaultdict(list)
    for rtype, name in sorted(syms):
        by_type[rtype].append(name)
    lines = [f"package {package};", "", "public final class R {"]
    for rtype in sorted(by_type):
        lines.append(f"  public static final class {rtype} {{")
        for name in by_type[rtype]:
            kind, value = merged[(rtype, name)]
            if kind == "int[]":
                lines.append(f"    public static int[] {name} = {{{value.strip(' {}')}}};")
            else:
                lines.append(f"    public static int {name} = {value};")
        lines.append("  }")
    lines.append("}")
    path = os.path.join(out, *package.split("."), "R.java")
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, "w") as f:
        f.write("\n".join(lines) + "\n")
