#!/usr/bin/env bash
# Puts the classes of the AARs on the class paths and builds the resources with aapt2:
# target/android/resources.ap_ (for Robolectric), R.java for the app's packages and each library's
# own R (build/rgen.py). Unpacked AARs and compiled library resources are kept between runs.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
A=$T/android
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
# Packages besides the manifest's whose R the app's code imports.
EXTRA_PACKAGES=com.veldaren.rocketl:com.rm.coreconfig:com.rm.core_settings:com.lansano.otpublishers.headless
mkdir -p $T/aar-x $A/flat $A/res $T/classes $T/test-classes $T/generated-sources/r
overlays=()
libs=()
for scope in main test; do
  classes=$T/classes
  [ $scope = test ] && classes=$T/test-classes
  for aar in $T/aar/$scope/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    x=$T/aar-x/$name
    if [ ! -d "$x" ]; then
      unzip -q -o "$aar" -d "$x"
      for jar in "$x"/classes.jar "$x"/libs/*.jar; do
        [ -f "$jar" ] && unzip -q -o "$jar" -d $classes -x 'META-INF/MANIFEST.MF' 'module-info.class'
      done
    fi
    [ $scope = main ] || continue
    libs+=("$x")
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      if [ ! -f $A/flat/$name.zip ]; then
        python3 build/fixres.py "$x/res" $A/res/$name
        aapt2 compile --dir $A/res/$name -o $A/flat/$name.zip
      fi
      overlays+=(-R $A/flat/$name.zip)
    fi
  done
done
rm -f $A/flat/app.zip
aapt2 compile --dir src/main/res -o $A/flat/app.zip
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt2 link -o $A/resources.ap_ -I $FRAMEWORK --manifest src/main/AndroidManifest.xml \
  --java $T/generated-sources/r --extra-packages $EXTRA_PACKAGES --output-text-symbols $A/R.txt \
  --auto-add-overlay "${overlays[@]}" -R $A/flat/app.zip
python3 build/rgen.py $A/R.txt $T/generated-sources/r "${libs[@]}"
# Robolectric finds the app's manifest and resources through this file on the test class path.
cp src/main/AndroidManifest.xml $A/AndroidManifest.xml
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/$A/AndroidManifest.xml
android_resource_apk=$PWD/$A/resources.ap_
android_custom_package=com.zaldario.email
PROPS
