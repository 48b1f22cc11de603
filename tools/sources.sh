#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: copies src/main/java to target/src-main, less the
# files named in tools/excluded-sources.txt (one path under src/main/java a line, then "#" and why).
set -euo pipefail
BASEDIR="$1"; TARGET="$2"
SRC="$BASEDIR/src/main/java"; OUT="$TARGET/src-main"
rm -rf "$OUT"; mkdir -p "$OUT"
(cd "$SRC" && find . -type f \( -name '*.kt' -o -name '*.java' \) | sed 's#^\./##' | sort) > "$TARGET/all-sources.txt"
sed -e 's/[[:space:]]*#.*$//' -e '/^[[:space:]]*$/d' "$BASEDIR/tools/excluded-sources.txt" | sort -u > "$TARGET/excluded.txt"
comm -23 "$TARGET/all-sources.txt" "$TARGET/excluded.txt" > "$TARGET/included.txt"
(cd "$SRC" && xargs -a "$TARGET/included.txt" -d '\n' cp --parents -t "$OUT")
echo "[sources] $(wc -l < "$TARGET/included.txt") of $(wc -l < "$TARGET/all-sources.txt") files compiled"
# class files left from an earlier build of a file now excluded or removed would hide its callers'
# errors: empty the output folders of the source packages (the libraries' classes stay)
for root in "$SRC" "$BASEDIR/stubs/java"; do
  [ -d "$root" ] || continue
  (cd "$root" && find . -type f \( -name '*.kt' -o -name '*.java' \) -printf '%h\n' | sort -u) |
    while read -r d; do rm -f "$TARGET/classes/$d"/*.class; done
done
rm -f "$TARGET/classes/META-INF/mresalat.kotlin_module"
