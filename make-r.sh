#!/bin/bash
# Run by Maven in generate-sources: unpacks the AARs that copy-dependencies put in target/aar, puts
# their classes on the class path (test ones on the test class path) and makes the R classes with aapt.
set -e
cd target
mkdir -p classes test-classes generated-sources/r aars
for aar in aar/main/*.aar aar/test/*.aar; do
  dir=aars/$(basename "$aar" .aar)
  out=classes
  [[ $aar == aar/test/* ]] && out=test-classes
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out"
  done
  [ -d "$dir/res" ] && res="$res -S $dir/res"
  packages="$packages $(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | cut -d'"' -f2)"
done
packages=$(echo $packages | tr ' ' '\n' | grep -vx androidx.cardview | sort -u | paste -sd:)
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S ../src/main/res $res \
  --extra-packages "$packages" -J generated-sources/r -F resources.ap_
