#!/usr/bin/env bash
# Build step for what Maven does not do for Android: unpacks the AARs and jars that
# maven-dependency-plugin copied to target/deps (and target/test-deps) onto the class paths,
# compiles the resources with Debian's aapt into target/resources.ap_, compiles the libraries'
# R classes, writes Robolectric's test_config.properties and builds the stand-in native library.
set -euo pipefail
cd "$(dirname "$0")"
t=$PWD/target
rm -rf "$t/aar" "$t/gen"
mkdir -p "$t/aar" "$t/gen" "$t/classes" "$t/test-classes/com/android/tools" "$t/native"
res=() pkgs=()
for dir in deps test-deps; do
  out=$t/classes; [ $dir = test-deps ] && out=$t/test-classes
  for f in "$t/$dir"/*; do
    jars=("$f")
    if [[ $f == *.aar ]]; then
      a=$t/aar/$(basename "$f" .aar)
      unzip -qo "$f" -d "$a"
      jars=("$a"/classes.jar "$a"/libs/*.jar)
      if [ $dir = deps ] && [ -d "$a/res" ]; then
        # aapt1 rejects <id name="x"/>, which reads the same as <item type="id" name="x"/>, and
        # Debian's framework-res has no android:lStar (core's ColorStateListItem names it).
        find "$a/res" -name '*.xml' -path '*/values*' \
          -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/<attr name="android:lStar"\/>/d' {} +
        res+=(-S "$a/res")
      fi
      if [ $dir = deps ] && [ -s "$a/R.txt" ]; then
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$a/AndroidManifest.xml" | head -1)")
      fi
    fi
    for j in "${jars[@]}"; do
      [ -f "$j" ] && unzip -qqo "$j" 2>/dev/null -x 'META-INF/MANIFEST.MF' 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/versions/*' 'module-info.class' -d "$out"
    done
  done
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -J "$t/gen" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -F "$t/resources.ap_"
# src/main/java holds the app's own R; only the libraries' R classes are compiled.
rm "$t/gen/com/syroro/R.java"
javac -nowarn -d "$t/classes" $(find "$t/gen" -name R.java)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.syroro
PROPS
cc -shared -fPIC -o "$t/native/libsyroro_mobile_ffi.so" stubs/core/syroro_mobile_ffi.c
