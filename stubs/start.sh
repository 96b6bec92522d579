#!/usr/bin/env bash
# The start command: runs the app on this machine, with no phone. Builds the app and its test
# classes (skip with --no-build), writes the test class path, then starts the local harness
# (stubs/host/stubs/driver): the local stand-in servers and a Robolectric phone that boots the app
# and takes commands, one a line, from standard input ("help" lists them), printing the screen
# after each. Run from the repository root:
#   bash stubs/start.sh [--no-build]
set -euo pipefail
cd "$(dirname "$0")/.."
# Maven runs quietly, its output shown only if it fails; it must not read the commands.
quiet() { local out; out=$("$@" </dev/null 2>&1) || { printf '%s\n' "$out" >&2; exit 1; }; }
if [ "${1:-}" = --no-build ]; then
  shift
else
  echo "building: mvn -q -B test-compile" >&2
  quiet mvn -q -B test-compile
fi
quiet mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
# The app's wall clock follows the phone's (stubs/host/stubs/driver/WallClockAgent.java): a Java
# agent, named by a jar that holds only its manifest (the class comes from the class path).
printf 'Premain-Class: stubs.driver.WallClockAgent\n' > target/wallclock-agent.txt
jar --create --file target/wallclock-agent.jar --manifest target/wallclock-agent.txt
# The icon pack's package (Round Icons) with its resources, as the phone has it installed.
PACK=stubs/host/data/roundicons
quiet aapt2 compile --dir $PACK/res -o target/roundicons.zip
quiet aapt2 link -o target/roundicons.apk -I /usr/share/android-framework-res/framework-res.apk --manifest $PACK/AndroidManifest.xml target/roundicons.zip
# java.io is opened for Robolectric's file descriptors (content the app reads through a provider).
exec java -Drobolectric.usePreinstrumentedJars=false --add-opens java.base/java.io=ALL-UNNAMED -javaagent:target/wallclock-agent.jar \
  -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" stubs.driver.Driver "$@"
