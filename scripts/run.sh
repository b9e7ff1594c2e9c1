#!/usr/bin/env bash
# Starts Procaisse on this machine: its services (scripts/services.sh), ~/procaisse.properties from the sample
# when absent, then the program.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
[ -f "$HOME/procaisse.properties" ] || cp procaisse.properties.sample "$HOME/procaisse.properties"
export DISPLAY="${DISPLAY:-:99}"
mvn -B -q compile exec:java -Dexec.mainClass=com.telvozo.pos.forms.StartPOS
