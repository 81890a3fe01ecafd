#!/usr/bin/env bash
# Builds Net if needed, starts the benchmark server stand-in on loopback and opens Net in
# MicroEmulator's window, with the server as the phone's HTTP proxy. The server stops when the
# emulator exits. NET_PORT sets the server's port (8080); SERVER_OPTS passes its other settings,
# e.g. SERVER_OPTS="-Dserver.latency=300 -Dserver.rate=65536 -Dserver.results=results.txt".
set -eu
cd "$(dirname "$0")"
port=${NET_PORT:-8080}
if [ ! -f target/classpath.txt ] || [ -n "$(find pom.xml phone.properties src stubs/pom.xml stubs/src -newer target/classpath.txt | head -n 1)" ]; then
  mvn -q -f stubs/pom.xml install
  mvn -q package dependency:build-classpath -DskipTests -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
fi
cp=$(cat target/classpath.txt)
# MicroEmulator's window app hands the <system-properties> of .microemulator/config2.xml under
# user.home to the MIDlet (CLDC-1.0 when it holds none): give it phone.properties there.
mkdir -p target/phone/.microemulator
{ echo '<config><system-properties>'
  grep -v '^#' phone.properties | sed 's/^\([^=]*\)=\(.*\)$/<system-property name="\1" value="\2"\/>/'
  echo '</system-properties></config>'; } > target/phone/.microemulator/config2.xml
java -cp "$cp" -Dserver.port="$port" ${SERVER_OPTS:-} server.BenchmarkServer &
server=$!
trap 'kill $server' EXIT
java -cp "$cp" $(grep -v '^#' phone.properties | sed 's/^/-D/') -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort="$port" \
  -Duser.home="$PWD/target/phone" org.microemu.app.Main target/Net.jad
