#!/usr/bin/env bash
# Starts a throwaway PostgreSQL cluster and the Parse Server on 127.0.0.1, waits until
# /parse/health answers, runs the command it is given, then stops both (also when the command
# fails) and returns the command's exit code.   Usage: server/run.sh COMMAND [ARGS...]
set -u
here=$(cd "$(dirname "$0")" && pwd)
PG_PORT=${PG_PORT:-5433}
export PARSE_PORT=${PARSE_PORT:-1337}
export DATABASE_URI=${DATABASE_URI:-postgres://eyemakeup:eyemakeup@127.0.0.1:$PG_PORT/eyemakeup}
pgbin=$(ls -d /usr/lib/postgresql/*/bin | sort -V | tail -1)
work=$(mktemp -d /tmp/eyemakeup-server.XXXXXX)
chmod 755 "$work"
mkdir -p "$work/pg" "$work/sock" "$work/parse"
chown -R postgres "$work/pg" "$work/sock"
as_pg() { if [ "$(id -u)" = 0 ]; then runuser -u postgres -- "$@"; else "$@"; fi; }
node_pid=
stop() {
    [ -n "$node_pid" ] && kill "$node_pid" 2>/dev/null && wait "$node_pid" 2>/dev/null
    as_pg "$pgbin/pg_ctl" -D "$work/pg" -m fast -w stop >/dev/null 2>&1
    rm -rf "$work"
}
trap stop EXIT
as_pg "$pgbin/initdb" -D "$work/pg" -U postgres -A trust >/dev/null || exit 1
as_pg "$pgbin/pg_ctl" -D "$work/pg" -l "$work/sock/pg.log" -w \
    -o "-c listen_addresses=127.0.0.1 -p $PG_PORT -k $work/sock" start >/dev/null || { cat "$work/sock/pg.log"; exit 1; }
as_pg "$pgbin/psql" -h 127.0.0.1 -p "$PG_PORT" -U postgres -q \
    -c "CREATE ROLE eyemakeup LOGIN PASSWORD 'eyemakeup'" -c "CREATE DATABASE eyemakeup OWNER eyemakeup" || exit 1
(cd "$work/parse" && exec node "$here/index.js") > "$work/parse.log" 2>&1 &
node_pid=$!
for _ in $(seq 60); do
    curl -sf "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null && break
    sleep 0.5
done
curl -sf "http://127.0.0.1:$PARSE_PORT/parse/health" >/dev/null || { cat "$work/parse.log"; exit 1; }
"$@"
