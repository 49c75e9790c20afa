#!/bin/bash
# Unpacks the support libraries' classes and compiles the resources with Debian's aapt.
set -e
cd "$(dirname "$0")"
t=${1:-$PWD/target}
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
S=(-S src/main/res); P=()
for a in $t/aar/*.aar; do
  d=${a%.aar}; rm -rf $d; mkdir -p $d; (cd $d && unzip -qo $a)
  [ -f $d/classes.jar ] && (cd $t/classes && unzip -qo $d/classes.jar -x 'META-INF/*' || [ $? = 11 ])
  if [ -d $d/res ]; then S+=(-S $d/res); P+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)); fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${S[@]}" -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages $(IFS=:; echo "${P[*]}")
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.talrivik.qusheng
P
