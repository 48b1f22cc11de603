#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources, after maven-dependency-plugin copied AARs to target/aar-files.
#  - unzips each AAR to target/aars/<name>/
#  - extracts each AAR's classes.jar (+ libs/*.jar) into target/classes (so they are on compile + test class path)
#  - runs aapt v1: app res + every AAR's res, R.java for the app and every library package, target/resources.ap_
set -euo pipefail
BASEDIR="$1"; TARGET="$2"; FRAMEWORK="$3"
AARS="$TARGET/aars"; GEN="$TARGET/generated-sources/r"; CLASSES="$TARGET/classes"
MANIFEST="$BASEDIR/src/main/AndroidManifest.xml"
mkdir -p "$CLASSES" "$GEN" "$AARS" "$CLASSES/META-INF/aar-stamps"

# unzip new/changed AARs (jar is in every JDK, no unzip needed)
for f in "$TARGET"/aar-files/*.aar; do
  [ -f "$f" ] || continue
  n=$(basename "$f" .aar)
  if [ ! -d "$AARS/$n" ] || [ "$f" -nt "$AARS/$n" ]; then
    rm -rf "$AARS/$n"; mkdir -p "$AARS/$n"; (cd "$AARS/$n" && jar xf "$f")
    [ -d "$AARS/$n/res" ] && python3 "$BASEDIR/tools/aapt1-compat.py" "$AARS/$n/res"
  fi
done

res_args=(-S "$BASEDIR/src/main/res")
asset_args=()
[ -d "$BASEDIR/src/main/assets" ] && asset_args+=(-A "$BASEDIR/src/main/assets")
pkgs=()
for d in "$AARS"/*/; do
  d="${d%/}"
  # classes
  for j in "$d/classes.jar" "$d"/libs/*.jar; do
    [ -f "$j" ] || continue
    stamp="$CLASSES/META-INF/aar-stamps/$(basename "$d")-$(basename "$j")"
    if [ ! -f "$stamp" ] || [ "$j" -nt "$stamp" ]; then
      (cd "$CLASSES" && jar xf "$j" && rm -f META-INF/MANIFEST.MF)
      touch "$stamp"
    fi
  done
  # resources
  [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ] && res_args+=(-S "$d/res")
  # library package (only libraries that have resources need an R class)
  if [ -s "$d/R.txt" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs+=("$p")
  fi
done
# aapt v1 does not allow forward references (@id/x before the @+id/x that creates it, e.g. in material's layouts):
# declare every @+id of every res dir as a values resource, added as the last (lowest-priority) res dir.
IDS="$TARGET/generated-res/ids/values"; mkdir -p "$IDS"
{
  echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  for ((i=1; i<${#res_args[@]}; i+=2)); do
    grep -rhoE '@\+id/[A-Za-z0-9_.]+' "${res_args[$i]}" --include='*.xml' 2>/dev/null || true
  done | sed 's#@+id/##' | sort -u | sed 's#.*#  <item type="id" name="&"/>#'
  echo '</resources>'
} > "$IDS/aapt1_ids.xml"
res_args+=(-S "$TARGET/generated-res/ids")

pkgs+=(ir.dorravo.notification)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd: -)
echo "[android-res] $(( ${#res_args[@]} / 2 )) res dirs, extra packages: $extra"

aapt package -f -m --auto-add-overlay \
  -I "$FRAMEWORK" \
  -M "$MANIFEST" \
  "${res_args[@]}" "${asset_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"
python3 "$BASEDIR/tools/r-fill.py" "$TARGET"
