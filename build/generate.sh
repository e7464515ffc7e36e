#!/usr/bin/env bash
# Build step run by Maven in generate-sources, after the AARs are unpacked to target/aars:
# puts each AAR's classes on the class path (target/classes), links all resources with Debian's
# aapt into R classes and target/resources.ap_, writes the layout binding classes and hands
# Robolectric the resource APK and manifest.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/android
mkdir -p "$t/classes" "$gen" "$t/generated-test-resources/com/android/tools"

res=(-S src/main/res)
packages=com.example.qr
for aar in "$t"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$t/classes"
  done
  [ -d "$aar"res ] || continue
  # Debian's framework is API 29: folders for newer APIs and newer framework attributes can't link.
  find "$aar"res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  find "$aar"res -name '*.xml' -exec sed -i '/android:lStar/d' {} +
  [ -n "$(ls -A "$aar"res)" ] || continue
  res+=(-S "${aar}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I "$framework" --extra-packages "$packages" -F "$t/resources.ap_"
python3 build/bindings.py src/main/res/layout "$gen"

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.example.showroom
PROPS
