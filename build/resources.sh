#!/usr/bin/env bash
# Unpacks each AAR's classes onto the class paths and links the resources with Debian's aapt:
# R for the app and for every library package, and the resource package that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
T=${1:-target}
APP=com.torvodex.videoeditor.movie.audiofilters
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar-res" "$T/generated-sources/r"

unpack() { # aar, class output folder
  local aar=$1 out=$2 tmp
  tmp=$(mktemp -d)
  unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' 'AndroidManifest.xml' -d "$tmp" 2>/dev/null || true
  for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qq -o "$jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
  done
  echo "$tmp"
}

res_args=() packages=()
for aar in "$T"/aars/main/*.aar; do
  name=$(basename "$aar" .aar)
  if [ ! -f "$T/aar-res/$name.pkg" ]; then
    dir=$(unpack "$aar" "$T/classes")
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && mv "$dir/res" "$T/aar-res/$name"
    sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1 > "$T/aar-res/$name.pkg"
    rm -rf "$dir"
  fi
  [ -d "$T/aar-res/$name" ] && res_args+=(-S "$T/aar-res/$name")
  packages+=("$(cat "$T/aar-res/$name.pkg")")
done
for aar in "$T"/aars/test/*.aar; do
  [ -f "$T/aars/main/$(basename "$aar")" ] && continue
  [ -f "$T/aar-res/$(basename "$aar").test" ] && continue
  rm -rf "$(unpack "$aar" "$T/test-classes")"
  touch "$T/aar-res/$(basename "$aar").test"
done

extra=$(IFS=:; echo "${packages[*]}")
mkdir -p "$T/r.$$"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -A src/main/assets \
  -I "$FRAMEWORK" --extra-packages "$extra" \
  -F "$T/resources.ap_.$$" -J "$T/r.$$"
mv -f "$T/resources.ap_.$$" "$T/resources.ap_"
cp -r "$T/r.$$/." "$T/generated-sources/r/" && rm -rf "$T/r.$$"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_custom_package=$APP
PROPS
