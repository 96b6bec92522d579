#!/usr/bin/env python3
"""Links into target/src-main the files of src/main/java that are in the build.

The files left out are those README.md lists under "Out of the build": a line
"- `path`: why", with the path under src/main/java; a path ending in / stands for its folder.
"""
import os
import re
import shutil

root = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..")
src, dest = os.path.join(root, "src", "main", "java"), os.path.join(root, "target", "src-main")
with open(os.path.join(root, "README.md"), encoding="utf-8") as f:
    readme = f.read()
section = readme.split("## Out of the build", 1)[1].split("\n## ", 1)[0]
out = re.findall(r"^- `([^`]+)`", section, re.M)
if os.environ.get("SOURCES_ALL"):  # to see the errors of every file, e.g. while the circle is written
    out = []
for path in out:
    if not os.path.exists(os.path.join(src, path)):
        raise SystemExit(f"README lists {path} as out of the build, but src/main/java has no such file")
shutil.rmtree(dest, ignore_errors=True)
for folder, _, files in os.walk(src):
    for name in files:
        rel = os.path.relpath(os.path.join(folder, name), src)
        if any(rel == p or (p.endswith("/") and rel.startswith(p)) for p in out):
            continue
        os.makedirs(os.path.join(dest, os.path.dirname(rel)), exist_ok=True)
        os.symlink(os.path.join(src, rel), os.path.join(dest, rel))
