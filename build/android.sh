#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the AAR libraries that
# maven-dependency-plugin copied to target/aars, puts their classes on the class paths, makes R
# for the app and each library with Debian's aapt, and writes Robolectric's test config.
set -euo pipefail
cd "$1"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
rm -rf $T/aar $T/generated-sources/r
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
for aar in $(find $T/aars -name '*.aar' | sort); do
    dir=$T/aar/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    dest=$T/classes
    case "$aar" in */androidx/test/*) dest=$T/test-classes ;; esac
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        # exit code 11: nothing left to extract (a jar of META-INF only)
        if [ -f "$jar" ]; then unzip -qo "$jar" -x 'META-INF/*' -d "$dest" || [ $? -eq 11 ]; fi
    done
done
# Resource folders, users before what they use; then any other library that has resources.
order="design appcompat-v7 recyclerview-v7 cardview-v7 coordinatorlayout transition support-media-compat support-compat fastadapter circleimageview fab android-crop"
res=() packages=()
for name in $order; do
    for dir in $T/aar/$name-[0-9]*; do [ -d "$dir/res" ] && res+=(-S "$dir/res"); done
done
for dir in $T/aar/*; do
    [ -d "$dir/res" ] && [[ " ${res[*]} " != *" $dir/res "* ]] && res+=(-S "$dir/res")
    if [ -s "$dir/R.txt" ]; then
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
    -J $T/generated-sources/r -F $T/resources.ap_ -A src/main/assets -S src/main/res "${res[@]}" \
    --extra-packages "$extra"
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=in.co.quasaza
PROPS
