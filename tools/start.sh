#!/usr/bin/env bash
# Starts the program: builds it, then runs the launcher under Robolectric in a forked JVM, driven
# by the console (Console.java) from standard input, with the backend stand-in up. SETTINGS (a JSON
# file, default backend/settings.json) and MUSIC (a folder, default backend/music) set what it serves.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -q -B test-compile dependency:build-classpath -Dmdep.outputFile=target/test-classpath.txt -Dmdep.includeScope=test </dev/null >&2
exec java -Drobolectric.usePreinstrumentedJars=false -Djdk.net.hosts.file=tools/hosts \
  -Dbackend.settings="${SETTINGS:-backend/settings.json}" -Dbackend.music="${MUSIC:-backend/music}" \
  --add-opens java.base/java.io=ALL-UNNAMED \
  -cp "target/test-classes:target/classes:$(cat target/test-classpath.txt)" \
  org.junit.runner.JUnitCore com.pribelio.vvideomakeervideoeffects.Console
