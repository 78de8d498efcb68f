#!/usr/bin/env bash
# Android resource step of the plain-Maven build; exec-maven-plugin runs it in generate-sources, after
# maven-dependency-plugin has copied the .aar files (main scope -> target/aar/main-files, main + test
# scope -> target/aar/test-files). Needs: aapt, android-framework-res, sqlite3, unzip (Debian packages).
#  1. unzip each AAR to target/aar/x/<artifact>-<version>/, rewrite aapt2-only res syntax, and unzip its
#     classes.jar (+ libs/*.jar): main-scope -> target/classes, test-only -> target/test-classes
#  2. assets: AAR assets + databases/datafont.sqlite and datafont1.sqlite, built by sqlite3 from the SQL
#     that scripts/FontTables.java writes (styletype, textstyle) and src/main/sql/datafont1.sql
#  3. aapt package -> target/fontsnow-res.ap_ (resources.arsc + binary manifest + res + assets, read by
#     Robolectric) + app R.java (final ids) + R.txt; then one R.java per AAR package (scripts/lib-r.awk)
set -euo pipefail
BASEDIR=${1:-$(cd "$(dirname "$0")/.." && pwd)}
cd "$BASEDIR"
T=target
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
AAPT=${AAPT:-aapt}
command -v "$AAPT" >/dev/null || { echo "aapt not found: apt-get install aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install android-framework-res" >&2; exit 1; }
command -v unzip >/dev/null || { echo "unzip not found: apt-get install unzip" >&2; exit 1; }

# ---- 1. AAR classes ---------------------------------------------------------------------------
extract_classes() { # $1 = unpacked aar dir, $2 = destination class dir
  local d=$1 dest=$2
  mkdir -p "$dest"
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    unzip -qo "$j" -d "$dest"   # any unzip error fails the script (set -e)
  done
  return 0
}
# maven-dependency-plugin copied the main-scope AARs to target/aar/main-files and all AARs
# (main + test scope) to target/aar/test-files.
main_aars=()
rm -rf "$T/aar/x"; mkdir -p "$T/aar/x"
for f in "$T"/aar/test-files/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar); d="$T/aar/x/$n"
  unzip -qo "$f" -d "$d"
  # aapt2-era AAR values that aapt 1 rejects, rewritten to equivalent aapt 1 syntax:
  #  - shorthand <id name="x"/> (lifecycle, savedstate)          -> <item type="id" name="x"/>
  #  - <attr format=".." name="android:x"/> in a declare-styleable (constraintlayout 2.1)
  #    = "Attribute android:x has already been defined"          -> <attr name="android:x"/>
  #  - <dimen name="x">30%</dimen> (material 1.6) = "Fraction types not allowed"
  #                                                 -> <item name="x" type="dimen" format="fraction">30%</item>
  if [ -d "$d/res" ]; then
    { grep -rlE '<id name=|name="android:[^"]*"[^>]*format=|format="[^"]*"[[:space:]]+name="android:|<dimen name="[^"]+">[^<]*%<' "$d/res" --include='*.xml' || true; } \
    | xargs -r sed -i -E \
      -e 's#<dimen name="([^"]+)">([^<]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
      -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
      -e 's#<id name="([^"]+)"[[:space:]]*>[[:space:]]*</id>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' \
      -e 's#<attr name="(android:[^"]+)" format="[^"]*"#<attr name="\1"#g'
  fi
  if [ -f "$T/aar/main-files/$n.aar" ]; then main_aars+=("$d"); extract_classes "$d" "$T/classes"
  else extract_classes "$d" "$T/test-classes"; fi   # test-only AARs, e.g. androidx.test:monitor
done

# ---- 2. assets ---------------------------------------------------------------------------------
GA="$T/generated-assets"
rm -rf "$GA"; mkdir -p "$GA/databases"
for d in "${main_aars[@]}"; do if [ -d "$d/assets" ]; then cp -rn "$d/assets/." "$GA/"; fi; done
command -v sqlite3 >/dev/null || { echo "sqlite3 not found: apt-get install sqlite3" >&2; exit 1; }
java scripts/FontTables.java > "$T/fonttables.sql"
sqlite3 "$GA/databases/datafont.sqlite" < "$T/fonttables.sql"
cat "$T/fonttables.sql" src/main/sql/datafont1.sql | sqlite3 "$GA/databases/datafont1.sqlite"

# ---- 3. aapt -----------------------------------------------------------------------------------
# -S order: app first (the first -S that defines a resource wins in aapt 1, checked), then the
# libraries. Order only matters where two libraries define the same resource; LIB_ORDER puts the
# outermost libraries first, the rest follow alphabetically.
LIB_ORDER=(material appcompat appcompat-resources)
ordered=()
for a in "${LIB_ORDER[@]}"; do for d in "${main_aars[@]}"; do
  [[ $(basename "$d") == "$a"-[0-9]* ]] && ordered+=("$d"); done; done
for d in "${main_aars[@]}"; do skip=; for o in "${ordered[@]}"; do [ "$o" = "$d" ] && skip=1; done
  [ -z "$skip" ] && ordered+=("$d"); done
sargs=(-S src/main/res); libs_with_r=()
for d in "${ordered[@]}"; do
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then sargs+=(-S "$d/res"); fi
  [ -s "$d/R.txt" ] && libs_with_r+=("$d")
done
# aapt 1 wants an id declared before a layout refers to it with @id/ (aapt2 does not): declare every
# id named in the libraries' R.txt files in one generated values file, given last (lowest priority).
IDS="$T/aar/ids-res/values"; rm -rf "$T/aar/ids-res"; mkdir -p "$IDS"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for d in "${libs_with_r[@]}"; do awk '$2=="id"{print $3}' "$d/R.txt"; done | sort -u \
    | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'; } > "$IDS/ids.xml"
sargs+=(-S "$T/aar/ids-res")

RDIR="$T/generated-sources/r"
rm -rf "$RDIR" "$T/rtxt"; mkdir -p "$RDIR" "$T/rtxt"
# App R.java (final ids, so `switch (id) { case R.id.x: }` compiles) + R.txt with every symbol.
set -x
"$AAPT" package -f -m --auto-add-overlay --no-version-vectors \
  -M src/main/AndroidManifest.xml "${sargs[@]}" -A "$GA" \
  -I "$FRAMEWORK" \
  -J "$RDIR" --output-text-symbols "$T/rtxt" \
  -F "$T/fontsnow-res.ap_"
set +x
# One R.java per library package (package from the AAR's AndroidManifest.xml), holding only the
# library's own symbols (its R.txt) with the app's values - like AGP, instead of aapt
# --extra-packages, which copies every symbol into every package (80 MB of R.java here).
for d in "${libs_with_r[@]}"; do
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] || continue
  out="$RDIR/${p//.//}/R.java"; mkdir -p "$(dirname "$out")"
  awk -v pkg="$p" -f scripts/lib-r.awk "$T/rtxt/R.txt" "$d/R.txt" > "$out"
done
