#!/usr/bin/env bash
# Stops what start.sh started: Parse Server, then PostgreSQL. The data stays for the next start.
set -uo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
PARSE_DATA_DIR="${PARSE_DATA_DIR:-$ROOT/target/parse}"
PGDATA="${PARSE_PG_DIR:-$PARSE_DATA_DIR/pg}"
PIDFILE="$PARSE_DATA_DIR/server.pid"

if [ -f "$PIDFILE" ]; then
  PID="$(cat "$PIDFILE")"
  if kill "$PID" 2>/dev/null; then
    for _ in $(seq 1 20); do
      kill -0 "$PID" 2>/dev/null || break
      sleep 0.5
    done
    kill -9 "$PID" 2>/dev/null || true
    echo "Parse Server stopped"
  fi
  rm -f "$PIDFILE"
fi

PGBIN="$(dirname "$(readlink -f "$(command -v pg_ctl 2>/dev/null || ls -d /usr/lib/postgresql/*/bin/pg_ctl 2>/dev/null | sort -V | tail -n 1)")")"
if [ -f "$PGDATA/postmaster.pid" ] && [ -x "$PGBIN/pg_ctl" ]; then
  if [ "$(id -u)" = 0 ]; then
    # The cluster belongs to the user that start.sh ran it as.
    runuser -u "$(stat -c %U "$PGDATA")" -- "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null 2>&1
  else
    "$PGBIN/pg_ctl" -D "$PGDATA" -m fast -w stop >/dev/null 2>&1
  fi && echo "PostgreSQL stopped"
fi
exit 0
