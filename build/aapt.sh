#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path and
# runs aapt once for the R classes of the app and of each library package, and for the resources apk.
# Installs Debian's aapt and android-framework-res where they are missing.
set -euo pipefail
need=()
command -v aapt >/dev/null || need+=(aapt)
[ -f /usr/share/android-framework-res/framework-res.apk ] || need+=(android-framework-res)
if [ ${#need[@]} -gt 0 ]; then
  apt-get update -q && DEBIAN_FRONTEND=noninteractive apt-get install -y -q "${need[@]}"
fi
target=$(realpath -m "${1:-target}")
cd "$(dirname "$0")/.."
aars=$target/aars
rdir=$target/generated-sources/r
mkdir -p $target/classes $target/test-classes $rdir
res_args=()
packages=()
for aar in $aars/*.aar; do
  dir=$aars/$(basename "$aar" .aar)
  [ -d "$dir" ] || (mkdir -p "$dir" && cd "$dir" && jar xf "../$(basename "$aar")")
  dest=$target/classes
  case "$aar" in */monitor-*|*/espresso-idling-resource-*) dest=$target/test-classes ;; esac
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
  done
  rm -rf $dest/META-INF
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res \
  "${res_args[@]}" "${assets[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  -J $rdir -F $target/resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
find $rdir -name Manifest.java -delete
mkdir -p $target/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$target/resources.ap_" > $target/test-classes/com/android/tools/test_config.properties
