#!/usr/bin/env bash
# Installs (from Debian's packages, when absent) and starts what Procaisse and its tests need:
# MariaDB with the databases procaisse (the program's) and procaisse_test (the tests'), schema and seed loaded.
set -euo pipefail
cd "$(dirname "$0")/.."

SUDO=""
[ "$(id -u)" = 0 ] || SUDO=sudo
need=()
command -v mariadbd >/dev/null 2>&1 || [ -x /usr/sbin/mariadbd ] || need+=(mariadb-server)
if [ ${#need[@]} -gt 0 ]; then
    $SUDO apt-get update -qq
    DEBIAN_FRONTEND=noninteractive $SUDO apt-get install -y -qq "${need[@]}" >/dev/null
fi

if ! $SUDO mariadb -e "SELECT 1" >/dev/null 2>&1; then
    $SUDO service mariadb start >/dev/null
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
