#!/usr/bin/env bash
# Debian's aapt over the app's res and the res of every AAR: R.java for the app, for the
# project's own library packages and for each AAR's package, and the resource apk that
# Robolectric loads (src/test/resources/com/android/tools/test_config.properties).
# usage: aapt.sh <expanded aar dir> <R.java out dir> <apk out>
set -euo pipefail
aars=$1 gen=$2 apk=$3
root=$(cd "$(dirname "$0")/.." && pwd)
# own packages whose R is not in the tree: they share the app's resources
own=com.yahoo.mobile.client.android.yvideosdk:com.yahoo.mobile.client.android.libs.account:com.yahoo.mobile.client.share.apps
res=(-S "$root/src/main/res") pkgs=$own
while read -r m; do
  d=$(dirname "$m")
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  pkgs+=:$(grep -o 'package="[^"]*"' "$m" | head -1 | cut -d'"' -f2)
done < <(find "$aars" -name AndroidManifest.xml | sort)
rm -rf "$gen" && mkdir -p "$gen"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$root/src/main/AndroidManifest.xml" \
  -A "$root/src/main/assets" "${res[@]}" --extra-packages "$pkgs" \
  -I /usr/share/android-framework-res/framework-res.apk -J "$gen" -F "$apk"
