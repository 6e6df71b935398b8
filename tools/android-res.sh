#!/usr/bin/env bash
# Run by Maven (exec-maven-plugin) in generate-sources, after dependency:copy-dependencies
# has copied every AAR to target/aar/. Needs Debian's aapt and android-framework-res.
#  1. unzips each AAR; its classes.jar (and libs/*.jar) go into target/classes
#  2. aapt compiles src/main/res plus each AAR's res/ into
#     target/generated-sources/r/**/R.java (app package + each library package) and
#     target/resources.ap_ (the binary resources Robolectric loads)
#  3. writes target/test-classes/com/android/tools/test_config.properties, which tells
#     Robolectric where the manifest and the resources apk are
set -euo pipefail
framework=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt >/dev/null || ! command -v unzip >/dev/null || [ ! -f "$framework" ]; then
  echo "android-res.sh: run 'apt-get install -y aapt android-framework-res unzip' first" >&2; exit 1
fi
out=$(cd "${1:-target}" && pwd)
manifest=$PWD/src/main/AndroidManifest.xml
package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
# start from nothing each time, so no class or resource of an older AAR version survives
rm -rf "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes"
mkdir -p "$out/aar-unpacked" "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"

# aapt (v1) rejects three forms that aapt2 accepts; rewrite them in a copy of the res folder:
#  <id name="x"/>  ->  <item type="id" name="x"/>             (values, e.g. lifecycle 2.3)
#  <attr format="float" name="android:alpha"/> -> no format   (styleables, constraintlayout 2.x)
#  "@id/x" used before "@+id/x" (layouts, xml) ->  "@+id/x"   (forward references, material 1.3+)
fix_res() {
  find "$1" -path '*/values*/*.xml' -exec sed -i -E \
    -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

cp -r src/main/res "$out/aar-unpacked/app-res" && fix_res "$out/aar-unpacked/app-res"
res=(-S "$out/aar-unpacked/app-res") pkgs=()   # first -S wins: the app overrides libraries
for aar in "$out"/aar/*.aar; do
  d=$out/aar-unpacked/$(basename "$aar" .aar)
  unzip -q -o "$aar" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out/classes"; fi
  done
  # library code reads its own R class: have aapt write one for each AAR that had symbols
  if [ -s "$d/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
  if [ -d "$d/res" ]; then fix_res "$d/res"; res+=(-S "$d/res"); fi
done

aapt package -f -m --auto-add-overlay -M "$manifest" "${res[@]}" \
  -I "$framework" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J "$out/generated-sources/r" -F "$out/resources.ap_"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$out/resources.ap_
android_custom_package=$package
PROPS
rm -rf "$out/aar"   # dependency:copy-dependencies fills it afresh on the next build
