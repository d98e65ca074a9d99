#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase initialize) after maven-dependency-plugin has
# copied every AAR into target/aar-files/main/ (test-scope AARs into target/aar-files/test/).
#  0. unzips each AAR into target/aars/<name>/ (test AARs: target/test-aars/<name>/)
#  1. extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (test AARs: target/test-classes)
#  2. compiles src/main/res + every AAR's res/ with aapt v1 into target/aapt/resources.ap_ and
#     generates R.java for the app package and for every library package that has an R.txt
#  3. writes Robolectric's com/android/tools/test_config.properties (binary resources mode)
#  4. copies src/main/java to target/joined-java, less the files listed in build/unjoined.txt
# Usage: aapt.sh <project basedir> [extra R packages, colon separated]
set -euo pipefail
BASEDIR=$(cd "$1" && pwd)
EXTRA_PACKAGES=${2:-}
TARGET="$BASEDIR/target"
AAPT=${AAPT:-aapt}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
GEN="$TARGET/generated-sources/r"
OUT="$TARGET/aapt"
CFG="$TARGET/generated-test-config"

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "$FRAMEWORK_RES not found: apt-get install android-framework-res" >&2; exit 1; }

rm -rf "$GEN" "$OUT" "$CFG" "$TARGET/aars" "$TARGET/test-aars"
for kind in main test; do
  dest="$TARGET/aars"; [ "$kind" = test ] && dest="$TARGET/test-aars"
  mkdir -p "$dest"
  for f in "$TARGET/aar-files/$kind"/*.aar; do
    [ -f "$f" ] || continue
    # the test copy also holds the main AARs: keep only the test-only ones
    if [ "$kind" = test ] && [ -f "$TARGET/aar-files/main/$(basename "$f")" ]; then continue; fi
    unzip -qo "$f" -d "$dest/$(basename "$f" .aar)"
  done
done
mkdir -p "$GEN" "$OUT" "$CFG/com/android/tools" "$TARGET/classes" "$TARGET/test-classes"

extract_classes() { # $1 = unpacked aar dir, $2 = destination classes dir
  local j
  for j in "$1/classes.jar" "$1"/libs/*.jar; do
    if [ -f "$j" ]; then unzip -qo "$j" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

# aapt v1 rejects three things that aapt2 accepts (and that AAR resources, compiled for aapt2, use):
#  - <id name="x"/> in values files (shorthand for <item type="id" name="x"/>)
#  - a format= on a reference to a framework attribute (<attr format="float" name="android:alpha"/>)
#  - @id/x referring to an id first declared (with @+id/x) later in the file or in another file
fix_res_for_aapt1() {
  find "$1" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
  find "$1" -name '*.xml' ! -path '*/values*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
}

APP_PACKAGE=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$MANIFEST" | head -1)
res_args=()
packages=()
for d in "$TARGET"/aars/*/; do
  d=${d%/}
  extract_classes "$d" "$TARGET/classes"
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    fix_res_for_aapt1 "$d/res"
    res_args+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
  fi
done
if [ -d "$TARGET/test-aars" ]; then
  for d in "$TARGET"/test-aars/*/; do extract_classes "${d%/}" "$TARGET/test-classes"; done
fi
IFS=':' read -r -a extra <<< "$EXTRA_PACKAGES"
packages+=("${extra[@]}")
extra_packages=$(printf '%s\n' "${packages[@]}" | grep -v -x -e "$APP_PACKAGE" -e '' | sort -u | paste -sd: -)

assets_args=()
[ -d "$BASEDIR/src/main/assets" ] && assets_args=(-A "$BASEDIR/src/main/assets")

"$AAPT" package -f --auto-add-overlay \
  -M "$MANIFEST" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  "${assets_args[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" -m \
  -F "$OUT/resources.ap_" \
  --extra-packages "$extra_packages"

cat > "$CFG/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$MANIFEST
android_merged_resources=$BASEDIR/src/main/res
android_merged_assets=$BASEDIR/src/main/assets
android_resource_apk=$OUT/resources.ap_
android_custom_package=$APP_PACKAGE
PROPS
echo "aapt: $(( ${#res_args[@]} / 2 + 1 )) res dirs, R packages: $APP_PACKAGE:$extra_packages"

rm -rf "$TARGET/joined-java"
cp -r "$BASEDIR/src/main/java" "$TARGET/joined-java"
if [ -f "$BASEDIR/build/unjoined.txt" ]; then
  grep -v '^#' "$BASEDIR/build/unjoined.txt" | while read -r f; do [ -n "$f" ] && rm -f "$TARGET/joined-java/$f"; done
fi
