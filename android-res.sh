#!/usr/bin/env bash
# Run by exec-maven-plugin in generate-sources (cwd = project basedir), after
# maven-dependency-plugin copied every AAR to target/aar/<scope>/.
#  - unpacks each AAR, puts its classes.jar (+ libs/*.jar) into target/classes (test-scope AARs: target/test-classes)
#  - one aapt run over app res + all AAR res -> R.java for app, extra and every AAR package, and target/resources.ap_
#  - writes the Robolectric build-system config (com/android/tools/test_config.properties)
set -euo pipefail
APP_PKG=com.meldeno
EXTRA_PKGS=com.lantatix.scratch
FRAMEWORK_RES=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
B=$PWD
T=$B/target

x() { mkdir -p "$2"; if command -v unzip >/dev/null; then unzip -qo "$1" -d "$2"; else (cd "$2" && jar xf "$1"); fi; }

res=(-S "$B/src/main/res")
pkgs=$EXTRA_PKGS
for scope in compile provided runtime test; do
  dest=$T/classes; [ "$scope" = test ] && dest=$T/test-classes
  for aar in "$T/aar/$scope"/*.aar; do
    [ -e "$aar" ] || continue
    d=$T/aar-unpacked/$(basename "$aar" .aar)
    rm -rf "$d"; x "$aar" "$d"
    [ -f "$d/classes.jar" ] && x "$d/classes.jar" "$dest"
    for j in "$d"/libs/*.jar; do [ -e "$j" ] && x "$j" "$dest"; done
    [ "$scope" = test ] && continue
    # androidx.core 1.0.0 (needed by flexbox 3) is support-compat 28 renamed: its res clash with
    # support-compat's ("already defined with incompatible format"), so use only its classes + R package.
    case $(basename "$d") in androidx.*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res") ;; esac
    pkgs+=:$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
  done
done
rm -f "$T/classes/META-INF/MANIFEST.MF" "$T/test-classes/META-INF/MANIFEST.MF"

assets=(); [ -d "$B/src/main/assets" ] && assets=(-A "$B/src/main/assets")
mkdir -p "$T/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$B/src/main/AndroidManifest.xml" -I "$FRAMEWORK_RES" "${res[@]}" "${assets[@]}" \
  --extra-packages "$pkgs" -J "$T/generated-sources/r" -F "$T/resources.ap_"

mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$B/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
