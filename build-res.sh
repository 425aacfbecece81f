#!/usr/bin/env bash
# Started by the build (generate-sources): unpacks the AARs that Maven copied to target/aars,
# puts their classes into target/classes, patches their res/ for Debian's aapt 1 and makes R.
set -euo pipefail
cd "$(dirname "$0")"
t=target
rm -rf $t/aar $t/libres && mkdir -p $t/aar $t/libres $t/classes $t/generated-sources/r
res_args=() packages=()
for aar in $t/aars/*.aar; do
  name=$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$t/aar/$name"
  for jar in "$t/aar/$name"/classes.jar "$t/aar/$name"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d $t/classes
  done
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$t/aar/$name/AndroidManifest.xml" | head -n 1)")
  if [ -d "$t/aar/$name/res" ] && [ -n "$(ls -A "$t/aar/$name/res")" ]; then
    cp -r "$t/aar/$name/res" "$t/libres/$name"
    res_args+=(-S "$t/libres/$name")
  fi
done
# aapt 1 reads neither <id name=""/> nor a format on android: attributes in declare-styleable,
# and wants forward id references in layouts written as @+id.
find $t/libres -path '*/values*/*.xml' -exec sed -i -E \
  -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
  -e 's#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
find $t/libres -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
aapt package -f -m --auto-add-overlay -J $t/generated-sources/r -M src/main/AndroidManifest.xml \
  -S src/main/res "${res_args[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(printf '%s\n' "${packages[@]}" | sort -u | grep -vx com.valvira.crypted | paste -sd:)" \
  -F $t/resources.ap_
