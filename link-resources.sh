#!/bin/bash
# Build step (run by maven-antrun-plugin at generate-sources): unpacks the AARs that
# maven-dependency-plugin copied to target/aar, puts their classes into target/classes and
# links the app's and the libraries' resources with aapt, which writes R.java for each package.
set -e
AAR=target/aar
VPI=target/viewpagerindicator
mkdir -p target/classes target/generated-sources/r
res=(-S src/main/res)
packages=(com.viewpagerindicator)
for aar in "$AAR"/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$AAR/$name"
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d target/classes -x 'META-INF/*'
  fi
  [ -d "$dir/res" ] && res+=(-S "$dir/res")
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
[ -d "$VPI/src" ] || unzip -q -o "$VPI/library.apklib" -d "$VPI"
res+=(-S "$VPI/res")
# Robolectric's own AARs (androidx.test): their classes go on surefire's class path.
for aar in "$AAR"/test/*.aar; do
  unzip -p "$aar" classes.jar > "${aar%.aar}.jar"
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -J target/generated-sources/r \
  -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -F target/resources.ap_ \
  --extra-packages "$extra"
# The app keeps its own Manifest class, with the permission names, in src/main/java.
rm -f target/generated-sources/r/de/daldazo/servicenative/Manifest.java
