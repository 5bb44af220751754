#!/usr/bin/env bash
# Called by Maven (generate-sources): puts each unpacked aar's classes on the classpath, makes R for the app
# and every library with Debian's aapt, and tells Robolectric where the resource package and manifest are.
set -e
cd "$(dirname "$0")"
out=target
mkdir -p $out/classes $out/test-classes/com/android/tools $out/generated-sources/r
res=()
packages=()
for file in $out/aar/*.aar; do
    aar=${file%.aar}
    rm -rf $aar && unzip -qo $file -d $aar
    case $(basename $aar) in
        monitor*|espresso*) classes=$out/test-classes ;;
        *) classes=$out/classes ;;
    esac
    [ -f $aar/classes.jar ] && unzip -qo $aar/classes.jar -d $classes
    [ -d $aar/res ] && res+=(-S $aar/res)
    packages+=($(sed -n 's/.*package="\([^"]*\)".*/\1/p' $aar/AndroidManifest.xml | head -n 1))
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk -J $out/generated-sources/r \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -F $out/resources.ap_
cat > $out/test-classes/com/android/tools/test_config.properties <<PROPERTIES
android_resource_apk=$PWD/$out/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.callavel.music
PROPERTIES
