#!/usr/bin/env bash
# Resource step (generate-sources): unpacks the AARs Maven copied to target/aars, runs Debian's aapt
# over the app's res and theirs (R for every package, the resources apk), writes Robolectric's
# test_config.properties, and the hosts file and certificate that point the station's host names at
# the API stand-in on this machine.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar $t/classes $t/test-classes/com/android/tools $t/generated-sources/r
res_order="fastadapter glide material appcompat media work-runtime transition recyclerview coordinatorlayout constraintlayout cardview core"
packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/$name
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir" && unzip -q -o "$aar" -d "$dir"
    case "$name" in
      monitor-*|espresso-*) unzip -q -o "$dir/classes.jar" -d $t/test-classes ;;
      *) unzip -q -o "$dir/classes.jar" -d $t/classes ;;
    esac
  fi
  case "$name" in monitor-*|espresso-*) continue ;; esac
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
res_args=(-S src/main/res)
for lib in $res_order; do
  for d in $t/aar/$lib-[0-9]*; do [ -d "$d/res" ] && res_args+=(-S "$d/res"); done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk "${res_args[@]}" \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
root=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$root/$t/resources.ap_
android_custom_package=uk.fenverel.arl
PROPS
# The station's host names, as ApiService's callers name them, resolve to this machine.
echo "127.0.0.1 localhost station.example api.example broadcaster.example" > $t/hosts
if [ ! -f $t/stub-tls/truststore.jks ]; then
  mkdir -p $t/stub-tls
  keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 30 -dname CN=broadcaster.example \
    -ext SAN=dns:broadcaster.example -keystore $t/stub-tls/server.p12 -storetype PKCS12 -storepass changeit
  keytool -exportcert -alias stub -keystore $t/stub-tls/server.p12 -storepass changeit -file $t/stub-tls/server.cer
  keytool -importcert -noprompt -alias stub -file $t/stub-tls/server.cer -keystore $t/stub-tls/truststore.jks -storepass changeit
fi
