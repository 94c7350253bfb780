#!/usr/bin/env bash
# Stops what start.sh started: Parse Server (by server/parse.pid), and PostgreSQL only if start.sh had started it.
set -euo pipefail
cd "$(dirname "$0")"

if [ -f parse.pid ] && grep -qs parse-server "/proc/$(cat parse.pid)/cmdline"; then
  pid=$(cat parse.pid)
  kill "$pid"
  for _ in $(seq 20); do kill -0 "$pid" 2>/dev/null || break; sleep 0.5; done
  kill -0 "$pid" 2>/dev/null && kill -9 "$pid"
  echo "Parse Server stopped (pid $pid)"
else
  echo "Parse Server not running"
fi
rm -f parse.pid
if [ -f pg.started ]; then
  pg_ctlcluster 15 main stop && echo "PostgreSQL stopped"
  rm -f pg.started
fi
