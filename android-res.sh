#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources, right after maven-dependency-plugin has written
# the paths of all AAR dependencies (every scope, transitive too) to target/aars.txt.
#  1. unzips each AAR into target/aar/<n>-<artifactId-version>/ and its classes.jar (and
#     libs/*.jar) into target/classes, the first entry of both the compile and the test class
#     path (Maven itself puts no AAR on a class path);
#  2. runs aapt (v1) over src/main/res and every AAR's res/ (the app's first: it wins),
#     writing R.java for the app and for each AAR package that uses an R class (non-empty
#     R.txt) into target/generated-sources/r, and the binary resource APK target/resources.ap_;
#  3. writes target/test-classes/com/android/tools/test_config.properties, which points
#     Robolectric (binary resources mode) at that APK.
# Needs aapt and framework-res.apk (Debian: apt-get install -y aapt android-framework-res).
set -euo pipefail
base=$1 target=$2 jar=$3
framework=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/r
if ! command -v aapt >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: needs aapt and $framework: apt-get install -y aapt android-framework-res" >&2
  exit 1
fi
package_of() { sed -n 's/.*package="\([^"]*\)".*/\1/p' "$1" | head -n1; }

rm -rf "$target/aar" "$gen"
mkdir -p "$target/aar" "$gen" "$target/classes" "$target/test-classes/com/android/tools"

res=(-S "$base/src/main/res") pkgs=() n=0
IFS=: read -r -a aars < "$target/aars.txt" || true
for aar in ${aars[@]+"${aars[@]}"}; do
  n=$((n + 1)) && d=$target/aar/$n-$(basename "$aar" .aar)  # names alone clash: 2x runtime-1.1.1
  mkdir -p "$d" && (cd "$d" && "$jar" xf "$aar")
  for j in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$j" ]; then (cd "$target/classes" && "$jar" xf "$j"); fi
  done
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then res+=(-S "$d/res"); fi
  if [ -s "$d/R.txt" ]; then pkgs+=("$(package_of "$d/AndroidManifest.xml")"); fi
done
# com.si.wayforpaylib uses R without an import: its resources live in the app's res/
extra=$(printf '%s\n' com.si.wayforpaylib ${pkgs[@]+"${pkgs[@]}"} | sort -u | paste -sd: -)

assets=()
if [ -d "$base/src/main/assets" ]; then assets=(-A "$base/src/main/assets"); fi

aapt package -f -m --auto-add-overlay ${extra:+--extra-packages "$extra"} \
  -M "$manifest" "${res[@]}" ${assets[@]+"${assets[@]}"} \
  -I "$framework" -J "$gen" -F "$target/resources.ap_"
# im/urban/driver/Manifest.java is committed source: drop the copy aapt writes for <permission>
rm -f "$gen/im/urban/driver/Manifest.java"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$target/resources.ap_
android_custom_package=$(package_of "$manifest")
PROPS
