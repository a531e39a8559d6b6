#!/usr/bin/env bash
# Build step run by Maven before compile: puts the classes of the AARs (support library,
# circleimageview) on the class path (target/classes), unpacks the pull-to-refresh apklib and lets
# aapt make R and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/classes $T/apklib $T/generated-sources/r
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  tmp=$(mktemp -d)
  unzip -q -o "$aar" classes.jar -d "$tmp" 2>/dev/null || true
  [ -f "$tmp/classes.jar" ] && unzip -q -o "$tmp/classes.jar" -d $T/classes
  rm -rf "$tmp"
done
for lib in $T/aars/*.apklib; do
  [ -e "$lib" ] || continue
  unzip -q -o "$lib" -d $T/apklib
done
# circleimageview's attributes come with its AAR's res/
civ=$(ls $T/aars/circleimageview-*.aar)
rm -rf $T/civ && unzip -q -o "$civ" 'res/*' -d $T/civ
aapt package -f -m --auto-add-overlay \
  -J $T/generated-sources/r \
  -M src/main/AndroidManifest.xml \
  -S src/main/res -S $T/apklib/res -S $T/civ/res \
  --extra-packages com.rentarix.zxingbar_lib:com.handmark.pulltorefresh.library:de.hdodenhof.circleimageview \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_
