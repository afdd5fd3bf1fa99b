#!/usr/bin/env bash
# Run by Maven at generate-sources: puts the classes of the AARs that dependency:copy-dependencies
# copied (target/aars/<scope>/) where javac and the tests find them, runs aapt over the app's res,
# the AARs' res and the stand-ins' res to write R and target/resources.ap_, writes the Robolectric
# test config, and makes the campus server stand-in's certificate.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target=$1
framework=$2
gen=$target/generated-sources/r
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/aar" "$gen"

res_args=(-S "$base/src/main/res")
packages=()
for scope in compile test; do
    [ -d "$target/aars/$scope" ] || continue
    for aar in "$target/aars/$scope"/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$target/aar/$name
        if [ ! -d "$dir" ]; then
            mkdir -p "$dir"
            unzip -q -o "$aar" -d "$dir"
        fi
        into=$target/classes
        [ "$scope" = test ] && into=$target/test-classes
        if [ -f "$dir/classes.jar" ] && [ ! -f "$dir/.unpacked-$scope" ]; then
            unzip -q -o "$dir/classes.jar" -d "$into"
            touch "$dir/.unpacked-$scope"
        fi
        [ "$scope" = compile ] || continue
        if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
            res_args+=(-S "$dir/res")
        fi
        if [ -s "$dir/R.txt" ]; then
            packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
        fi
    done
done
[ -d "$base/stubs/res" ] && res_args+=(-S "$base/stubs/res")
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")

aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
    "${res_args[@]}" "${assets[@]}" --extra-packages "$extra" -J "$gen" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=id.ac.lorbetor.lp3icollege
EOF

# The campus server stand-in's certificate, naming every college host, and a trust store holding it.
if [ ! -f "$target/campus-trust.p12" ]; then
    hosts=$(awk '!/^#/ && NF > 1 { for (i = 2; i <= NF; i++) printf "%sdns:%s", (n++ ? "," : ""), $i }' \
        "$base/stubs/server/hosts")
    rm -f "$target/campus-server.p12"
    keytool -genkeypair -keystore "$target/campus-server.p12" -storetype PKCS12 -storepass campus \
        -alias campus -keyalg RSA -keysize 2048 -validity 3650 -dname CN=campus.example \
        -ext "san=$hosts" 2>/dev/null
    keytool -exportcert -rfc -keystore "$target/campus-server.p12" -storepass campus -alias campus \
        -file "$target/campus.crt" 2>/dev/null
    keytool -importcert -noprompt -keystore "$target/campus-trust.p12" -storetype PKCS12 \
        -storepass campus -alias campus -file "$target/campus.crt" 2>/dev/null
fi
