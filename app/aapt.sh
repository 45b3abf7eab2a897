#!/usr/bin/env bash
# Links src/main/res, each AAR's res and the stubs' res with Debian's aapt: R classes for the app and the
# library packages go to target/src, the resource package to target/resources.ap_, and Robolectric's
# test_config.properties onto the test class path.
set -euo pipefail
src=$(cd "$1" && pwd); target=$2; root=$(cd "$src/.." && pwd)
stub_packages=io.rong.imkit:io.rong.sight:io.rong.recognizer:com.chinalwb.are
res=(-S "$src/main/res"); pkgs=()
for d in "$root"/libs/target/aar/*/; do
  if [ -d "$d/res" ]; then
    res+=(-S "$d/res")
    pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
[ -d "$root/stubs/sdk/src/main/res" ] && res+=(-S "$root/stubs/sdk/src/main/res")
mkdir -p "$target/src" "$target/test-classes/com/android/tools"
assets=()
[ -d "$src/main/assets" ] && assets=(-A "$src/main/assets")
aapt package -f -m --auto-add-overlay -J "$target/src" -M "$src/main/AndroidManifest.xml" "${res[@]}" "${assets[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}"):$stub_packages" \
  -I /usr/share/android-framework-res/framework-res.apk -F "$target/resources.ap_"
{
  echo "android_resource_apk=$target/resources.ap_"
  echo "android_merged_manifest=$src/main/AndroidManifest.xml"
  echo "android_custom_package=com.mibenia.leyan"
  [ -d "$src/main/assets" ] && echo "android_merged_assets=$src/main/assets"
  true
} > "$target/test-classes/com/android/tools/test_config.properties"
