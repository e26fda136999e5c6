#!/usr/bin/env bash
# Unpacks the AndroidX/Material AARs (copied to target/aars at initialize), puts their classes in
# target/classes, and runs aapt over the app's and the AARs' resources: R.java for every package,
# and target/resources.ap_ with the test_config.properties that Robolectric reads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
rm -rf $T/aar-x $T/generated-sources/aapt
mkdir -p $T/aar-x $T/classes $T/generated-sources/aapt $T/test-classes/com/android/tools
res=() pkgs=()
for aar in $T/aars/*.aar; do
  d=$T/aar-x/$(basename "$aar" .aar)
  mkdir -p "$d" && unzip -qo "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x 'META-INF/*' 2>/dev/null || true
  case "$aar" in *monitor-*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
# androidx.test's monitor is for the tests only
if [ -d $T/aar-x/monitor-1.8.0 ]; then
  mkdir -p $T/test-classes && unzip -qo $T/aar-x/monitor-1.8.0/classes.jar -d $T/test-classes -x 'META-INF/*' 2>/dev/null || true
  rm -rf $T/classes/androidx/test
fi
aapt package -f -m -J $T/generated-sources/aapt -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -A src/main/assets -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.brivoza.applemessage
P
