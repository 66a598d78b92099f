#!/usr/bin/env bash
# Unpacks the AARs that copy-dependencies put in $1/aar, puts their classes on the classpath
# (androidx test AARs on the test classpath only) and runs Debian's aapt to make R.java and
# the resource package that Robolectric reads.
set -euo pipefail
target=$1
framework=$2
base=$(cd "$(dirname "$0")/.." && pwd)
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r" "$target/aar-unpacked"
resdirs=()
packages=()
for aar in "$target"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$target/aar-unpacked/$name"
  if [ ! -f "$dir/.done" ]; then
    rm -rf "$dir" && mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    case "$name" in androidx.*) into="$target/test-classes" ;; *) into="$target/classes" ;; esac
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -q -o "$jar" -d "$into"
    done
    touch "$dir/.done"
  fi
  case "$name" in androidx.*) continue ;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then resdirs+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}:com.oblelio.ccvideo")
# assets/Resource.zip, the question bank, is built from the text in src/main/assets-src/Resource
# (topic.sql becomes the SQLite file topic.db, the XML files go in as they are); it is not committed.
mkdir -p "$base/src/main/assets"
python3 - "$base/src/main/assets-src/Resource" "$base/src/main/assets/Resource.zip" <<'ZIP'
import os, sqlite3, sys, tempfile, zipfile
src, out = sys.argv[1:]
db = os.path.join(tempfile.mkdtemp(), "topic.db")
con = sqlite3.connect(db); con.executescript(open(os.path.join(src, "topic.sql"), encoding="utf-8").read()); con.commit(); con.close()
part = "%s.%d" % (out, os.getpid())  # other builds may read the zip meanwhile: replaced whole
with zipfile.ZipFile(part, "w", zipfile.ZIP_DEFLATED) as z:
    z.write(db, "topic.db")
    for name in sorted(os.listdir(src)):
        if name.endswith(".xml"): z.write(os.path.join(src, name), name)
os.replace(part, out)
ZIP
assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  -S "$base/src/main/res" "${resdirs[@]}" "${assets[@]}" --extra-packages "$extra" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.sytatia.escode
PROPS
