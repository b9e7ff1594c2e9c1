#!/usr/bin/env bash
# Starts Procaisse on this machine: its services (scripts/services.sh), the stand-in network printer
# (stubs/network_printer.py, jobs saved in ~/procaisse-printer) and Google web services (stubs/google_server.py),
# ~/procaisse.properties from the sample when absent, then the program.
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
pgrep -f stubs/network_printer.py >/dev/null || (python3 stubs/network_printer.py >/dev/null 2>&1 &)
pgrep -f stubs/google_server.py >/dev/null || (python3 stubs/google_server.py --port 8765 >/dev/null 2>&1 &)
[ -f "$HOME/procaisse.properties" ] || cp procaisse.properties.sample "$HOME/procaisse.properties"
export DISPLAY="${DISPLAY:-:99}"
mvn -B -q compile exec:java -Dexec.mainClass=com.telvozo.pos.forms.StartPOS
