#!/usr/bin/env bash
# Unpacks the AARs that Maven copied into target/aars onto the class path (target/classes) and
# runs Debian's aapt over src/main/res and the libraries' res/: it writes R.java (the app's and
# one per library package) and the resource package that Robolectric reads.
# Usage: scripts/android-resources.sh <build directory> <framework-res.apk>
set -euo pipefail
target=$1
framework=$2
exploded=$target/exploded-aars
rdir=$target/generated-sources/r
mkdir -p "$exploded" "$target/classes" "$rdir" "$target/test-classes/com/android/tools"

resdirs=()
for aar in "$target"/aars/*.aar; do
    name=$(basename "$aar" .aar)
    dir=$exploded/$name
    if [ ! -d "$dir" ]; then
        mkdir -p "$dir"
        unzip -q -o "$aar" -d "$dir"
        # aapt v1 reads what aapt2 writes only after these rewrites (the exploded copies alone).
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*/*.xml' -exec sed -i -E \
                -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
                -e 's#<id name="([^"]*)">([^<]*)</id>#<item type="id" name="\1">\2</item>#g' \
                -e 's#<font name="([^"]*)">([^<]*)</font>#<item type="font" name="\1">\2</item>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
                -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
            find "$dir/res" -path '*/layout*/*.xml' -exec sed -i -E 's#="@id/#="@+id/#g' {} +
        fi
    fi
    unzip -q -o "$dir/classes.jar" -d "$target/classes" -x 'META-INF/*' 2>/dev/null || true
    for lib in "$dir"/libs/*.jar; do
        [ -f "$lib" ] && unzip -q -o "$lib" -d "$target/classes" -x 'META-INF/*'
    done
    [ -d "$dir/res" ] && resdirs+=(-S "$dir/res")
done

aapt package -f -m --auto-add-overlay --no-version-vectors \
    -M src/main/AndroidManifest.xml -I "$framework" \
    -S src/main/res "${resdirs[@]}" \
    -J "$rdir" -F "$target/resources.ap_"

# The app's R inner classes lose "final" so that each library's R can extend them; the fields
# stay compile-time constants for the code's switch/case R.id.x.
app_r=$rdir/com/talleno/talleno/R.java
sed -i -E 's/public static final class ([a-z_]+) \{/public static class \1 {/' "$app_r"

for dir in "$exploded"/*/; do
    [ -s "$dir/R.txt" ] || continue
    pkg=$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
    [ -n "$pkg" ] && [ "$pkg" != com.talleno.talleno ] || continue
    out=$rdir/${pkg//.//}/R.java
    mkdir -p "$(dirname "$out")"
    {
        echo "package $pkg;"
        echo "public final class R {"
        for type in $(awk '{print $2}' "$dir/R.txt" | sort -u); do
            # A type that R.txt lists without any resource in res/ (exoplayer-ui's menu) has no class.
            grep -q "public static class $type {" "$app_r" || continue
            echo "    public static final class $type extends com.talleno.talleno.R.$type {}"
        done
        echo "}"
    } > "$out"
done

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.talleno.talleno
PROPS
