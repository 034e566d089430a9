#!/usr/bin/env bash
# Compiles src/main/res (+ the res/ of every unpacked AAR) with Debian's aapt against
# framework-res.apk. Writes R.java for the app package, for the app's other packages that import
# R (the extra list) and for every AAR package to target/generated-sources/r, and
# target/resources.apk for Robolectric.
# usage: aapt.sh <basedir> <builddir> <R package> <extra app packages, ':'-separated>
set -euo pipefail
base=$1; out=$2; pkg=$3; app_extra=${4:-}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: apt-get install -y android-framework-res" >&2; exit 1; }
rdir=$out/generated-sources/r
rm -rf "$rdir"; mkdir -p "$rdir"
# aapt (v1) compatibility fixes for AAR res written by newer build tools (idempotent, in place):
#  - <id name="x"/>                        -> <item type="id" name="x"/>   (lifecycle 2.6, savedstate 1.2)
#  - <attr format=".." name="android:x"/>  -> <attr name="android:x"/>     (constraintlayout 2.1)
find "$out"/aars/*/res -path '*/values*' -name '*.xml' -print0 2>/dev/null | xargs -0 -r sed -i -E \
  -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
  -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g'
#  - aapt (v1) rejects forward references (@id/x before the @+id/x that declares it, as in
#    material 1.4 layouts): declare every @+id of all res dirs up front in a generated values file
idsdir=$out/aapt-ids
mkdir -p "$idsdir/values"
{ echo '<?xml version="1.0" encoding="utf-8"?>'; echo '<resources>'
  grep -rhoE '@\+id/[A-Za-z0-9_.]+' "$base/src/main/res" "$out"/aars/*/res 2>/dev/null | sed 's#@+id/##' | sort -u |
    sed 's#.*#    <item type="id" name="&"/>#'
  echo '</resources>'; } > "$idsdir/values/aapt_ids.xml"
args=(-S "$base/src/main/res")
extra=()
IFS=: read -r -a app_pkgs <<< "$app_extra"
extra+=("${app_pkgs[@]}")
for d in "$out"/aars/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then args+=(-S "$d/res"); fi
  # a library needs its own R class only if its R.txt lists something
  if [ -n "$p" ] && [ "$p" != "$pkg" ] && [ -s "$d/R.txt" ]; then extra+=("$p"); fi
done
args+=(-S "$idsdir")
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
extra_csv=$(printf '%s\n' "${extra[@]}" | sed '/^$/d' | sort -u | paste -sd: -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$base/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  "${args[@]}" "${assets[@]}" \
  -J "$rdir" \
  --custom-package "$pkg" \
  ${extra_csv:+--extra-packages "$extra_csv"} \
  --output-text-symbols "$out" \
  -F "$out/resources.apk"
echo "aapt: R for $pkg + ${#extra[@]} other packages; $out/resources.apk"
