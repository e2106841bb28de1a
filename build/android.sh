#!/usr/bin/env bash
# Unpacks the AndroidX AARs that Maven copied to target/aars/{main,test}: their classes go to
# target/classes or target/test-classes, their resources are compiled with the app's by Debian's
# aapt into R sources and the resources apk that Robolectric reads.
# Usage: build/android.sh <framework-res.apk>
set -euo pipefail
framework=$1
t=target
rm -rf "$t/aar" "$t/generated-sources/aapt" "$t/aapt"
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/generated-sources/aapt" "$t/aapt/assets"
res_args=() packages=()
for scope in main test; do
  out=$t/classes; [ "$scope" = test ] && out=$t/test-classes
  for aar in "$t/aars/$scope"/*.aar; do
    name=$(basename "$aar" .aar)
    [ "$scope" = test ] && [ -f "$t/aars/main/$name.aar" ] && continue
    dir=$t/aar/$name
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$out"
    done
    if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
      # aapt v1 knows neither AAPT2's <id name="x"/> shorthand nor android:lStar (API 31).
      find "$dir/res" -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
        -e '/<attr name="android:lStar"[[:space:]]*\/>/d' -e '/android:lStar=/d' {} +
      res_args+=(-S "$dir/res")
      packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -n1)")
    fi
  done
done
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M src/main/AndroidManifest.xml -I "$framework" -S src/main/res "${res_args[@]}" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/aapt" -F "$t/aapt/resources.ap_" -A "$t/aapt/assets"
# core's bytecode reads ColorStateListItem_android_lStar, whose attribute was dropped above: it
# points at the library's own lStar attribute instead.
for r in $(grep -rl 'int ColorStateListItem_lStar = ' "$t/generated-sources/aapt"); do
  sed -i -E 's#^( *)public static int ColorStateListItem_lStar = ([0-9]+);#&\n\1public static int ColorStateListItem_android_lStar = \2;#' "$r"
done
mkdir -p "$t/test-classes/com/android/tools"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/$t/aapt/assets
android_resource_apk=$PWD/$t/aapt/resources.ap_
android_custom_package=com.example
PROPS
