#!/bin/bash
# Build step run by Maven (generate-sources): unpacks the AAR dependencies
# (classes onto the class path, resources for aapt), generates R with Debian's
# aapt and writes Robolectric's test config.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes $T/generated-sources/r

# prints each path of a Maven class-path file, one a line (also a last line without newline)
paths() { [ -f "$1" ] && tr ':' '\n' < "$1" | while IFS= read -r p || [ -n "$p" ]; do [ -n "$p" ] && echo "$p"; done; true; }

unpack() { # $1 aar, $2 classes output
  local dir=$T/aars/$(echo "$1" | sed "s|.*/repository/||; s|/[^/]*$||; s|/|.|g")
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$1" -d "$dir"
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -q -o "$jar" -x 'META-INF/*' -d "$2" || [ $? -eq 11 ]
  done
  echo "$dir"
}

MAIN_DIRS=()
while read -r aar; do MAIN_DIRS+=("$(unpack "$aar" $T/classes)"); done < <(paths $T/aar-main.txt)
while read -r aar; do
  grep -qxF "$aar" <(paths $T/aar-main.txt) || unpack "$aar" $T/test-classes >/dev/null
done < <(paths $T/aar-test.txt)

RES_ARGS=() PKGS="com.evrovan.groupwenwen:com.ralrorex.util:com.ralrorex.image"
for dir in "${MAIN_DIRS[@]}"; do
  [ -d "$dir/res" ] && RES_ARGS+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"
  fi
done

aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${RES_ARGS[@]}" \
  -I $FRAMEWORK --extra-packages "$PKGS" -J $T/generated-sources/r -F $T/resources.ap_

mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.evrovan.luedong
PROPS
