#!/usr/bin/env bash
# Run by pom.xml in target/: unpacks the AARs of target/aars, puts their classes in classes/, makes R (gen/)
# and the resource APK (app.ap_) with Debian's aapt, and tells Robolectric where they are.
set -e
rm -rf aar gen
mkdir -p aar gen classes test-classes/com/android/tools
for a in aars/*.aar; do unzip -qo $a -d aar/$(basename $a .aar); done
# aapt v1 reads ids only as <item type="id">
sed -i 's/<id name=/<item type="id" name=/g' aar/*/res/values/values.xml
res=
pkgs=
for d in aar/*; do
    for j in $d/classes.jar $d/libs/*.jar; do [ ! -f $j ] || unzip -qo $j -d classes -x 'META-INF/*'; done
    if [ -d $d/res ]; then
        res="$res -S $d/res"
        pkgs=$pkgs:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml)
    fi
done
aapt package -f -m --auto-add-overlay -I /usr/share/android-framework-res/framework-res.apk \
    -M ../src/main/AndroidManifest.xml -S ../src/main/res $res --extra-packages ${pkgs#:} -J gen -F app.ap_
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.velsadex.apklintclient\n' \
    $PWD/app.ap_ $PWD/../src/main/AndroidManifest.xml > test-classes/com/android/tools/test_config.properties
