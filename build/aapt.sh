#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aars), puts their classes on the class paths and
# compiles src/main/res with Debian's aapt into R.java and target/lighteffect.ap_ for Robolectric.
set -euo pipefail
framework_res=$1
target=$PWD/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar"
res_args=()
packages=()
for aar in "$target"/aars/main/*.aar; do
  dir=$target/aar/$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
# AARs that only the tests need (androidx.test:monitor for Robolectric)
for aar in "$target"/aars/test/*.aar; do
  [ -f "$target/aars/main/$(basename "$aar")" ] && continue
  dir=$target/aar/test-$(basename "$aar" .aar)
  if [ ! -d "$dir" ]; then
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$target/test-classes" -x 'META-INF/*'
  fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I "$framework_res" -J "$target/generated-sources/r" --extra-packages "$extra" \
  -F "$target/lighteffect.ap_"
printf 'android_resource_apk=%s\nandroid_custom_package=com.dalladex.lighteffect\n' "$target/lighteffect.ap_" \
  > "$target/test-classes/com/android/tools/test_config.properties"
