#!/usr/bin/env bash
# Unpacks the support AARs (classes into target/classes, res for aapt), then makes R with aapt
# and writes the test_config.properties that Robolectric reads for the app's manifest and resources.
set -euo pipefail
T=target
AAR_DIR=$T/aar-files
OUT=$T/aar
R_DIR=$T/generated-sources/r
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$OUT" "$T/classes" "$R_DIR" "$T/test-classes/com/android/tools"
res_args=()
packages=(com.renvazo.catalog com.renvazo.ualib)
for aar in "$AAR_DIR"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$OUT/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && { unzip -qo "$dir/classes.jar" -d "$T/classes" -x 'META-INF/*' || [ $? -eq 11 ]; }
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J "$R_DIR" -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -A src/main/assets -I "$FRAMEWORK" \
  --extra-packages "$extra" -F "$T/resources.ap_"
# the checked-in com/torvelor/mobile/Manifest.java is this file; compile that one only
rm -f "$R_DIR/com/torvelor/mobile/Manifest.java"
base=$(pwd)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$base/$T/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.torvelor.mobile
PROPS
