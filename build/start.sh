#!/usr/bin/env bash
# The app's start: builds the app, brings up the Parse back end (stubs/parse), boots the app as
# Android would (MainApplication, then the manifest's launcher activity) under Robolectric with
# its native graphics, saves a screenshot of what it shows and prints where it is.
# usage: build/start.sh [screenshot.png]
set -euo pipefail
cd "$(dirname "$0")/.."
shot="$(realpath -m "${1:-target/start/screenshot.png}")"
stubs/parse/start.sh >/dev/null
mvn -B -q test -Dtest=StartScreen -Dsurefire.failIfNoSpecifiedTests=false -Dstart.screenshot="$shot" >&2
echo "screenshot: $shot"
