#!/usr/bin/env bash
# Unpacks the support and Fresco AARs that Maven copied into target/aars, puts their classes on the
# class path (target/classes, or target/test-classes for test-only AARs), and runs aapt over the
# app's and the AARs' resources: R classes for the app and every AAR package, and
# the resource apk that Robolectric loads (named in test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar"
res_args=()
packages=()
for scope in main test; do
  for aar in "$T"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir="$T/aar/$(basename "$aar" .aar)"
    if [ ! -d "$dir" ]; then
      mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
      out="$T/classes"; [ "$scope" = test ] && out="$T/test-classes"
      [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$out" -x 'META-INF/*'
    fi
    [ "$scope" = main ] || continue
    [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.ZalvoTix.CricketLiveLine
PROPS
