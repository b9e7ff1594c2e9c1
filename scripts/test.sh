#!/usr/bin/env bash
# Builds Procaisse and runs its tests, after starting what they need (scripts/services.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/services.sh
export DISPLAY="${DISPLAY:-:99}"
mvn -B test
