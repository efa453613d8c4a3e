#!/usr/bin/env bash
# Called by Maven (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied every AAR (direct and transitive) into target/aar/<scope>/.
#  - unpacks each AAR to target/aar-unpacked/<name>/
#  - puts its classes.jar (and libs/*.jar) into target/classes, or into target/test-classes
#    for test-scope AARs (androidx.test:monitor, espresso-idling-resource from Robolectric)
#  - runs Debian's aapt over the app's res plus every AAR's res: R.java for the app package
#    and for every AAR package, and target/resources.ap_ that Robolectric loads
#    (see src/test/resources/com/android/tools/test_config.properties)
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk

if ! command -v aapt >/dev/null 2>&1 || ! command -v unzip >/dev/null 2>&1 || [ ! -f "$FRAMEWORK" ]; then
  echo "[android-res] installing aapt android-framework-res unzip" >&2
  SUDO=; [ "$(id -u)" = 0 ] || SUDO=sudo
  export DEBIAN_FRONTEND=noninteractive
  $SUDO apt-get install -y aapt android-framework-res unzip >&2 \
    || { $SUDO apt-get update >&2 && $SUDO apt-get install -y aapt android-framework-res unzip >&2; }
fi

AAR=$TARGET/aar
GEN=$TARGET/generated-sources/aapt
mkdir -p "$TARGET/classes" "$TARGET/test-classes"
rm -rf "$GEN" "$TARGET/aar-unpacked"
mkdir -p "$GEN"

res_args=()
packages=()
for scope_dir in "$AAR"/*/; do
  case "$(basename "$scope_dir")" in
    test) dest=$TARGET/test-classes ;;
    *)    dest=$TARGET/classes ;;      # compile, runtime (provided/system AARs would land here too)
  esac
  for aar in "$scope_dir"*.aar; do
    [ -f "$aar" ] || continue
    lib=$TARGET/aar-unpacked/$(basename "$aar" .aar)
    mkdir -p "$lib"
    unzip -qo "$aar" -d "$lib"
    for jar in "$lib/classes.jar" "$lib"/libs/*.jar; do
      if [ -f "$jar" ]; then unzip -qo "$jar" -d "$dest"; fi
    done
    has_res=false
    if [ -d "$lib/res" ] && [ -n "$(ls -A "$lib/res")" ]; then
      has_res=true
      # aapt2 shorthand <id name="x"/> (lifecycle, savedstate) is unknown to aapt v1
      find "$lib/res" -path '*/values*/*.xml' -exec \
        sed -i 's|<id name="\([^"]*\)"[[:space:]]*/>|<item type="id" name="\1"/>|g' {} +
      res_args+=(-S "$lib/res")
    fi
    # an R class for every AAR that has resources of its own or in its R.txt
    if $has_res || [ -s "$lib/R.txt" ]; then
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$lib/AndroidManifest.xml" | head -n1)
      if [ -n "$pkg" ]; then packages+=("$pkg"); fi
    fi
  done
done

extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd:)
set -x
aapt package -f -m --auto-add-overlay \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" \
  --extra-packages "$extra" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

