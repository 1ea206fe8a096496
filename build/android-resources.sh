#!/usr/bin/env bash
# Android part of the build, run by Maven in generate-sources:
#  1. unpacks each AAR that maven-dependency-plugin copied to target/aars and puts its classes.jar
#     into target/classes (Maven puts no AAR on a class path);
#  2. makes R.java with Debian's aapt from src/main/res and the AARs' res (packing src/main/assets too), for the manifest's package,
#     the app's own R packages and each AAR's package, and packs the resources for Robolectric;
#  3. writes the test_config.properties through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")/.."
target=target
aars=$target/aars
gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk

# R packages that the app's code uses besides the manifest's own package.
app_packages=(
    com.fentezo.hagotv.framework
    # Login: auth and third-party sign-in
    tv.athena.thirdparty.impl.web

    # Login: screens
    com.lanrotec.mobile.login

    # App framework

    # Messenger
    com.lanrotec.mobile.commessenger

    # Home
    com.lanrotec.mobile.home

    # Settings
    com.fentezo.hagotv.settings

    # Push

    # Chat rooms
    tv.athena.widget
    com.lanrotec.mobile.chatroom

    # Tools tab and the rest
    tv.athena.imageloader

)

mkdir -p "$target/classes" "$gen" "$target/test-classes/com/android/tools"
res_args=(-S src/main/res)
[ -d src/main/assets ] && res_args+=(-A src/main/assets)
packages=("${app_packages[@]}")
for aar in "$aars"/*.aar; do
    dir=${aar%.aar}
    if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
        rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
        [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$target/classes"
    fi
    [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && packages+=("$pkg")
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" \
    -I "$framework" -J "$gen" -F "$target/resources.ap_" ${extra:+--extra-packages "$extra"}

manifest_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$PWD/$target/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_custom_package=$manifest_package
PROPS
