#!/usr/bin/env bash
# Starts the local backend: PostgreSQL 15 + PostGIS, then Parse Server on http://127.0.0.1:1337/parse (config.js).
# Installs what is missing; harmless to run again. Log: server/logs/parse.log, pid: server/parse.pid. Stop: ./stop.sh
set -euo pipefail
cd "$(dirname "$0")"
HEALTH=http://127.0.0.1:1337/parse/health

healthy() {
  node -e "fetch('$HEALTH').then(r => r.json()).then(j => process.exit(j.status === 'ok' ? 0 : 1), () => process.exit(1))"
}
running() { [ -f parse.pid ] && grep -qs parse-server "/proc/$(cat parse.pid)/cmdline"; }
psql_pg() { (cd / && PGOPTIONS="-c client_min_messages=warning" runuser -u postgres -- psql -v ON_ERROR_STOP=1 -qtA "$@"); }

if healthy; then echo "Parse Server already running and healthy: $HEALTH"; exit 0; fi

for p in postgresql postgresql-15-postgis-3; do
  if ! dpkg-query -W -f='${Status}' "$p" 2>/dev/null | grep -q 'install ok installed'; then
    apt-get update
    DEBIAN_FRONTEND=noninteractive apt-get install -y postgresql postgresql-15-postgis-3
    break
  fi
done
[ -d node_modules ] || npm ci --no-audit --no-fund

pg_lsclusters -h 15 main >/dev/null 2>&1 || pg_createcluster 15 main
if ! pg_ctlcluster 15 main status >/dev/null 2>&1; then
  pg_ctlcluster 15 main start
  touch pg.started   # tells stop.sh that it may stop PostgreSQL again
fi
[ "$(psql_pg -c "SELECT 1 FROM pg_roles WHERE rolname = 'geeksterink'")" = 1 ] ||
  psql_pg -c "CREATE ROLE geeksterink LOGIN PASSWORD 'geeksterink'"
[ "$(psql_pg -c "SELECT 1 FROM pg_database WHERE datname = 'geeksterink'")" = 1 ] ||
  psql_pg -c "CREATE DATABASE geeksterink OWNER geeksterink"
psql_pg -d geeksterink -c "CREATE EXTENSION IF NOT EXISTS postgis"

mkdir -p logs files mail
if ! running; then
  : > logs/parse.log
  setsid nohup node_modules/.bin/parse-server config.js >> logs/parse.log 2>&1 < /dev/null &
  echo $! > parse.pid
fi
for _ in $(seq 120); do
  if healthy; then echo "Parse Server healthy: $HEALTH (pid $(cat parse.pid))"; exit 0; fi
  running || break
  sleep 0.5
done
echo "Parse Server did not become healthy; tail of server/logs/parse.log:" >&2
tail -n 40 logs/parse.log >&2
if running; then kill "$(cat parse.pid)"; fi
rm -f parse.pid
exit 1
