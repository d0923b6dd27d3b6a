#!/usr/bin/env bash
# Maven's generate-sources step (pom.xml): unpacks the AARs that Maven copied to target/aar, puts
# their classes on the class path, runs aapt over the app's and the AARs' resources into
# target/app.ap_ and the R classes of the AARs, and fails when aapt numbers one of the app's
# resources otherwise than src/main/java/com/prinezo/android/R.java does.
set -euo pipefail
export LC_ALL=C
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
GEN=$T/generated-sources/r
rm -rf "$T/aar-unpacked" "$GEN"
mkdir -p "$T/aar-unpacked" "$T/classes" "$T/test-classes" "$GEN"

res=()
packages=()
for aar in "$T"/aar/*/*.aar; do
    scope=$(basename "$(dirname "$aar")")
    dir=$T/aar-unpacked/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$dir"
    dest=$T/classes
    [ "$scope" = test ] && dest=$T/test-classes
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$dest" -x 'META-INF/*'
    done
    [ "$scope" = test ] && continue
    if [ -d "$dir/res" ]; then
        # aapt v1 knows neither aapt2's <id name="x"/> nor android:lStar (API 31)
        { grep -rlE '<id name=|"android:lStar"' "$dir/res" || true; } | xargs -r sed -i \
            -e 's|<id name="\([^"]*\)"\s*/>|<item type="id" name="\1"/>|g' \
            -e 's|<attr name="android:lStar"\s*/>|<attr name="android_lStar" format="float"/>|g' \
            -e 's|android:lStar|android_lStar|g'
        res+=(-S "$dir/res")
    fi
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$FRAMEWORK" \
    -S src/main/res "${res[@]}" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$T/app.ap_" -J "$GEN"

# The app's own R stays the first commit's: compare, then keep aapt's out of the sources.
mv "$GEN/com/prinezo/android/R.java" "$T/aapt-R.java"
numbers() { # class.name=decimal for each int field
    awk '/static final class/ { c = $5 } /static final int [A-Za-z_0-9]+ ?=/ {
        line = $0; sub(/.*static final int /, "", line); gsub(/[ ;]/, "", line); print c "." line }' "$1" |
    while IFS='=' read -r name value; do printf '%s=%d\n' "$name" "$value"; done | sort -t= -k1,1
}
mismatch=$(join -t= <(numbers src/main/java/com/prinezo/android/R.java) <(numbers "$T/aapt-R.java") |
    awk -F= '$2 != $3')
if [ -n "$mismatch" ]; then
    echo "aapt numbers these resources otherwise than R.java (name=R.java=aapt):" >&2
    echo "$mismatch" >&2
    exit 1
fi
