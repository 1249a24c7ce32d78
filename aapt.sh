#!/usr/bin/env bash
# Android build steps that Maven has no plugin for, run by the pom at generate-sources:
# unpacks the classes of each AAR (copied to $1/aar) onto the class path, and makes R and the
# resources APK with Debian's aapt, then tells Robolectric where they are.
# $1: the build folder (target); $2: framework-res.apk to link against.
set -euo pipefail
target=$1
base=$(cd "$(dirname "$0")" && pwd)
res=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aar/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    classes=$target/classes
    case $(basename "$aar") in androidx.test.*) classes=$target/test-classes ;; esac
    mkdir -p "$classes"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes" -x 'META-INF/*'
    [ "$classes" = "$target/classes" ] || continue
    [ -d "$dir/res" ] && res+=(-S "$dir/res")
    [ -s "$dir/R.txt" ] && packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml")")
done
mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay -I "$2" -M "$base/src/main/AndroidManifest.xml" "${res[@]}" \
    -A "$base/src/main/assets" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPERTIES
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=brivinix.com.trumpsoundboard
PROPERTIES
