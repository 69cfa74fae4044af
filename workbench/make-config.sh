#!/bin/bash
# Usage: make-config.sh <eclipse-install-dir>   (run by ../run.sh after the workbench profile is built)
# 1) renames every OSGi bundle in plugins/ to the canonical <bsn>_<version>.jar (the equinox launcher
#    only finds the framework as plugins/org.eclipse.osgi_<version>.jar), drops non-bundle jars;
# 2) writes configuration/config.ini and the simpleconfigurator bundles.info.
set -eu
INST=$(cd "${1:-$(dirname "$0")/../eclipse}" && pwd)
P=$INST/plugins; C=$INST/configuration; SC=$C/org.eclipse.equinox.simpleconfigurator
mkdir -p "$SC"
hdr() { unzip -p "$1" META-INF/MANIFEST.MF 2>/dev/null | tr -d '\r' | awk -v h="$2:" 'd{next} /^ /{if(f)v=v substr($0,2);next} f{print v;d=1;next} index($0,h)==1{f=1;v=substr($0,length(h)+1)} END{if(f&&!d)print v}' | sed 's/^ *//'; }
BI=$SC/bundles.info
{ echo "#encoding=UTF-8"; echo "#version=1"; } > "$BI.tmp"
for j in "$P"/*.jar; do
  bsn=$(hdr "$j" Bundle-SymbolicName | cut -d';' -f1 | tr -d ' ')
  if [ -z "$bsn" ]; then echo "skip (not an OSGi bundle): $(basename "$j")"; rm -f "$j"; continue; fi
  ver=$(hdr "$j" Bundle-Version | tr -d ' '); ver=${ver:-0.0.0}
  name=${bsn}_${ver}.jar
  [ "$(basename "$j")" = "$name" ] || mv -f "$j" "$P/$name"
  frag=$(hdr "$P/$name" Fragment-Host)
  case "$bsn" in
    org.eclipse.osgi) sl=-1; st=true;;
    org.eclipse.equinox.simpleconfigurator) sl=1; st=true;;
    org.eclipse.equinox.common|org.apache.felix.scr|org.eclipse.equinox.event) sl=2; st=true;;
    org.eclipse.core.runtime) sl=4; st=true;;
    *) sl=4; st=false;;
  esac
  [ -n "$frag" ] && st=false
  echo "$bsn,$ver,plugins/$name,$sl,$st" >> "$BI.tmp"
done
awk '!seen[$0]++' "$BI.tmp" > "$BI"; rm -f "$BI.tmp"
SCJ=$(cd "$P" && ls org.eclipse.equinox.simpleconfigurator_*.jar)
cat > "$C/config.ini" <<INI
# written by tools/make-config.sh
osgi.bundles=reference\:file\:$SCJ@1\:start
org.eclipse.equinox.simpleconfigurator.configUrl=file\:org.eclipse.equinox.simpleconfigurator/bundles.info
osgi.bundles.defaultStartLevel=4
osgi.framework.extensions=
eclipse.application=org.eclipse.ui.ide.workbench
osgi.instance.area.default=@user.home/eclipse-workspace
eclipse.buildId=maven-central-4.31
INI
echo "bundles: $(($(wc -l < "$BI")-2))  -> $BI"
