#!/usr/bin/env bash
# Build step run by Maven (generate-sources) with the build folder: unpacks the support library
# aars that maven-dependency-plugin copied to <build>/aar, puts their classes on the class paths
# (the test-only ones in <build>/aar-test-classes, which surefire adds, so that it finds no tests
# among them),
# lets Debian's aapt make R.java (for the app and every aar package) and <build>/resources.ap_,
# and tells Robolectric where the manifest and that apk are.
set -euo pipefail
cd "$(dirname "$0")"
T=${1:-$PWD/target}
GEN=$T/generated-sources/r
MARK=$T/aapt.done
mkdir -p src/main/assets "$T/classes" "$T/aar-test-classes" "$T/test-classes/com/android/tools" "$GEN"
if [ -f "$MARK" ] && [ -z "$(find pom.xml aapt.sh src/main/AndroidManifest.xml src/main/res src/main/assets -newer "$MARK" | head -1)" ]; then
    exit 0
fi
rm -rf "$T/aar/x"
res=() pkgs=()
for aar in "$T"/aar/test/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$T/aar/x/$name
    mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    out=$T/aar-test-classes
    [ -f "$T/aar/main/$name.aar" ] && out=$T/classes
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out"
    if [ -f "$T/aar/main/$name.aar" ]; then
        [ -d "$dir/res" ] && res+=(-S "$dir/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J "$GEN" \
    --extra-packages "$extra" -F "$T/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=taltetra.videoplayerplus\n' \
    "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
touch "$MARK"
