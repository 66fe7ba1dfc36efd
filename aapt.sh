#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AAR dependencies that
# maven-dependency-plugin copied into target/aars, makes R and the resources apk with Debian's
# aapt, and writes the config through which Robolectric finds them.
set -euo pipefail
cd "$(dirname "$0")"
T=target
rm -rf "$T/aar" "$T/generated-sources/r"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes/com/android/tools" "$T/generated-sources/r"
res=() packages=()
for aar in "$T"/aars/*/*.aar; do
  scope=$(basename "$(dirname "$aar")")
  name=$(basename "$aar" .aar)
  dir="$T/aar/$name"
  unzip -qo "$aar" -d "$dir"
  out="$T/classes"
  [ "$scope" = test ] && out="$T/test-classes"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] || continue
    unzip -Z1 "$jar" | grep '\.class$' | sed "s|^|$name |" >> "$T/aar/classes.txt" || true
    unzip -qo "$jar" -d "$out"
  done
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
  if [ -d "$dir/res" ]; then
    # aapt 1 does not read some aapt 2 forms: rewrite them in the copy.
    for values in "$dir"/res/values*/*.xml; do
      [ -f "$values" ] || continue
      sed -i -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' "$values"
      perl -0pi -e 's{(<declare-styleable.*?</declare-styleable>)}{ my $s = $1; $s =~ s{(<attr\b[^>]*>)}{ my $t = $1; $t =~ s/\s+format="[^"]*"// if $t =~ /name="android:/; $t }ge; $s }gse' "$values"
    done
    # Layouts may name an id before it is declared: declare every id of the AAR's R.txt.
    if [ -s "$dir/R.txt" ]; then
      mkdir -p "$dir/res/values"
      { echo '<resources>'; awk '$2 == "id" { print "<item type=\"id\" name=\"" $3 "\"/>" }' "$dir/R.txt"; echo '</resources>'; } > "$dir/res/values/aar_ids.xml"
    fi
    res+=(-S "$dir/res")
  fi
done
dups=$(awk '{ print $2 }' "$T/aar/classes.txt" | sort | uniq -d | head -5)
if [ -n "$dups" ]; then
  echo "Two AARs hold the same classes: $dups" >&2
  exit 1
fi
extra=$(printf '%s\n' "${packages[@]}" | sort -u | grep -v '^com\.norsatro\.accountsmanager$' | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-crunch -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  --custom-package com.norsatro.accountsmanager --extra-packages "$extra" \
  -J "$T/generated-sources/r" -F "$T/resources.ap_"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.norsatro.accountsmanager
EOF
