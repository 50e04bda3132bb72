#!/usr/bin/env bash
# Starts the web admin console: the com.torlavex.tds bundle in Equinox with RAP 3.29 and the Felix HTTP Jetty
# service, on 127.0.0.1:${PORT:-18080} (/rda, /logout, /cancel, /passwordchange, /passwordadmin, /download, /help).
# Needs `mvn -B package` first (it puts the bundles in console/target/plugins). Runs in the foreground; stop with
# Ctrl-C or by its PID. Working files (config.ini, workspace, migrationlogs) go to console/target/runtime.
# The engine reads TDSConfiguration.xml and TDSResource_en_US.xml from 008_tds/src/main/resources.
set -euo pipefail
here="$(cd "$(dirname "$0")" && pwd)"
plugins="$here/target/plugins"
runtime="$here/target/runtime"
port="${PORT:-18080}"
osgi="$(ls "$plugins"/org.eclipse.osgi-*.jar 2>/dev/null | head -1)"
if [ -z "$osgi" ] || ! ls "$plugins"/com.torlavex.tds_*.jar >/dev/null 2>&1; then
  echo "console bundles missing: run 'mvn -B package' (or 'mvn -B verify') from the repository root first" >&2
  exit 1
fi
mkdir -p "$runtime/configuration" "$runtime/migrationlogs"
# the migration parsers read their schemas from the working directory
cp "$here/../008_tds/src/main/resources/"*Schema.xsd "$runtime/"
bundles=""
for jar in "$plugins"/*.jar; do
  [ "$jar" = "$osgi" ] && continue
  bundles="${bundles:+$bundles,}reference:file:$jar@4:start"
done
cat > "$runtime/configuration/config.ini" <<INI
osgi.bundles=$bundles
osgi.bundles.defaultStartLevel=4
eclipse.ignoreApp=true
osgi.noShutdown=true
org.osgi.service.http.port=$port
org.apache.felix.http.host=127.0.0.1
INI
cd "$runtime"
echo "console: http://127.0.0.1:$port/rda"
exec java -Dcom.torlavex.tds.configfile.location="$here/../008_tds/src/main/resources" ${CONSOLE_JAVA_OPTS:-} -jar "$osgi" -configuration "$runtime/configuration" -data "$runtime/workspace" -clean -consoleLog
