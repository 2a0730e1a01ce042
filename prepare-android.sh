#!/usr/bin/env bash
# Called by the pom in generate-sources: prepare-android.sh <basedir> <build dir> <framework-res.apk>.
# Unzips each AAR in its folder and its classes into <build dir>/classes, then runs aapt v1 over the app's and
# the libraries' res: R.java for every package, the resource APK, and the config Robolectric reads.
set -e
base=$1; out=$2; framework=$3
res=""; pkgs=""
for aar in $(find "$out/aars" -name '*.aar' | sort); do
  dir=${aar%.aar}
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" "$out/classes"
    unzip -qo "$aar" -d "$dir"
    # aapt v1 reads <id name="x"/> only as <item type="id" name="x"/>
    find "$dir" -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes" -x 'META-INF/*'
    done
  fi
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res="$res -S $dir/res"
    pkgs="$pkgs:$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)"
  fi
done
mkdir -p "$out/generated-sources/r" "$out/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" $res --extra-packages "${pkgs#:}" -J "$out/generated-sources/r" -F "$out/resources.ap_"
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.galrerix.uvgo\n' \
  "$base/src/main/AndroidManifest.xml" "$out/resources.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
