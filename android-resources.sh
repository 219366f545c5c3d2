#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs that Maven resolved (their classes onto the
# class path, their resources beside ours), makes R and resources.ap_ with Debian's aapt, and
# tells Robolectric where the manifest and the resources are.
set -euo pipefail
cd "$(dirname "$0")"
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/test-classes/com/android/tools $T/generated-sources/r

res_args=()
packages=()
n=0
unpack() { # $1: file listing AAR paths, $2: where their classes go, $3: "res" to link resources
    local list
    list=$(cat "$1" 2>/dev/null || true)
    IFS=':' read -ra aars <<< "$list"
    for aar in "${aars[@]}"; do
        [ -n "$aar" ] || continue
        n=$((n + 1))
        local dir=$T/aars/$n-$(basename "$aar" .aar)
        if [ ! -f "$dir/.done" ]; then
            rm -rf "$dir" && mkdir -p "$dir"
            unzip -qo "$aar" -d "$dir"
            for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
                [ -f "$jar" ] && { unzip -qqo "$jar" -d "$2" -x 'META-INF/*' || [ $? -eq 11 ]; }
            done
            touch "$dir/.done"
        fi
        if [ "$3" = res ]; then
            [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && res_args+=(-S "$dir/res")
            [ -d "$dir/assets" ] && mkdir -p $T/assets && cp -r "$dir/assets/." $T/assets/
            if [ -s "$dir/R.txt" ]; then
                packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
            fi
        fi
    done
}
unpack $T/aars-compile.txt $T/classes res
unpack $T/aars-test.txt $T/test-classes none
packages+=(com.gallaren.metronome)

assets=()
[ -d src/main/assets ] && mkdir -p $T/assets && cp -r src/main/assets/. $T/assets/
[ -d $T/assets ] && assets=(-A $T/assets)
aapt package -f -m --auto-add-overlay \
    -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" "${assets[@]}" \
    -I $FRAMEWORK -J $T/generated-sources/r -F $T/resources.ap_ \
    --extra-packages "$(IFS=:; echo "${packages[*]}")"

cat > $T/test-classes/com/android/tools/test_config.properties <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.gallaren
EOF
