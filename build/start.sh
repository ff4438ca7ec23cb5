#!/usr/bin/env bash
# The app's start: builds the app, brings up the Parse back end (stubs/parse); StartScreen brings up
# the other stand-ins and points the app's settings at them, boots the app as Android would
# (MainApplication, then the manifest's launcher activity) under Robolectric with its native
# graphics, saves a screenshot of what it shows, prints where it is and keeps the app running for
# START_SECONDS (default 5) more.
# usage: [START_SECONDS=n] build/start.sh [screenshot.png]
set -euo pipefail
cd "$(dirname "$0")/.."
shot="$(realpath -m "${1:-target/start/screenshot.png}")"
# the Parse back end, unless one already answers on its port
if ! (exec 3<>/dev/tcp/127.0.0.1/"${PARSE_PORT:-1337}") 2>/dev/null; then
  stubs/parse/start.sh >/dev/null
fi
mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screenshot="$shot" \
  -Dstart.seconds="${START_SECONDS:-5}" >&2
echo "screenshot: $shot"
