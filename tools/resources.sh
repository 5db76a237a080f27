#!/usr/bin/env bash
# Unpacks the AARs Maven resolved (their classes into target/classes and target/aar-classes.jar), packs the app's and their
# resources with Debian's aapt into target/app.ap_, writes the app's R (inner classes open) and,
# per library package, an R that extends it; then Robolectric's test_config.properties.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target; GEN=$T/generated-sources/r; APP=com.pribelio.vvideomakeervideoeffects
mkdir -p $T/aar $T/aar-classes $GEN
RES=(); NEW=
for aar in $(tr ':' ' ' < $T/aars.txt); do
  d=$T/aar/$(basename "$aar" .aar)
  if [ ! -f "$d/.done" ]; then
    rm -rf "$d"; mkdir -p "$d"; unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -x 'META-INF/*' -d $T/aar-classes 2>/dev/null; done
    NEW=1
    [ -d "$d/res" ] && find "$d/res" -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)"\s*/>|<item type="id" name="\1"/>|g' \
      -e 's|(<attr name="android:[^"]*") format="[^"]*"|\1|g' \
      -e 's|<attr format="[^"]*" (name="android:[^"]*")|<attr \1|g' \
      -e 's|"@id/|"@+id/|g' {} +
    touch "$d/.done"
  fi
  [ -d "$d/res" ] && RES+=(-S "$d/res")
done
# The AAR classes go first on javac's and the tests' class path (target/classes), and as a jar to
# kotlinc, which leaves the output directory off its class path.
if [ -n "$NEW" ] || [ ! -f $T/aar-classes.jar ]; then
  mkdir -p $T/classes; cp -r $T/aar-classes/. $T/classes/; jar cf $T/aar-classes.jar -C $T/aar-classes .
fi
mkdir -p src/main/assets
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk -J $GEN -F $T/app.ap_
R=$GEN/${APP//.//}/R.java
sed -i 's/public static final class/public static class/' "$R"
for d in $T/aar/*/; do
  [ -s "$d/R.txt" ] || continue
  pkg=$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)
  [ "$pkg" = androidx.cardview ] && continue
  f=$GEN/${pkg//.//}/R.java; mkdir -p "$(dirname "$f")"
  { echo "package $pkg;"; echo "public final class R {"
    for t in $(cut -d' ' -f2 "$d/R.txt" | sort -u); do
      grep -q "public static class $t " "$R" && echo "  public static final class $t extends $APP.R.$t {}"
    done; echo "}"; } > "$f"
done
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n' \
  "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/app.ap_" $APP > $T/test-classes/com/android/tools/test_config.properties
