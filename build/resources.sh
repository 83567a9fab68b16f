#!/usr/bin/env bash
# Build step run by Maven (generate-sources): fixes the unpacked AAR resources for Debian's aapt (v1),
# makes R for the app and every library package plus the resource table Robolectric reads, puts each
# AAR's classes.jar on the class path (unpacked into target/classes), and builds the native stand-in.
set -euo pipefail
base=$1; target=$base/target; aar=$target/aar
frameworkres=${FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
gen=$target/generated-sources/r
mkdir -p "$gen" "$target/classes" "$target/test-classes/com/android/tools" "$target/native"

# each AAR copied by Maven is unpacked into a folder of its own name
for f in "$aar"/*.aar; do
  d=${f%.aar}; rm -rf "$d"; mkdir -p "$d"; unzip -qo "$f" -d "$d"
done

# aapt v1 fixes on the library resources
find "$aar" -path '*/res/values*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]+)"[[:space:]]*/>#<item name="\1" type="id"/>#g' \
  -e 's#(<attr name="android:[^"]+")[[:space:]]+format="[^"]*"#\1#g' -e 's#<attr format="[^"]*" (name="android:[^"]+")#<attr \1#g'
find "$aar" -path '*/res/layout*/*.xml' -print0 | xargs -0 -r sed -i -E \
  -e 's#@id/(material_clock_period_am_button|material_timepicker_ok_button)#@+id/\1#g'

resargs=() ; pkgs=()
for d in "$aar"/*/; do
  n=$(basename "$d")
  case $n in monitor|espresso-idling-resource) continue;; esac
  [ -d "$d/res" ] && resargs+=(-S "$d/res")
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pkgs+=("$p")
done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m -J "$gen" -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${resargs[@]}" \
  "${assets[@]}" --auto-add-overlay -I "$frameworkres" -F "$target/resources.ap_" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"

# library classes onto the compile and test class paths
for d in "$aar"/*/; do
  [ -f "$d/classes.jar" ] || continue
  if [[ $(basename "$d") =~ ^(monitor|espresso-idling-resource)$ ]]; then out=$target/test-classes; else out=$target/classes; fi
  (cd "$out" && unzip -qo "$d/classes.jar" -x 'META-INF/*' 2>/dev/null || true)
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.jalvebex.jalvebex2
PROPS

# the camera and box stand-in (stubs/ptplibrary)
if [ -f "$base/stubs/ptplibrary/Makefile" ]; then make -s -C "$base/stubs/ptplibrary" OUT="$target/native"; fi
