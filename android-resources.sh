#!/usr/bin/env bash
# Build step (generate-sources): unpacks the AAR dependencies, puts their classes in target/classes,
# and makes R and the resource package with aapt.  Arguments: the target folder, framework-res.apk.
set -euo pipefail
target=$1 framework=$2
rm -rf "$target/aars" "$target/generated-sources/r"
mkdir -p "$target/aars" "$target/classes" "$target/generated-sources/r" "$target/robolectric"
res=() packages=()
for aar in "$target"/aar-files/*.aar; do
  dir="$target/aars/$(basename "$aar" .aar)"
  unzip -q -o "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -q -o "$jar" -d "$target/classes"
  done
  if [ -d "$dir/res" ]; then
    # aapt 1 does not know AAPT2's <id name="x"/>.
    find "$dir/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name=#<item type="id" name=#g' -e 's#</id>#</item>#g' {} +
    res+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$target/generated-sources/r" -F "$target/robolectric/resources.ap_"
