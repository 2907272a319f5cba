#!/bin/bash
# Unpacks the AARs' classes into target/classes and compiles the app's resources and assets with
# Debian's aapt into target/resources.ap_ and R.java; tells Robolectric where they are.
set -e
cd "$(dirname "$0")"
T=$(realpath -m "${1:-target}")
mkdir -p $T/classes $T/generated-sources/r
RES=""; PKGS=""
for a in $T/aars/*.aar; do n=$(basename $a .aar); mkdir -p $T/aar/$n; (cd $T/aar/$n && unzip -qo $a); done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $T/classes -x "META-INF/*" 2>/dev/null
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/*" 2>/dev/null; done
  if [ -d "$d/res" ] && [ -n "$(ls -A $d/res)" ]; then
    # androidx.core's attributes clash with support-compat's: only its own ids are taken, from R.txt
    case "$d" in
      */androidx.core.core-*)
        mkdir -p $T/androidx-core-ids/values
        { echo '<resources>'; sed -n 's/^int id \([a-z0-9_]*\) .*/  <item type="id" name="\1"\/>/p' "$d/R.txt"; echo '</resources>'; } > $T/androidx-core-ids/values/ids.xml
        RES="$RES -S $T/androidx-core-ids";;
      *) RES="$RES -S $d/res";;
    esac
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    PKGS="$PKGS:$p"
  fi
done
aapt package -f --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F $T/resources.ap_ -m -J $T/generated-sources/r --extra-packages "${PKGS#:}"
mkdir -p $T/test-classes/com/android/tools
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\n' "$PWD/src/main/AndroidManifest.xml" "$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
