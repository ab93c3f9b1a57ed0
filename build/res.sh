# Unpacks the aar and apklib dependencies and makes R and the resource package with aapt.
set -e
T=${1:-target}; mkdir -p $T/generated-sources/r $T/classes $T/test-classes/com/android/tools $T/aars $T/apklib
RES=""; EXTRA="com.fenvato.utilities"
for a in $T/aar-files/*.aar; do d=$T/aars/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d; done
for a in $T/aar-files/*.apklib; do unzip -qo $a -d $T/apklib; done
for d in $T/aars/*; do
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes
  if [ -d $d/res ]; then RES="$RES -S $d/res"; EXTRA="$EXTRA:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)"; fi
done
RES="$RES -S $T/apklib/res"; EXTRA="$EXTRA:com.handmark.pulltorefresh.library"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages $EXTRA -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(readlink -f $T)/resources.ap_
android_custom_package=com.fenvato.app
P
