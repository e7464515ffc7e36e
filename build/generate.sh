#!/usr/bin/env bash
# Build step run by Maven in generate-sources, after the AARs are copied to target/aar-files:
# unpacks them, puts each AAR's classes on the class path (target/classes), links all resources with Debian's
# aapt into R classes and target/resources.ap_, writes the layout binding classes and hands
# Robolectric the resource APK and manifest.
set -euo pipefail
framework=$1
cd "$(dirname "$0")/.."
t=target
gen=$t/generated-sources/android
mkdir -p "$t/classes" "$gen" "$t/generated-test-resources/com/android/tools"

# aapt compiles a copy of the resources whose <layout> files bindings.py unwraps.
rm -rf "$t/res" && cp -r src/main/res "$t/res"
python3 build/bindings.py src/main/res/layout "$gen" "$t/res/layout"
res=(-S "$t/res")
rm -rf "$t/aars" && mkdir -p "$t/aars"
for f in "$t"/aar-files/*.aar; do
  unzip -qo "$f" -d "$t/aars/$(basename "$f" .aar)"
done
packages=com.example.qr
for aar in "$t"/aars/*/; do
  for jar in "$aar"classes.jar "$aar"libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$t/classes"
  done
  [ -d "$aar"res ] || continue
  # Debian's framework is API 29: folders for newer APIs and newer framework attributes can't link.
  find "$aar"res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\).*' -exec rm -rf {} +
  # Debian's aapt reads no <id> tag, no format on a framework attribute and no fraction as a dimen,
  find "$aar"res -name '*.xml' -exec sed -i -e '/android:lStar/d' -e 's/<id name=/<item type="id" name=/g' \
    -e 's/<attr format="[a-z|]*" name="android:/<attr name="android:/g' \
    -e 's#<dimen name="\([^"]*\)">\([0-9.]*%\)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#' {} +
  # nor an id that a layout names before it declares it.
  find "$aar"res -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
  [ -n "$(ls -A "$aar"res)" ] || continue
  res+=(-S "${aar}res")
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && packages="$packages:$pkg"
done

aapt package -f -m --auto-add-overlay --no-version-vectors -J "$gen" -M src/main/AndroidManifest.xml \
  "${res[@]}" -I "$framework" --extra-packages "$packages" -F "$t/resources.ap_"

# android:lStar (API 31) can't link against API 29, yet core reads it at run time, where the
# framework has it: each ColorStateListItem styleable gets it back as its last entry.
find "$gen" -name R.java -exec perl -0pi -e 's/(int\[\] ColorStateListItem = \{)([^}]*?)(\s*\};)/"$1$2, 0x01010647$3\n        public static final int ColorStateListItem_android_lStar = ".(($2 =~ tr|,||) + 1).";"/e' {} +

cat > "$t/generated-test-resources/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$t/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.example.showroom
PROPS
