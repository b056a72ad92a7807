#!/bin/sh
# Builds and starts the desktop game (working directory desktop/), with the
# cross-promotion stand-in from stubs/ serving on this machine, port 8765.
set -e
cd "$(dirname "$0")"
mvn -q -B compile dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -DincludeScope=runtime
CP="$PWD/desktop/bin:$(cat target/classpath.txt)"
java -cp "$CP" com.me.stubs.CrossPromotionServer 8765 stubs/crosspromo/www &
PROMO=$!
trap 'kill $PROMO' EXIT
cd desktop
java -cp "$CP" com.me.classic2.DesktopLauncher "$@"
