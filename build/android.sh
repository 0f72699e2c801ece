#!/usr/bin/env bash
# Unpacks the AARs that maven-dependency-plugin copied (target/aar, target/aar-test), fetches React Native
# 0.59.10's AAR from its npm package, puts their classes where javac, kotlinc and the tests see them, and
# runs aapt to make R.java for the app, every AAR package and the app's own R packages.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
mkdir -p "$T/aar" "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$T/generated-sources/r"

# React Native is not on Maven Central: its npm package carries the AAR. Cached outside target/.
RN_VERSION=0.59.10
RN_CACHE="${RN_CACHE:-$HOME/.cache/react-native-aar}"
RN_AAR="$RN_CACHE/react-native-$RN_VERSION.aar"
if [ ! -s "$RN_AAR" ]; then
  mkdir -p "$RN_CACHE"
  tmp=$(mktemp -d)
  (cd "$tmp" && npm pack "react-native@$RN_VERSION" --silent >/dev/null)
  tar -xzf "$tmp"/react-native-*.tgz -C "$tmp" \
    "package/android/com/facebook/react/react-native/$RN_VERSION/react-native-$RN_VERSION.aar"
  mv "$tmp/package/android/com/facebook/react/react-native/$RN_VERSION/react-native-$RN_VERSION.aar" "$RN_AAR"
  rm -rf "$tmp"
fi
cp -p "$RN_AAR" "$T/aar/com.facebook.react.react-native.aar"

unz() { unzip -qo "$@" || [ $? -eq 11 ]; } # 11: an -x pattern matched nothing

unpack() { # $1 = aar, $2 = folder for its classes
  local aar=$1 dest=$2 name dir
  name=$(basename "$aar" .aar)
  dir="$T/aar-unpacked/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"
    unzip -qo "$aar" -d "$dir"
    touch "$dir"
  fi
  [ -f "$dir/classes.jar" ] && unz "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
  if [ -d "$dir/libs" ]; then
    for j in "$dir"/libs/*.jar; do [ -f "$j" ] && unz "$j" -d "$dest" -x 'META-INF/*'; done
  fi
  return 0
}

res_args=()
packages=()
for aar in "$T"/aar/*.aar; do
  unpack "$aar" "$T/classes"
  dir="$T/aar-unpacked/$(basename "$aar" .aar)"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -n "$pkg" ] && packages+=("$pkg")
done
for aar in "$T"/aar-test/*.aar; do
  [ -f "$aar" ] && unpack "$aar" "$T/test-classes"
done

# The app's own packages whose R the code imports (R.java of the four packages of the first commit stay).
packages+=(com.oblatia.framework.ui com.velmefen.seeyou.account com.oblatia.period.base com.oblatia.ecobase
  com.oblatia.framework.share com.quavolix.android.react com.oblatia.monitor com.oblatia.ecoflowtaskview
  com.quavolix.wukong com.quavolix.sdk.kernel com.oblatia.framework)
extra=$(printf '%s\n' "${packages[@]}" | grep -vx 'com.oblatia.taking.doctor' | sort -u | paste -sd: -)

FRAMEWORK_RES=/usr/share/android-framework-res/framework-res.apk
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
asset_args=(); if [ -d src/main/assets ]; then asset_args=(-A src/main/assets); fi
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${asset_args[@]}" \
  -I "$FRAMEWORK_RES" -J "$T/generated-sources/r" -F "$T/resources.ap_" --extra-packages "$extra"
