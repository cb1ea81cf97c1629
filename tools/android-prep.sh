#!/usr/bin/env bash
# Unpacks the AAR dependencies (classes into target/classes), then runs Debian's aapt over the app's
# and the libraries' resources: R.java for the app (a generated source root) and for each library
# package (compiled here once), plus the resource APK that Robolectric reads.
set -euo pipefail
BASE=$1; TARGET=$2; FRAMEWORK=$3
AARS=$TARGET/aar-files; OUT=$TARGET/aars; CLASSES=$TARGET/classes
mkdir -p "$OUT" "$CLASSES" "$TARGET/aapt" "$TARGET/generated-sources/r"
RES_ARGS=(); PACKAGES=()
for aar in "$AARS"/*.aar; do
  name=$(basename "$aar" .aar); dir=$OUT/$name
  if [ ! -f "$dir/.stamp" ] || [ "$aar" -nt "$dir/.stamp" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qq -o "$aar" -d "$dir" -x 'jni/*' '*.so' 2>/dev/null || [ $? -eq 11 ]
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] || continue
      unzip -qq -o "$jar" -d "$CLASSES" -x 'META-INF/*' || [ $? -eq 11 ]
    done
    touch "$dir/.stamp"
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then RES_ARGS+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
  [ -n "$pkg" ] && PACKAGES+=("$pkg")
done
APK=$TARGET/aapt/resources.ap_
newest=$(find "$BASE/src/main/res" "$BASE/src/main/AndroidManifest.xml" "$BASE/src/main/assets" "$AARS" -newer "$APK" 2>/dev/null | head -1 || true)
if [ -f "$APK" ] && [ -z "$newest" ]; then echo "aapt: up to date"; exit 0; fi
EXTRA=$(printf '%s\n' "${PACKAGES[@]}" | sort -u | grep -vx 'ir.renneno.chizz.android' | paste -sd:)
ASSETS=(); [ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")
rm -rf "$TARGET/aapt/r-all"; mkdir -p "$TARGET/aapt/r-all"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$BASE/src/main/AndroidManifest.xml" -I "$FRAMEWORK" \
  -S "$BASE/src/main/res" "${RES_ARGS[@]}" "${ASSETS[@]}" --extra-packages "$EXTRA" \
  -J "$TARGET/aapt/r-all" -F "$APK.tmp"
APP_R=ir/renneno/chizz/android/R.java
rm -rf "$TARGET/generated-sources/r"; mkdir -p "$TARGET/generated-sources/r/ir/renneno/chizz/android"
cp "$TARGET/aapt/r-all/$APP_R" "$TARGET/generated-sources/r/$APP_R"
find "$TARGET/aapt/r-all" -name R.java ! -path "*/$APP_R" > "$TARGET/aapt/lib-r.txt"
if ! javac -nowarn -source 8 -target 8 -d "$CLASSES" @"$TARGET/aapt/lib-r.txt" 2>&1 | grep -v 'warning'; then :; fi
[ -f "$CLASSES/android/support/v7/appcompat/R.class" ] || { echo "library R failed to compile"; rm -f "$APK.tmp"; exit 1; }
mv "$APK.tmp" "$APK"
echo "aapt: $(wc -l < "$TARGET/aapt/lib-r.txt") library R classes + app R"
