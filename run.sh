#!/bin/bash
# Builds both bundles, assembles the Eclipse workbench with them in workbench/eclipse and starts it.
# Usage: ./run.sh [WORKSPACE]   a fresh workspace under workbench/run/ unless one is given.
# With no DISPLAY it starts Xvfb on :99 and runs there (take a look with: import -display :99 -window root x.png).
# Extra JVM options go in JAVA_OPTS (e.g. -Dralletix.dataDirectory=... for the data folder).
set -eu
H=$(cd "$(dirname "$0")" && pwd)
E=$H/workbench/eclipse
rm -rf "$E/plugins" "$E/configuration"
mvn -B -q -f "$H/pom.xml" -Pworkbench -DskipTests clean package
"$H/workbench/make-config.sh" "$E" > /dev/null
RUN=$H/workbench/run; mkdir -p "$RUN"
WS=${1:-$(mktemp -d "$RUN/workspace-XXXX")}
if [ -z "${DISPLAY:-}" ]; then
  export DISPLAY=:99
  if ! xdpyinfo > /dev/null 2>&1; then
    Xvfb :99 -screen 0 1400x900x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 &
    sleep 1
  fi
fi
export NO_AT_BRIDGE=1 GTK_THEME=${GTK_THEME:-Adwaita}
echo "workspace: $WS  display: $DISPLAY  log: $WS/.metadata/.log"
exec java -Xms256m -Xmx1g ${JAVA_OPTS:-} -jar "$(ls "$E"/plugins/org.eclipse.equinox.launcher_*.jar)" \
  -configuration "file:$E/configuration/" -data "$WS" -clean -consoleLog -nosplash
