#!/usr/bin/env bash
# Part of the build (called by Maven in generate-sources):
#  1. puts the classes of every unpacked AAR (target/aars/*/classes.jar, libs/*.jar) into target/classes,
#     where javac and the tests see them;
#  2. runs Debian's aapt over the app's res/ and every AAR's res/: R for the app and, through
#     --extra-packages, for every library package with resources, plus the resource package
#     (target/resources.ap_) that Robolectric loads through com/android/tools/test_config.properties.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$base/target}"
aars="$target/aars"
classes="$target/classes"
framework=/usr/share/android-framework-res/framework-res.apk
# framework attributes newer than that framework-res (their local android_X stand-ins are in compat-res below)
newer='lStar|dialogCornerRadius|fontVariationSettings|ttcIndex'
mkdir -p "$classes" "$target/generated-sources/r" "$target/test-classes/com/android/tools"

for aar in "$aars"/*.aar; do
  dir="${aar%.aar}"
  [ -d "$dir" ] && [ "$dir" -nt "$aar" ] && continue
  rm -rf "$dir"
  unzip -qo "$aar" 'classes.jar' 'libs/*' 'res/*' 'AndroidManifest.xml' -d "$dir" 2>/dev/null || true
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -qo "$jar" -x 'META-INF/*' -d "$classes" 2>/dev/null || [ $? -eq 11 ]
  done
  # aapt 1 reads ids declared ahead (@+id), <item type="id"> and framework attributes without a format;
  # attributes newer than the framework-res that aapt compiles against are dropped, but in a styleable
  # they become local attributes named android_X, so that R keeps the Styleable_android_X the classes read
  if [ -d "$dir/res" ]; then
    find "$dir/res" -name '*.xml' -path '*values*' -print0 | xargs -0 -r sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e "s#<attr name=\"android:($newer)\"\\s*/>#<attr name=\"android_\\1\"/>#g" \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g'
    find "$dir/res" -name '*.xml' -path '*layout*' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
    grep -rlE "android:($newer)" "$dir/res" | xargs -r sed -i -E "/android:($newer)/d" || true
  fi
  touch "$dir"
done

packages=()
resdirs=()
for dir in "$aars"/*/; do
  manifest="$dir/AndroidManifest.xml"
  [ -f "$manifest" ] || continue
  # old support-library AARs (which material-dialogs 0.9 runs on) give classes only: their resources are
  # androidx's under the old names, and aapt 1 refuses the same attributes defined twice
  case "$(basename "$dir")" in com.android.support.*|android.arch.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    resdirs+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)")
  fi
done
mkdir -p "$target/compat-res/values"
cat > "$target/compat-res/values/attrs.xml" <<ATTRS
<?xml version="1.0" encoding="utf-8"?>
<resources>
    <attr name="android_lStar" format="float"/>
    <attr name="android_dialogCornerRadius" format="dimension"/>
    <attr name="android_fontVariationSettings" format="string"/>
    <attr name="android_ttcIndex" format="integer"/>
</resources>
ATTRS
resdirs+=(-S "$target/compat-res")
packages+=(pasca.common.lib com.fenroren.util.log)
extra=$(IFS=:; echo "${packages[*]}")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -S "$base/src/main/res" "${resdirs[@]}" \
  -A "$base/src/main/assets" \
  -I "$framework" \
  -J "$target/generated-sources/r" \
  -F "$target/resources.ap_" \
  --extra-packages "$extra"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_merged_assets=$base/src/main/assets
android_custom_package=com.obnomex.slide.agentapp
PROPS
