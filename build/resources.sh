#!/usr/bin/env bash
# Resource step of the Maven build: puts each unpacked AAR's classes on the class path, compiles
# src/main/res with every AAR's res into one resource APK with Debian's aapt, writes R.java and
# tells Robolectric where the APK and the manifest are.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
res=$target/aar-res
gen=$target/generated-sources/r
rm -rf "$res" "$gen" "$target/aar-unpacked"
mkdir -p "$res/ids/values" "$gen" "$target/classes" "$target/test-classes/com/android/tools"
overlays=()
packages=androidx.core
for aar in "$target"/aar/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name/
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"classes.jar "$dir"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    done
    if [ -d "$dir/res" ]; then
        cp -r "$dir/res" "$res/$name"
        overlays+=(-S "$res/$name")
        if [ -s "$dir/R.txt" ]; then
            packages=$packages:$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
        fi
    fi
done
# AARs that only the tests use (Robolectric's androidx.test) go on the test class path.
for aar in "$target"/aar-test/*.aar; do
    if [ ! -f "$target/aar/$(basename "$aar")" ]; then
        unzip -p "$aar" classes.jar > "$target/aar-test.jar"
        unzip -qo "$target/aar-test.jar" -d "$target/test-classes" -x 'META-INF/*' 2>/dev/null || true
    fi
done
rm -f "$target/aar-test.jar"
# aapt1 reads neither <id name=".."/> in values nor a format on a re-declared android: attribute.
find "$res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' \
    -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g' {} +
# Layouts may name an @id/ before the layout that declares it: declare every id up front.
{
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$res" | sort -u | sed -E 's#@\+id/(.*)#    <item type="id" name="\1"/>#'
    echo '</resources>'
} > "$res/ids/values/ids.xml"
aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${overlays[@]}" -S "$res/ids" \
    -A "$base/src/main/assets" -I "$framework" -J "$gen" --extra-packages "$packages" \
    -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.evdelix.onlineclock
PROPS
