# Compiles src/main/res with Debian's aapt against the unpacked AARs' resources; writes
# $T/resources.ap_ (read by Robolectric) and the R classes into $T/gen. $1 is the build folder.
set -e
T=${1:-target}
S=; P=
for d in $T/aar/*/; do
  [ -d "$d/res" ] || continue
  S="$S -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ "$p" = androidx.recyclerview ] || P="$P:$p"
done
python3 build/public.py $S
mkdir -p $T/gen
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_ -J $T/gen --extra-packages ${P#:}
python3 build/swap_types.py $T/resources.ap_ $T/gen
