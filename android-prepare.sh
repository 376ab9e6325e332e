#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources):
#   $1 = project basedir   $2 = build directory (target)   $3 = app package   $4 = java executable
#   $5 = the app's own extra R packages, ':'-separated
# Inputs : target/aar/main.txt, target/aar/all.txt  AAR paths in the local repository, ':'-separated,
#          in Maven's resolution order (maven-dependency-plugin:build-classpath, includeTypes=aar)
#          target/tools/*.jar                         jarjar + ASM (maven-dependency-plugin:copy)
#          jetify-rules.txt                           android.support -> androidx renames
# Outputs: AAR classes  -> target/classes (compile/runtime AARs) or target/test-classes (test-only AARs)
#          R.java       -> target/generated-sources/r   (app package + every library package)
#          resource APK -> target/android/resources.ap_
#          Robolectric  -> target/test-classes/com/android/tools/test_config.properties
set -euo pipefail

BASE=$1
OUT=$2
PKG=$3
JAVA=${4:-java}
APP_EXTRA=${5:-}
FRAMEWORK_RES=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}

command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK_RES" ] || { echo "missing $FRAMEWORK_RES: apt-get install android-framework-res" >&2; exit 1; }

UNPACKED=$OUT/aar/unpacked
GEN=$OUT/generated-sources/r
APK=$OUT/android/resources.ap_
rm -rf "$UNPACKED" "$GEN" "$OUT/android"
mkdir -p "$UNPACKED" "$GEN" "$OUT/android" "$OUT/classes" "$OUT/test-classes/com/android/tools"

read_list() { if [ -s "$1" ]; then tr ':' '\n' < "$1" | sed '/^$/d'; fi; }
mapfile -t ALL  < <(read_list "$OUT/aar/all.txt")
mapfile -t MAIN < <(read_list "$OUT/aar/main.txt")
is_main() { local m; for m in "${MAIN[@]}"; do [ "$m" = "$1" ] && return 0; done; return 1; }

# unzip a jar into a class folder (keeps META-INF/*.kotlin_module, drops the manifest)
unjar() { unzip -qq -o "$1" -d "$2"; rm -f "$2/META-INF/MANIFEST.MF"; }

# AARs built against the old support library (android.support.*) need the renames Jetifier would do;
# jars that define android.support classes themselves (androidx.core keeps a few AIDL ones) are left alone
jetify() {
  [ "$(unzip -l "$1" | grep -c ' android/support/' || true)" = 0 ] || return 0
  if [ "$(unzip -p "$1" | grep -ac 'android/support/' || true)" != 0 ]; then
    echo "jetifying $(basename "$(dirname "$1")")"
    "$JAVA" -cp "$OUT/tools/*" org.pantsbuild.jarjar.Main process "$BASE/jetify-rules.txt" "$1" "$1.jetified"
    mv "$1.jetified" "$1"
  fi
}

# aapt 1 rejects some aapt2-only forms found in AAR values; rewrite them (same meaning):
#   <id name="x"/>                         -> <item type="id" name="x"/>
#   <attr name="android:x" format="..."/>  -> <attr name="android:x"/>   (framework attrs are already defined)
# and it rejects forward references (@id/x before @+id/x in one file): pre-declare every id the AAR uses
fix_res() {
  local res=$1
  find "$res" -path '*/values*' -name '*.xml' -exec sed -i \
    -e 's#<id name="\([^"]*\)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} +
  mkdir -p "$res/values"
  {
    echo '<?xml version="1.0" encoding="utf-8"?>'
    echo '<resources>'
    { grep -rhoE '@\+?id/[A-Za-z0-9_.]+' "$res" || true; } | sed 's#.*id/##' | sort -u \
      | sed 's#.*#  <item type="id" name="&"/>#'
    echo '</resources>'
  } > "$res/values/aapt1-ids.xml"
}

RES_ARGS=(-S "$BASE/src/main/res")   # app first: the first -S wins, AARs follow as overlays
EXTRA_PKGS=()
IFS=':' read -r -a EXTRA_PKGS <<< "$APP_EXTRA"
i=0
for aar in "${ALL[@]}"; do
  i=$((i + 1))
  dir=$UNPACKED/$(printf '%03d' "$i")-$(basename "$aar" .aar)
  unzip -qq -o "$aar" -d "$dir"
  if is_main "$aar"; then dest=$OUT/classes; else dest=$OUT/test-classes; fi
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    jetify "$jar"
    unjar "$jar" "$dest"
  done
  is_main "$aar" || continue
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    fix_res "$dir/res"
    RES_ARGS+=(-S "$dir/res")
  fi
  lib_pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  if [ -n "$lib_pkg" ] && [ "$lib_pkg" != "$PKG" ]; then EXTRA_PKGS+=("$lib_pkg"); fi
done

ASSET_ARGS=()
if [ -d "$BASE/src/main/assets" ]; then ASSET_ARGS=(-A "$BASE/src/main/assets"); fi
EXTRA=$(printf '%s\n' "${EXTRA_PKGS[@]}" | sed '/^$/d' | sort -u | paste -sd: -)

"$AAPT" package -f -m --auto-add-overlay --no-crunch \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSET_ARGS[@]}" \
  -I "$FRAMEWORK_RES" \
  -J "$GEN" \
  ${EXTRA:+--extra-packages "$EXTRA"} \
  -F "$APK"

cat > "$OUT/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$APK
android_custom_package=$PKG
EOF
