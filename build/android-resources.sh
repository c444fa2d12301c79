#!/usr/bin/env bash
# Android build steps Maven has no plugin for (run at generate-sources, after the AARs are copied):
# unpacks each AAR's classes onto the class path, rewrites copies of their resources so that
# Debian's aapt 1 links them, and links src/main/res with them into R.java and the resource APK
# that Robolectric loads (target/test-classes/com/android/tools/test_config.properties).
set -euo pipefail
cd "$(dirname "$0")/.."
T=$(realpath -m "${1:-target}")
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/aar"

if [ ! -f "$T/aar/.done" ]; then
  for aar in "$T"/aars/all/*.aar; do
    n=$(basename "$aar" .aar)
    d=$T/aar/$n
    rm -rf "$d" && mkdir -p "$d" && unzip -q -o "$aar" -d "$d"
    out=$T/test-classes
    [ -f "$T/aars/main/$n.aar" ] && out=$T/classes
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
    if [ -d "$d/res" ]; then
      # aapt 1 knows API 29: drop folders for later APIs, spell ids and forward references its way.
      find "$d/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} +
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' {} +
      # constraintlayout's styleables redeclare android: attrs with a format.
      find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -E 's#<attr format="[^"]*" name="(android:[A-Za-z_]+)"#<attr name="\1"#g' {} +
      find "$d/res" \( -path '*/layout*' -o -path '*/xml*' \) -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    fi
  done
  touch "$T/aar/.done"
fi

# aapt 1 of API 29 lacks android:lStar (API 31), which androidx.core's resources name: a second
# framework package declares it under its public id.
L=$T/lstar
if [ ! -f "$L/lstar.apk" ]; then
  mkdir -p "$L/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$L/AndroidManifest.xml"
  cat > "$L/res/values/public.xml" <<'EOF'
<resources>
    <attr name="lStar" format="float"/>
    <public type="attr" name="lStar" id="0x01010647"/>
</resources>
EOF
  aapt package -f -x -M "$L/AndroidManifest.xml" -I "$FW" -S "$L/res" -F "$L/lstar.apk"
fi

res=(-S src/main/res)
pkgs=com.cyvalix.core:com.cyvalix.calculator
for d in "$T"/aar/*/; do
  [ -d "$d/res" ] || continue
  res+=(-S "$d/res")
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # androidx.cardview.R is committed in src/main/java with its ids fixed by res/values/public.xml.
  [ "$p" = androidx.cardview ] || pkgs=$pkgs:$p
done

mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FW" -I "$L/lstar.apk" \
  "${res[@]}" --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_" \
  2>&1 | { grep -v 'ResourceType W' || true; }
echo "android_resource_apk=$T/resources.ap_" > "$T/test-classes/com/android/tools/test_config.properties"
