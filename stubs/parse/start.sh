#!/usr/bin/env bash
# Starts the local Parse stand-in: a PostgreSQL cluster and Parse Server, both in the background.
# Safe to run again: whatever already runs is left as it is. Prints the server URL on stdout (and
# progress on stderr), so URL=$(stubs/parse/start.sh) works.
set -euo pipefail

HERE="$(cd "$(dirname "${BASH_SOURCE[0]}")" && pwd)"
ROOT="$(cd "$HERE/../.." && pwd)"
export PARSE_DATA_DIR="${PARSE_DATA_DIR:-$ROOT/target/parse}"
export PARSE_PORT="${PARSE_PORT:-1337}"
export PARSE_HOST="${PARSE_HOST:-127.0.0.1}"
PG_PORT="${PARSE_PG_PORT:-54329}"
PG_DB="${PARSE_PG_DB:-parse}"
PGDATA="${PARSE_PG_DIR:-$PARSE_DATA_DIR/pg}"
URL="http://127.0.0.1:$PARSE_PORT/parse"

mkdir -p "$PARSE_DATA_DIR"
PARSE_DATA_DIR="$(cd "$PARSE_DATA_DIR" && pwd)"

# A local PostgreSQL cluster, unless PARSE_DATABASE_URI names a database elsewhere.
start_postgres() {
  # PostgreSQL binaries: from PATH, else Debian's versioned folder.
  PGBIN="$(dirname "$(readlink -f "$(command -v pg_ctl 2>/dev/null || ls -d /usr/lib/postgresql/*/bin/pg_ctl 2>/dev/null | sort -V | tail -n 1)")")"
  if [ ! -x "$PGBIN/pg_ctl" ]; then
    echo "pg_ctl not found: install PostgreSQL (Debian package postgresql)" >&2
    exit 1
  fi

  # initdb and postgres refuse to run as root: as root, run them as a plain user.
  if [ "$(id -u)" = 0 ]; then
    PG_OS_USER="${PARSE_PG_OS_USER:-postgres}"
    if ! id "$PG_OS_USER" >/dev/null 2>&1; then
      useradd --system --no-create-home --shell /usr/sbin/nologin "$PG_OS_USER"
    fi
    as_pg() { runuser -u "$PG_OS_USER" -- "$@"; }
    mkdir -p "$PGDATA"
    chown "$PG_OS_USER" "$PGDATA"
    chmod 700 "$PGDATA"
    if ! as_pg test -w "$PGDATA"; then
      echo "user $PG_OS_USER cannot reach $PGDATA (a parent folder is closed to it); set PARSE_PG_DIR" >&2
      exit 1
    fi
  else
    as_pg() { "$@"; }
    mkdir -p "$PGDATA"
    chmod 700 "$PGDATA"
  fi

  if [ ! -f "$PGDATA/PG_VERSION" ]; then
    echo "Creating PostgreSQL cluster in $PGDATA" >&2
    as_pg "$PGBIN/initdb" -D "$PGDATA" -U parse --auth=trust --encoding=UTF8 --no-locale >"$PARSE_DATA_DIR/initdb.log"
    # TCP on the loopback only; no Unix socket, so no system socket folder is needed.
    printf "listen_addresses = '127.0.0.1'\nunix_socket_directories = ''\n" >>"$PGDATA/postgresql.conf"
  fi

  if ! as_pg "$PGBIN/pg_ctl" -D "$PGDATA" status >/dev/null 2>&1; then
    echo "Starting PostgreSQL on 127.0.0.1:$PG_PORT" >&2
    touch "$PARSE_DATA_DIR/postgres.log"
    if [ "$(id -u)" = 0 ]; then chown "$PG_OS_USER" "$PARSE_DATA_DIR/postgres.log"; fi
    as_pg "$PGBIN/pg_ctl" -D "$PGDATA" -l "$PARSE_DATA_DIR/postgres.log" -o "-p $PG_PORT" -w -t 60 start >/dev/null
  fi

  PSQL=("$PGBIN/psql" -h 127.0.0.1 -p "$PG_PORT" -U parse -v ON_ERROR_STOP=1 -qtA)
  if [ "$("${PSQL[@]}" -d postgres -c "SELECT 1 FROM pg_database WHERE datname = '$PG_DB'")" != 1 ]; then
    "${PSQL[@]}" -d postgres -c "CREATE DATABASE \"$PG_DB\""
  fi
}

if [ -z "${PARSE_DATABASE_URI:-}" ]; then
  start_postgres
  export PARSE_DATABASE_URI="postgres://parse@127.0.0.1:$PG_PORT/$PG_DB"
fi

# Answers 0 once GET /parse/health says ok.
healthy() {
  node -e "fetch('$URL/health').then(r => process.exit(r.ok ? 0 : 1), () => process.exit(1))"
}

if healthy; then
  echo "$URL"
  exit 0
fi

if [ ! -d "$HERE/node_modules" ]; then
  (cd "$HERE" && npm ci --no-audit --no-fund) >&2
fi

PIDFILE="$PARSE_DATA_DIR/server.pid"
if [ -f "$PIDFILE" ] && kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
  echo "Parse Server (pid $(cat "$PIDFILE")) is still starting" >&2
else
  (cd "$PARSE_DATA_DIR" && exec nohup node "$HERE/server.js" >server.log 2>&1 </dev/null) &
  echo $! >"$PIDFILE"
fi

for _ in $(seq 1 120); do
  if healthy; then
    echo "$URL"
    exit 0
  fi
  if ! kill -0 "$(cat "$PIDFILE")" 2>/dev/null; then
    echo "Parse Server stopped; see $PARSE_DATA_DIR/server.log:" >&2
    tail -n 30 "$PARSE_DATA_DIR/server.log" >&2
    exit 1
  fi
  sleep 0.5
done
echo "Parse Server did not answer $URL/health in 60 s; see $PARSE_DATA_DIR/server.log" >&2
exit 1
