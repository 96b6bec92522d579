#!/usr/bin/env python3
"""Prints a flat <dependency> list for Android libraries, resolved the way Gradle does it.

Maven cannot resolve AndroidX POMs as published (exact sibling ranges, AAR dependencies without
<type>, nearest-wins mediation), so the pom lists every artifact of that graph itself, each with
a wildcard exclusion. This script reads the POMs (fetched from Maven Central into a cache),
takes the highest version of each module, treats <dependencyManagement> entries as constraints
on modules that are present, and prints one line per module.

usage: build/gen-deps.py group:artifact:version ... [force=group:artifact:version ...] [omit=group:artifact ...]
force= pins a module's version; omit= leaves a module out of the list, e.g. one that the pom
declares by hand (okio, beside okhttp).
"""
import os
import re
import sys
import urllib.request
import xml.etree.ElementTree as ET

REPO = "https://repo.maven.apache.org/maven2"
CACHE = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "target", "pom-cache")
NS = "{http://maven.apache.org/POM/4.0.0}"


def vkey(v):
    return [(0, int(p), "") if p.isdigit() else (1, 0, p) for p in re.split(r"[.\-]", v)]


def fetch(g, a, v):
    path = os.path.join(CACHE, g, a, v + ".pom")
    if not os.path.exists(path):
        os.makedirs(os.path.dirname(path), exist_ok=True)
        url = f"{REPO}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.pom"
        try:
            data = urllib.request.urlopen(url).read()
        except Exception as e:
            sys.exit(f"{url}: {e}")
        with open(path, "wb") as f:
            f.write(data)
    return ET.parse(path).getroot()


def text(el, tag, default=None):
    t = el.find(NS + tag)
    return t.text.strip() if t is not None and t.text else default


class Pom:
    def __init__(self, g, a, v):
        root = fetch(g, a, v)
        self.packaging = text(root, "packaging", "jar")
        self.props = {"project.version": v, "project.groupId": g, "version": v}
        self.managed = {}
        parent = root.find(NS + "parent")
        if parent is not None:
            p = Pom(text(parent, "groupId"), text(parent, "artifactId"), text(parent, "version"))
            self.props.update({k: v2 for k, v2 in p.props.items() if not k.startswith("project.")})
            self.props["project.parent.version"] = p.props["project.version"]
            self.managed.update(p.managed)
        for prop in root.findall(f"{NS}properties/*"):
            self.props[prop.tag.replace(NS, "")] = (prop.text or "").strip()
        for d in root.findall(f"{NS}dependencyManagement/{NS}dependencies/{NS}dependency"):
            dg, da, dv = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId")), self.sub(text(d, "version"))
            if dv and text(d, "scope") != "import":
                self.managed[(dg, da)] = dv
        self.deps = []
        for d in root.findall(f"{NS}dependencies/{NS}dependency"):
            if text(d, "scope", "compile") not in ("compile", "runtime") or text(d, "optional") == "true":
                continue
            dg, da = self.sub(text(d, "groupId")), self.sub(text(d, "artifactId"))
            dv = self.sub(text(d, "version")) or self.managed.get((dg, da))
            if not dv:
                print(f"warning: no version for {dg}:{da} in {g}:{a}:{v}", file=sys.stderr)
                continue
            if dg == "com.android.support":
                print(f"warning: {g}:{a}:{v} needs {dg}:{da} (pre-AndroidX), left out", file=sys.stderr)
                continue
            self.deps.append((dg, da, dv.strip("[]").split(",")[0]))

    def sub(self, s):
        if s is None:
            return None
        return re.sub(r"\$\{([^}]+)\}", lambda m: self.props.get(m.group(1), m.group(0)), s)


def main(argv):
    forced, roots, omitted = {}, [], set()
    for arg in argv:
        if arg.startswith("omit="):
            omitted.add(tuple(arg[5:].split(":")))
            continue
        g, a, v = arg.split("=")[-1].split(":")
        if arg.startswith("force="):
            forced[(g, a)] = v
        else:
            roots.append((g, a, v))
    chosen = {}
    changed = True
    while changed:
        changed = False
        queue = list(roots)
        seen = set()
        constraints = {}
        while queue:
            g, a, v = queue.pop()
            key = (g, a)
            v = forced.get(key, v)
            if key not in chosen or vkey(v) > vkey(chosen[key]):
                if key not in forced or v == forced[key]:
                    chosen[key] = v
                    changed = True
            v = chosen[key]
            if (g, a, v) in seen:
                continue
            seen.add((g, a, v))
            pom = Pom(g, a, v)
            for k, cv in pom.managed.items():
                if vkey(cv) > vkey(constraints.get(k, "0")):
                    constraints[k] = cv
            queue.extend(pom.deps)
        for k, cv in constraints.items():
            if k in chosen and k not in forced and vkey(cv) > vkey(chosen[k]):
                chosen[k] = cv
                changed = True
    for (g, a), v in sorted(chosen.items()):
        if g.startswith("org.jetbrains.kotlin") or (g, a) in omitted:
            continue  # kotlin-stdlib and kotlinx-coroutines: managed by their BOMs in the pom
        pom = Pom(g, a, v)
        kind = "aar" if pom.packaging == "aar" else "jar"
        print(f"    <dependency><groupId>{g}</groupId><artifactId>{a}</artifactId><version>{v}</version>"
              f"<type>{kind}</type><exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId>"
              f"</exclusion></exclusions></dependency>")


if __name__ == "__main__":
    main(sys.argv[1:])
