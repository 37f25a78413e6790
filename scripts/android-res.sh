#!/usr/bin/env bash
# Android step of the Maven build (no Gradle, no Android SDK), run in generate-sources
# after maven-dependency-plugin copied every AAR to target/aars/{main,test}.
#
#   android-res.sh BASEDIR BUILD_DIR EXTRA_PACKAGES "LEFT_OUT"
#
#  1. copies src/main/java and stubs/ to BUILD_DIR/src, less the files LEFT_OUT names
#     (paths under src/main/java, white-space separated): the compiled source root;
#  2. unpacks each AAR: its classes.jar goes into target/classes (test AARs into
#     target/test-classes), on the class path of kotlinc, javac and surefire;
#  3. links the resources with Debian's aapt2 against API 29's framework-res.apk: R.java
#     for the app, for EXTRA_PACKAGES (colon-separated) and for every AAR with symbols,
#     and the resource APK Robolectric loads: target/aapt/resources.ap_.
set -euo pipefail

BASEDIR=$1
BUILD=$2
EXTRA_PACKAGES=${3:-}
LEFT_OUT=${4:-}

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
if ! command -v aapt2 >/dev/null || [ ! -f "$FRAMEWORK_RES" ]; then
  echo "android-res.sh: needs aapt2 and framework-res.apk from Debian:" >&2
  echo "  apt-get install -y aapt android-framework-res" >&2
  exit 1
fi

SRC=$BUILD/src
rm -rf "$SRC"
mkdir -p "$SRC"
cp -r "$BASEDIR/src/main/java/." "$SRC/"
[ -d "$BASEDIR/stubs" ] && cp -r "$BASEDIR/stubs/." "$SRC/"
for f in $LEFT_OUT; do rm -rf "${SRC:?}/$f"; done

MANIFEST=$BASEDIR/src/main/AndroidManifest.xml
APP_RES=$BASEDIR/src/main/res
APP_ASSETS=$BASEDIR/src/main/assets
WORK=$BUILD/aapt
GEN=$BUILD/generated-sources/aapt

rm -rf "$WORK" "$GEN"
mkdir -p "$WORK/aars" "$GEN" "$BUILD/classes" "$BUILD/test-classes"

LIB_RES=()       # res dirs of the AARs, in Maven's order
LIB_PACKAGES=()  # their manifest packages, for --extra-packages
unpack_aars() { # $1 = dir with *.aar, $2 = class output dir, $3 = yes to use resources
  local aar d jar pkg
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    d=$WORK/aars/$(basename "$aar" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$2" && jar xf "$jar"); fi
    done
    [ "$3" = yes ] || continue
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then LIB_RES+=("$d/res"); fi
    if [ -s "$d/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
      LIB_PACKAGES+=("$pkg")
    fi
  done
}
unpack_aars "$BUILD/aars/main" "$BUILD/classes" yes
unpack_aars "$BUILD/aars/test" "$BUILD/test-classes" no
rm -f "$BUILD/classes/META-INF/MANIFEST.MF" "$BUILD/test-classes/META-INF/MANIFEST.MF"

PACKAGES=$(IFS=:; echo "${EXTRA_PACKAGES:+$EXTRA_PACKAGES:}${LIB_PACKAGES[*]}")
ASSET_ARGS=()
[ -d "$APP_ASSETS" ] && ASSET_ARGS=(-A "$APP_ASSETS")

# -R overlays: the last one wins, so the libraries from the deepest up, the app last.
OVERLAYS=()
for ((i = ${#LIB_RES[@]} - 1; i >= 0; i--)); do
  aapt2 compile --dir "${LIB_RES[i]}" -o "${LIB_RES[i]%/res}/res.zip"
  OVERLAYS+=(-R "${LIB_RES[i]%/res}/res.zip")
done
if [ -d "$APP_RES" ]; then
  aapt2 compile --dir "$APP_RES" -o "$WORK/app-res.zip"
  OVERLAYS+=(-R "$WORK/app-res.zip")
fi
aapt2 link --auto-add-overlay -I "$FRAMEWORK_RES" --manifest "$MANIFEST" \
  "${OVERLAYS[@]}" "${ASSET_ARGS[@]}" \
  --java "$GEN" --extra-packages "$PACKAGES" -o "$WORK/resources.ap_"
echo "android-res.sh: R for $(find "$GEN" -name R.java | wc -l) packages, $WORK/resources.ap_"
