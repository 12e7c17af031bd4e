#!/bin/bash
# Builds what the Android Gradle plugin would: unpacks the AARs that Maven copied (classes into
# target/classes or target/test-classes, res for aapt), compiles the resources with Debian's aapt
# into one resource apk and the R classes of the AARs' packages, and tells Robolectric where they are.
set -euo pipefail
out=$(mkdir -p "$1" && cd "$1" && pwd)
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$base/target/classes" "$base/target/test-classes" "$out/gen" "$out/unpacked"

unpack() { # $1: folder of AARs, $2: where their classes go, $3: AARs to skip (already unpacked)
    for aar in "$1"/*.aar; do
        name=$(basename "$aar" .aar)
        [[ " $3 " == *" $name "* ]] && continue
        dir=$out/unpacked/$name
        rm -rf "$dir" && mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] && { unzip -qq -o "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 'META-INF/versions/*' 'module-info.class' >/dev/null 2>&1 || true; }
        done
        echo "$name"
    done
}
main=$(unpack "$out/aar/main" "$base/target/classes" "")
unpack "$out/aar/test" "$base/target/test-classes" "$(echo $main)" >/dev/null

# aapt v1 reads neither the short <id name=.../> form nor a format on an android: attr.
res=() packages=()
for name in $main; do
    dir=$out/unpacked/$name
    [ -d "$dir/res" ] || continue
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i \
        -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
        -e 's|\(<attr name="android:[^"]*"\) format="[^"]*"|\1|g' \
        -e 's|<attr format="[^"]*" \(name="android:[^"]*"\)|<attr \1|g' {} +
    res+=(-S "$dir/res")
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
    [ -n "$pkg" ] && [ "$pkg" != androidx.recyclerview ] && packages+=("$pkg")
done

# The AARs use attrs newer than Debian's framework-res (API 29): a second android package declares
# those that android-all's android.R.attr has, with their ids.
extra=$out/framework-extra
if [ ! -f "$extra.apk" ]; then
    rm -rf "$extra" && mkdir -p "$extra/res/values"
    aapt dump resources "$framework" | sed -n 's/.*spec resource 0x[0-9a-f]* android:attr\/\([A-Za-z0-9_]*\):.*/\1/p' | sort -u > "$extra/known"
    (cd "$extra" && unzip -q -o "$out/android-all.jar" 'android/R$attr.class')
    javap -constants -cp "$extra" 'android.R$attr' \
        | sed -n 's/.*public static final int \([A-Za-z0-9_]*\) = \([0-9-]*\);/\1 \2/p' > "$extra/all"
    {
        echo '<resources>'
        while read -r attr id; do
            grep -qx "$attr" "$extra/known" || printf '<attr name="%s"/><public type="attr" name="%s" id="0x%08x"/>\n' "$attr" "$attr" "$id"
        done < "$extra/all"
        echo '</resources>'
    } > "$extra/res/values/attrs.xml"
    echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$extra/AndroidManifest.xml"
    aapt package -f -x -M "$extra/AndroidManifest.xml" -S "$extra/res" -F "$extra.apk" > "$out/aapt-extra.log" 2>&1
fi

rm -rf "$out/gen" && mkdir -p "$out/gen"
aapt package -f --auto-add-overlay --no-version-vectors -M "$base/src/main/AndroidManifest.xml" \
    -I "$framework" -I "$extra.apk" -S "$base/src/main/res" "${res[@]}" \
    -m -J "$out/gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" -F "$out/resources.ap_" \
    > "$out/aapt.log" 2>&1 || { grep -v 'entry index' "$out/aapt.log" >&2; exit 1; }
# The committed R classes stay the app's own.
rm -f "$out/gen/notiz/signage/player/R.java" "$out/gen/androidx/recyclerview/R.java"

mkdir -p "$base/target/test-classes/com/android/tools"
cat > "$base/target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=notiz.signage.player
PROPS
