#!/usr/bin/env bash
# Prepares the Android parts that Maven cannot: puts each AAR's classes on the classpath, links the
# resources with Debian's aapt into R classes and a resource APK for Robolectric.
set -euo pipefail
base="$1"; target="$2"
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" \
    "$target/test-classes/com/android/tools"

res_args=(); packages=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar); out="$target/aar/$name"
    if [ ! -d "$out" ]; then
        mkdir -p "$out"
        unzip -qo "$aar" classes.jar AndroidManifest.xml 'res/*' -d "$out" 2>/dev/null || true
        [ -f "$out/classes.jar" ] && unzip -qo "$out/classes.jar" -x 'META-INF/*' -d "$target/classes" 2>/dev/null || true
    fi
    [ -d "$out/res" ] && res_args+=(-S "$out/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1)")
done
# AARs only the tests use (Robolectric's androidx.test) go on the test classpath alone.
for aar in "$target"/test-aars/*.aar; do
    [ -e "$target/aars/$(basename "$aar")" ] && continue
    unzip -p "$aar" classes.jar > "$target/test-aar.jar"
    unzip -qo "$target/test-aar.jar" -x 'META-INF/*' -d "$target/test-classes" 2>/dev/null || true
done
rm -f "$target/test-aar.jar"
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra=$(IFS=:; echo "${packages[*]}"):com.rentalio.kitaboocloud:com.rentalio.userlib
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
    -S "$base/src/main/res" "${res_args[@]}" "${assets[@]}" -I "$framework" \
    -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

{
    echo "android_resource_apk=$target/resources.ap_"
    echo "android_merged_manifest=$base/src/main/AndroidManifest.xml"
    echo "android_custom_package=com.rentalio.epubreader"
    [ -d "$base/src/main/assets" ] && echo "android_merged_assets=$base/src/main/assets"
} > "$target/test-classes/com/android/tools/test_config.properties"

