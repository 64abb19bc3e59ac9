#!/bin/bash
# Unpacks the AAR dependencies (classes into target/classes, resources into target/aar/NAME),
# runs aapt over the app's res/ and theirs to make R (target/generated-sources/r) and
# target/resources.ap_, and points Robolectric at them (test_config.properties).
set -e
cd "$(dirname "$0")/.."
T=target
mkdir -p $T/aar $T/classes $T/aar-classes $T/generated-sources/r $T/test-classes/com/android/tools
FW=/usr/share/android-framework-res/framework-res.apk
res_args=()
pkgs="com.ralreno.analytics:com.ralreno.qcy:cn.hzw.doodle:cn.zeffectn.view.recordbutton"
for aar in $T/aars/*.aar; do
  [ -e "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aar/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir"; mkdir -p "$dir"; unzip -qo "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d $T/aar-classes
  fi
  [ -d "$dir/res" ] && res_args+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
done
# javac and Robolectric see the AAR classes in target/classes; build/leave-out.sh uses target/aar-classes alone
cp -r $T/aar-classes/. $T/classes/
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -I "$FW" -J $T/generated-sources/r --extra-packages "$pkgs" -F $T/resources.ap_
abs=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$abs/$T/resources.ap_
android_merged_manifest=$abs/src/main/AndroidManifest.xml
android_custom_package=com.ralreno.oncon
P
