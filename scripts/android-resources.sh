#!/usr/bin/env bash
# Build step (Maven's generate-sources): unpacks the AARs that maven-dependency-plugin copied into
# target/aars, puts their classes on the class path (main ones in target/classes, test ones in
# target/test-classes), then links the app's resources with the libraries' in one aapt run. That
# run writes R for the app and every library package, and the resource apk that Robolectric loads
# through com/android/tools/test_config.properties. The font that the screens load,
# assets/fonts/opensansregular.ttf, is a copy of Debian's DejaVu Sans (fonts-dejavu-core) under
# that name, made here.
set -euo pipefail
cd "$(dirname "$0")/.."
framework=/usr/share/android-framework-res/framework-res.apk
font=/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf
command -v aapt >/dev/null && [[ -f $framework && -f $font ]] || {
    echo "needs Debian's aapt, android-framework-res and fonts-dejavu-core" >&2
    exit 1
}
rm -rf target/aar target/assets target/generated-sources/r
mkdir -p target/aar target/assets/fonts target/classes target/test-classes/com/android/tools \
    target/generated-sources/r
cp "$font" target/assets/fonts/opensansregular.ttf

res_args=()
packages=()
for kind in main test; do
    classes=target/classes
    [[ $kind == test ]] && classes=target/test-classes
    for aar in target/aars/$kind/*.aar; do
        dir=target/aar/$(basename "$aar" .aar)
        unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            if [[ -f $jar ]]; then unzip -qq -o "$jar" -d "$classes"; fi
        done
        if [[ $kind == main && -d $dir/res ]]; then
            # aapt v1 rejects three forms that the libraries use: <id> in values, a format on
            # an android: attribute, and @id/ references to ids that no file declares.
            find "$dir/res" -name '*.xml' -exec sed -i \
                -e 's/<id name=/<item type="id" name=/g' \
                -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
            res_args+=(-S "$dir/res")
            packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)")
        fi
    done
done

aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -A target/assets -I "$framework" \
    -J target/generated-sources/r -F target/resources.ap_

cat > target/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/target/resources.ap_
android_custom_package=com.galrovex.leaveplan
PROPS
