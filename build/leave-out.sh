#!/bin/bash
# Works out which sources don't compile yet: compiles every Java source (src/main/java and stubs) in one
# javac run with no implicit source path, leaves out each file that has an error, and repeats until the
# rest compiles. The list goes into build/leave-out.txt and into the excludes of pom.xml.
# Needs the generate-sources step first (mvn -q generate-sources dependency:build-classpath -Dmdep.outputFile=target/cp.txt).
set -e
cd "$(dirname "$0")/.."
out=target/leave-out; rm -rf $out; mkdir -p $out
( cd src/main/java && find . -name '*.java' | sed 's|^\./||' ) | sort > $out/main.txt
[ -d stubs ] && ( cd stubs && find . -name '*.java' | sed 's|^\./|stubs/|' ) | sort > $out/stubs.txt || : > $out/stubs.txt
: > $out/left.txt
for round in $(seq 1 60); do
  { grep -vxFf $out/left.txt $out/main.txt | sed 's|^|src/main/java/|'; grep -vxFf $out/left.txt $out/stubs.txt || true
    find target/generated-sources/r -name '*.java'; } > $out/srcs.txt
  rm -rf $out/classes; mkdir -p $out/classes
  if javac -J-Xmx6g -nowarn -encoding UTF-8 -proc:none -Xmaxerrs 1000000 -implicit:none -sourcepath $out/none \
       -d $out/classes -cp "target/aar-classes:$(cat target/cp.txt)" @$out/srcs.txt > $out/errors.txt 2>&1; then
    break
  fi
  bad=$(grep -oE '^[^ :]+\.java:[0-9]+: error' $out/errors.txt | sed -E 's|:[0-9]+: error||; s|^src/main/java/||' | sort -u)
  [ -n "$bad" ] || { cat $out/errors.txt; exit 1; }
  echo "round $round: $(echo "$bad" | wc -l) more files left out"
  { cat $out/left.txt; echo "$bad"; } | sort -u > $out/left.new && mv $out/left.new $out/left.txt
done
sed "s|^stubs/||" $out/left.txt > build/leave-out.txt
# tests that don't compile against what is built are left out too
[ -f target/cp-test.txt ] || mvn -q -B dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/cp-test.txt > /dev/null
( cd src/test/java 2>/dev/null && find . -name '*.java' | sed 's|^\./||' ) | sort > $out/tests.txt
: > $out/tests-left.txt
while [ -s $out/tests.txt ]; do
  grep -vxFf $out/tests-left.txt $out/tests.txt | sed 's|^|src/test/java/|' > $out/tsrcs.txt || true
  [ -s $out/tsrcs.txt ] || break
  rm -rf $out/tclasses; mkdir -p $out/tclasses
  javac -J-Xmx4g -nowarn -encoding UTF-8 -proc:none -implicit:none -sourcepath $out/none -d $out/tclasses \
    -cp "$out/classes:target/aar-classes:$(cat target/cp-test.txt)" @$out/tsrcs.txt > $out/terrors.txt 2>&1 && break
  bad=$(grep -oE '^[^ :]+\.java:[0-9]+: error' $out/terrors.txt | sed -E 's|:[0-9]+: error||; s|^src/test/java/||' | sort -u)
  [ -n "$bad" ] || { cat $out/terrors.txt; exit 1; }
  { cat $out/tests-left.txt; echo "$bad"; } | sort -u > $out/t.new && mv $out/t.new $out/tests-left.txt
done
cp $out/tests-left.txt build/tests-left-out.txt
echo "tests left out: $(wc -l < build/tests-left-out.txt)"
echo "left out: $(wc -l < build/leave-out.txt) of $(wc -l < $out/main.txt) first-commit sources; stubs left out: $(grep -c '^stubs/' $out/left.txt || true)"
python3 - <<'PY'
import re
p='pom.xml'; s=open(p).read()
for f,tag,mark in (('build/leave-out.txt','exclude','LEAVE-OUT'),('build/tests-left-out.txt','testExclude','TESTS-LEFT-OUT')):
    lines=[l.strip() for l in open(f) if l.strip()]
    ex="\n".join("            <%s>%s</%s>"%(tag,l,tag) for l in lines)
    s=re.sub(r'(<!-- %s-BEGIN -->).*?(\s*<!-- %s-END -->)'%(mark,mark), lambda m: m.group(1)+("\n"+ex if ex else "")+m.group(2), s, flags=re.S)
open(p,'w').write(s)
PY
