#!/usr/bin/env bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put under target/aar,
# makes R with Debian's aapt from the app's and the libraries' resources, and writes the config
# by which Robolectric finds the app's manifest and resources.
set -euo pipefail
cd "$(dirname "$0")/.."
t=$PWD/target
res=()
pkgs=()
for aar in "$t"/aar/*/*.aar; do
    d=$t/unpacked/$(basename "$aar" .aar)
    out=$t/classes
    [[ $aar == */test/* ]] && out=$t/test-classes
    rm -rf "$d" && mkdir -p "$d" "$out"
    unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [[ -f $jar ]] && unzip -qo "$jar" -d "$out"
    done
    [[ $out == */test-classes ]] && continue
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d"/AndroidManifest.xml | head -1)")
    if [[ -d $d/res ]]; then
        # aapt 1 knows neither <id name=".."/> nor a format on an android: attr in a styleable.
        find "$d"/res -name '*.xml' -path '*values*' -exec sed -i \
            -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$d"/res)
    fi
done
mkdir -p "$t"/generated-sources/r "$t"/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
    -J "$t"/generated-sources/r -F "$t"/resources.ap_ --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > "$t"/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.ralledor.whatsweb.whatscan
PROPS
