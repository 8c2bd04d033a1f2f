#!/usr/bin/env bash
# Run by Maven (generate-sources): puts the AARs' classes on the class paths, makes R with aapt and
# writes the resource apk and the configuration that Robolectric reads.
set -euo pipefail
T=${1:-target}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r" "$T/aar/unpacked"

res_args=()
packages=()
unpack() { # aar, classes dir
  local aar=$1 out=$2 dir
  dir="$T/aar/unpacked/$(basename "$aar" .aar)-$(echo "$aar" | md5sum | cut -c1-8)"
  rm -rf "$dir" && mkdir -p "$dir"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    # exit code 11: a jar with nothing but META-INF (support-v4 is only a group of others)
    [ -f "$jar" ] && { unzip -qqo "$jar" -d "$out" -x 'META-INF/*' || [ $? -eq 11 ]; }
  done
  if [ -d "$dir/res" ] && [ -n "$(find "$dir/res" -type f | head -1)" ]; then res_args+=(-S "$dir/res"); fi
  if [ -f "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
}

while IFS= read -r aar; do unpack "$aar" "$T/classes"; done < <(find "$T/aar/main" -name '*.aar' | sort)
while IFS= read -r aar; do
  rel=${aar#"$T/aar/all/"}
  [ -f "$T/aar/main/$rel" ] || unpack "$aar" "$T/test-classes"
done < <(find "$T/aar/all" -name '*.aar' | sort)

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
  -S src/main/res "${res_args[@]}" -A src/main/assets -J "$T/generated-sources/r" \
  --extra-packages "$extra" -F "$T/resources.ap_"
# the app's Manifest class is checked in with the sources; the libraries need none
find "$T/generated-sources/r" -name Manifest.java -delete

cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_resource_apk=$(cd "$T" && pwd)/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=cn.dranevex.android.cloudrefund
EOF
