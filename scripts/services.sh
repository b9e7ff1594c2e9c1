#!/usr/bin/env bash
# Installs (from Debian's packages, when absent) and starts what Procaisse and its tests need:
# MariaDB with the databases procaisse (the program's) and procaisse_test (the tests'), schema and seed loaded;
# an X server (Xvfb on :99) when no DISPLAY is set, with GTK 3 for JavaFX.
set -euo pipefail
cd "$(dirname "$0")/.."

SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo
need=()
for pkg in mariadb-server xvfb libgtk-3-0 fonts-dejavu-core; do
    dpkg -s "$pkg" >/dev/null 2>&1 || need+=("$pkg")
done
if [ ${#need[@]} -gt 0 ]; then
    $SUDO apt-get update -qq >/dev/null 2>&1
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null 2>&1
fi

# CUPS with a cups-pdf queue "PDF": printers of type "USB" and the label PDFs print through javax.print (which runs
# lpr, of cups-bsd) to a queue.
cups_running() { [ "$(lpstat -r 2>/dev/null || true)" = "scheduler is running" ]; }
need=()
for pkg in cups cups-bsd printer-driver-cups-pdf; do
    dpkg -s "$pkg" >/dev/null 2>&1 || need+=("$pkg")
done
if [ ${#need[@]} -gt 0 ]; then
    $SUDO apt-get update -qq >/dev/null 2>&1
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null 2>&1
fi
if ! cups_running; then
    $SUDO service cups start >/dev/null 2>&1 || $SUDO cupsd >/dev/null 2>&1 || true
    for _ in $(seq 20); do
        cups_running && break
        sleep 0.5
    done
fi
if ! lpstat -p PDF >/dev/null 2>&1; then
    ppd=$(lpinfo -m 2>/dev/null | awk 'tolower($0) ~ /cups-pdf/ { print $1; exit }' || true)
    if [ -n "$ppd" ]; then
        $SUDO lpadmin -p PDF -E -v cups-pdf:/ -m "$ppd" >/dev/null 2>&1 || true
    fi
fi

if ! $SUDO mariadb -e "SELECT 1" >/dev/null 2>&1; then
    $SUDO service mariadb start >/dev/null 2>&1
fi

for db in procaisse procaisse_test; do
    if ! $SUDO mariadb -N -e "SHOW DATABASES LIKE '$db'" | grep -q "$db"; then
        $SUDO mariadb -e "CREATE DATABASE $db CHARACTER SET utf8mb4"
        $SUDO mariadb "$db" < src/main/resources/sql/procaisse.sql
    fi
done
$SUDO mariadb -e "CREATE USER IF NOT EXISTS 'procaisse'@'localhost' IDENTIFIED BY 'procaisse';
    GRANT ALL PRIVILEGES ON procaisse.* TO 'procaisse'@'localhost';
    GRANT ALL PRIVILEGES ON procaisse_test.* TO 'procaisse'@'localhost';"

if [ -z "${DISPLAY:-}" ] && ! pgrep -f "Xvfb :99" >/dev/null; then
    (Xvfb :99 -screen 0 1280x800x24 -nolisten tcp >/dev/null 2>&1 &)
    sleep 1
fi
