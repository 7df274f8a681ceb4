#!/usr/bin/env bash
# Unpacks the AAR dependencies that maven-dependency-plugin copied, puts their classes on the class
# paths, and links the app's and the AARs' resources with Debian's aapt into R classes and the
# resource package that Robolectric reads.  Usage: link-resources.sh <basedir> <build dir>
set -euo pipefail
base=$1; target=$2
aars=$target/aars; rdir=$target/generated-sources/r; apk=$target/resources.ap_
mkdir -p "$target/classes" "$target/test-classes" "$rdir"

# 1. Unpack each AAR once, rewrite what aapt 10 (API 29) cannot read, and copy its classes.
for scope in main test; do
  dest=$target/classes; [ $scope = test ] && dest=$target/test-classes
  for aar in "$aars"/$scope/*/*.aar; do
    [ -e "$aar" ] || continue
    dir=$(dirname "$aar")
    [ -e "$dir/.unpacked" ] && continue
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -n "$jar" -x 'META-INF/MANIFEST.MF' -d "$dest"
    done
    if [ -d "$dir/res" ]; then
      find "$dir/res" -maxdepth 1 -type d -regex '.*-v\(3[0-9]\|[4-9][0-9]\)\(-.*\)?$' -exec rm -rf {} +
      find "$dir/res" -name '*.xml' -path '*/values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*" (name="android:[^"]*")#<attr \1#g' \
        -e 's#<dimen name="([^"]*)">([0-9.]+%)</dimen>#<item type="dimen" name="\1">\2</item>#g' \
        -e '/<attr name="android:lStar"\s*\/>/d' {} +
      find "$dir/res" -name '*.xml' -path '*/layout*' -exec sed -i 's#="@id/#="@+id/#g' {} +
    fi
    touch "$dir/.unpacked"
  done
done

# 2. Link, unless nothing changed since the last link.
manifest=$base/src/main/AndroidManifest.xml
if [ -e "$apk" ] && [ -z "$(find "$manifest" "$base/src/main/res" "$base/src/main/assets" -newer "$apk" 2>/dev/null | head -1)" ]; then
  exit 0
fi
args=(); pkgs=()
rm -rf "$target/assets"; mkdir -p "$target/assets"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$target/assets/"
for dir in "$aars"/main/*/; do
  [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && args+=(-S "$dir/res")
  [ -d "$dir/assets" ] && cp -r "$dir/assets/." "$target/assets/"
  if [ -f "$dir/AndroidManifest.xml" ]; then
    pkg=$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && pkgs+=("$pkg")
  fi
done
rm -rf "$rdir"; mkdir -p "$rdir"
aapt package -f -m --auto-add-overlay -M "$manifest" -S "$base/src/main/res" "${args[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -A "$target/assets" -J "$rdir" -F "$apk" \
  --extra-packages "$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)"
# aapt cannot link android:lStar (API 31); the libraries' code still reads its styleable index.
find "$rdir" -name R.java -exec sed -i -E \
  's#^(\s*public static (final )?int ColorStateListItem)_lStar(\s*=\s*[0-9]+;)#&\n\1_android_lStar\3#' {} +

# 3. What Robolectric reads from the test class path.
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_resource_apk=$apk
android_custom_package=com.tornevia.android.emoticon
PROPS
