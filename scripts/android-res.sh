#!/bin/bash
# Build step (run by the pom in generate-sources): puts the classes of every AAR on the class
# path, makes R for the app and each library package with Debian's aapt, the resource apk that
# Robolectric reads, and test_config.properties pointing Robolectric at them.
set -e
cd "$(dirname "$0")/.."
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/libres $T/test-classes/com/android/tools
# dotsindicator's POM imports a BOM (androidx.compose:compose-bom:2024.09.02) that the registry does
# not serve, so Maven cannot take it as a dependency: an empty POM under the BOM's name goes into the
# local repository, then the AAR alone is copied.
if [ ! -f $T/aars/dotsindicator-5.1.0.aar ]; then
  echo '<project><modelVersion>4.0.0</modelVersion><groupId>androidx.compose</groupId><artifactId>compose-bom</artifactId><version>2024.09.02</version><packaging>pom</packaging></project>' > $T/compose-bom.pom
  mvn -q install:install-file -Dfile=$T/compose-bom.pom -DpomFile=$T/compose-bom.pom
  mvn -q dependency:copy -Dartifact=com.tbuonomo:dotsindicator:5.1.0:aar -DoutputDirectory=$T/aars
fi
S=""; P=""
for f in $T/aars/*.aar; do
  n=$(basename "$f" .aar); d=$T/aar/$n
  if [ ! -d "$d" ]; then  # unpacked once per target/
    mkdir -p "$d"; (cd "$d" && unzip -qo "../../../$f")
    [ -f "$d/classes.jar" ] && (cd $T/classes && unzip -qo "../../$d/classes.jar" -x 'META-INF/MANIFEST.MF')
    for j in "$d"/libs/*.jar; do [ -f "$j" ] && (cd $T/classes && unzip -qo "../../$j" -x 'META-INF/MANIFEST.MF'); done
    [ -d "$d/res" ] && cp -r "$d/res" "$T/libres/$n" && python3 scripts/fix-lib-res.py "$T/libres/$n"
  fi
  if [ -d "$T/libres/$n" ] && [ -n "$(ls "$T/libres/$n")" ]; then
    S="$S -S $T/libres/$n"; P="$P:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)"
  fi
done
aapt package -f -m --auto-add-overlay --non-constant-id -M src/main/AndroidManifest.xml \
  -S src/main/res $S -I $FW -J $T/generated-sources/r --extra-packages "${P#:}" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<EOT
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.pelvorix.ptv
EOT
