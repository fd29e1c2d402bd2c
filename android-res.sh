#!/usr/bin/env bash
# Run by maven-antrun in generate-sources, after dependency:copy-dependencies put every AAR (all scopes) in target/aar/.
#  1) each AAR's classes.jar (+ libs/*.jar) -> target/classes, which is on every compile and test class path
#  2) Debian's aapt (aapt1): app res + every AAR's res -> target/resources.ap_ and R.java for the app package
#     and for every library package (--extra-packages), same ids everywhere
#  3) javac R.java -> target/classes
#  4) Robolectric binary-resources config -> target/test-classes/com/android/tools/test_config.properties
# Needs: apt-get install -y aapt android-framework-res unzip   (perl is in Debian's base system)
set -euo pipefail
cd "$(dirname "$0")"
T=$(realpath -m --relative-to=. "${1:-target}"); A=$T/aar; FW=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null && [ -f $FW ] || { echo "android-res.sh: apt-get install -y aapt android-framework-res" >&2; exit 1; }
mkdir -p $T/classes $T/test-classes/com/android/tools
S=(); P=()
for aar in $A/*.aar; do
  d=${aar%.aar}
  if [ ! -f $d/.done ]; then
    rm -rf $d && mkdir -p $d
    unzip -qo $aar classes.jar 'libs/*' 'res/*' AndroidManifest.xml R.txt -d $d 2>/dev/null || [ $? = 11 ]
    for j in $d/classes.jar $d/libs/*.jar; do
      [ -f "$j" ] || continue
      unzip -qo "$j" -d $T/classes -x module-info.class 'META-INF/versions/*' META-INF/MANIFEST.MF 2>/dev/null || [ $? = 11 ]  # 11 = an -x pattern matched nothing
    done
    if [ -d $d/res ]; then
      # aapt1 links against the API 29 framework-res: drop v30+ qualifiers (they use newer platform attrs) ...
      rm -rf $d/res/*-v3[0-9]*
      # ... and rewrite what only aapt2 accepts: <macro> (inline @macro/x), <id name=>, android: attrs given a format,
      # @id/x refs to ids declared later, % dimens; android:lStar (API 31) is dropped here and put back into R below
      find $d/res -name '*.xml' -print0 | D=$d/res xargs -0 -r perl -0777 -i -pe '
        BEGIN { for my $f (glob("$ENV{D}/values*/*.xml")) { open my $h, "<", $f; local $/; my $x = <$h>;
                $m{$1} = $2 while $x =~ /<macro name="([^"]+)">(.*?)<\/macro>/g } }
        s/\@macro\/(\w+)/$m{$1}/g;  s/^\s*<macro .*?<\/macro>\n//mg;
        s/<id name="([^"]+)"\s*\/>/<item type="id" name="$1"\/>/g;
        s/^\s*<attr name="android:lStar"\s*\/>\n//mg;  s/ android:lStar="[^"]*"//g;
        s/<attr format="[^"]*" name="(android:[^"]+)"/<attr name="$1"/g;  s/="\@id\//="\@+id\//g;
        s/<dimen name="([^"]+)">([-\d.]+%)<\/dimen>/<item name="$1" type="dimen" format="fraction">$2<\/item>/g;'
    fi
    touch $d/.done
  fi
  [ -s $d/R.txt ] || continue          # library without resources of its own: no R class
  P+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)")
  [ -d $d/res ] && S+=(-S $d/res)
done

APP_PKG=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$APP_PKG
PROPS

if [ -f $T/resources.ap_ ] && [ -z "$(find src/main/res src/main/assets src/main/AndroidManifest.xml $A -newer $T/resources.ap_ | head -1)" ]; then
  echo "android-res.sh: resources up to date"; exit 0
fi
rm -rf $T/r-gen && mkdir -p $T/r-gen
# first -S wins: app res, then libraries (overlays)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FW \
  -S src/main/res -A src/main/assets "${S[@]}" --extra-packages "$(printf '%s\n' "${P[@]}" | sort -u | paste -sd: -)" \
  -J $T/r-gen -F $T/resources.ap_.tmp
# androidx.core reads R.styleable.ColorStateListItem_android_lStar (attr 0x01010647, unknown to API 29):
# put it back into every R, keeping the styleable array sorted by attr id
find $T/r-gen -name R.java -print0 | xargs -0 perl -0777 -i -pe '
  s/(int\[\] ColorStateListItem = \{\s*0x010101a5, 0x0101031f,)/$1 0x01010647,/ and
  s/(ColorStateListItem_alpha = )2;/${1}3;/ and
  s/(ColorStateListItem_lStar = )3;/${1}4;\n        public static final int ColorStateListItem_android_lStar = 2;/'
javac -nowarn -encoding UTF-8 -d $T/classes $(find $T/r-gen -name R.java)
mv $T/resources.ap_.tmp $T/resources.ap_
