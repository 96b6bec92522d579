#!/usr/bin/env python3
"""Copies a library's res/ so that aapt2 can link it against framework-res.apk (API 29).

usage: build/fixres.py SRC_RES DEST_RES

Only build-time copies of library resources are changed, never the app's own res/:
- directories qualified -v30 and higher are dropped (they name framework resources newer than
  API 29; on a newer device the lower-qualified variants serve instead);
- <attr name="android:lStar"/> in a declare-styleable becomes a local attr android_lStar, so the
  field R.styleable.X_android_lStar keeps its name; other android:lStar="..." attributes go;
- <macro name="m">v</macro> entries are removed and each @macro/m is replaced by its value.
"""
import os
import re
import shutil
import sys

src, dest = sys.argv[1], sys.argv[2]
shutil.rmtree(dest, ignore_errors=True)
macros = {}
MACRO = re.compile(r'<macro name="([^"]+)">([^<]*)</macro>\s*')
for d in os.listdir(src):
    for f in os.listdir(os.path.join(src, d)) if d.startswith("values") else []:
        if f.endswith(".xml"):
            with open(os.path.join(src, d, f), encoding="utf-8") as fh:
                macros.update(MACRO.findall(fh.read()))
for d in sorted(os.listdir(src)):
    m = re.search(r"-v(\d+)(-|$)", d)
    if m and int(m.group(1)) >= 30:
        continue
    os.makedirs(os.path.join(dest, d))
    for f in os.listdir(os.path.join(src, d)):
        s, t = os.path.join(src, d, f), os.path.join(dest, d, f)
        if not f.endswith(".xml"):
            shutil.copyfile(s, t)
            continue
        with open(s, encoding="utf-8") as fh:
            text = fh.read()
        text = text.replace('<attr name="android:lStar"/>', '<attr format="float" name="android_lStar"/>')
        text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
        text = MACRO.sub("", text)
        text = re.sub(r"@macro/([A-Za-z0-9_.]+)", lambda mm: macros.get(mm.group(1), mm.group(0)), text)
        with open(t, "w", encoding="utf-8") as fh:
            fh.write(text)
