#!/bin/sh
# Builds the app and runs the device stand-in on the data file ($1, default stubs/data/sample.json),
# reading actions from standard input: bash stubs/start.sh [data.json] < actions.txt
DATA=$(realpath "${1:-$(dirname "$0")/data/sample.json}") || exit 1
cd "$(dirname "$0")/.." || exit 1
mvn -q -B -Dstyle.color=never test-compile >&2 || exit 1
[ target/test-cp.txt -nt pom.xml ] || mvn -q -B -Dstyle.color=never dependency:build-classpath -Dmdep.outputFile=target/test-cp.txt -DexcludeTypes=aar >&2 || exit 1
java --add-opens java.base/java.io=ALL-UNNAMED --add-opens java.base/java.util=ALL-UNNAMED -Drobolectric.usePreinstrumentedJars=false -Dsunset.data="$DATA" \
  -cp "target/test-classes:target/classes:$(cat target/test-cp.txt)" org.junit.runner.JUnitCore br.com.qx3.sunset.stub.DeviceMain \
  | sed -u -e '/^\[Robolectric\] WARN/d' -e '/^Invalid ID 0x00000000/d' -e '/^JUnit version/d' \
  -e '/^Time: /d' -e '/^OK (1 test)/d' -e 's/^\.//'
