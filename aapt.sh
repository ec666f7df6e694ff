#!/bin/bash
# Called by exec-maven-plugin in generate-sources (cwd = project basedir), after
# dependency:copy-dependencies has copied every AAR (all scopes) to target/aar/*.aar.
set -euo pipefail
command -v aapt >/dev/null || { echo "need: apt-get install aapt android-framework-res unzip" >&2; exit 1; }
T=${1:-$PWD/target}
FW=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r" "$T/aar-x"
mkdir -p "$T/generated-sources/r" "$T/classes" "$T/test-classes/com/android/tools"

res_args=(-S src/main/res)     # first -S wins on conflicts: app resources first
pkgs=()
for f in "$T"/aar/*.aar; do
  d=$T/aar-x/$(basename "$f" .aar); mkdir -p "$d"; unzip -qo "$f" -d "$d"
  # AAR code -> target/classes, which javac and surefire both have on the classpath
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d "$T/classes"
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  if [ -d "$d/res" ]; then
    # aapt 1 does not know the aapt2 shorthand <id name="x"/>
    find "$d/res" -path '*/values*/*.xml' -exec sed -i 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' {} +
    res_args+=(-S "$d/res")
  fi
  # every library with symbols (non-empty R.txt) needs its own R class
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done

extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
  -I "$FW" -J "$T/generated-sources/r" ${extra:+--extra-packages "$extra"} -F "$T/resources.ap_"

# Robolectric (binary resources mode) reads /com/android/tools/test_config.properties from the classpath
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.example.lingo
PROPS
rm -rf "$T/aar" "$T/aar-x"     # next build copies the AARs afresh (no stale versions)
