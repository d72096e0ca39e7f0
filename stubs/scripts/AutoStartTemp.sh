#!/bin/sh
# Stand-in for the AutoStartTemp.sh that the plug-in downloads, not the real script.
# Usage: AutoStartTemp.sh DIR JAR RAM AUTOSTART TEMPDIR
# Copies DIR to TEMPDIR and runs AutoStart.sh there.
rm -rf "$5" && mkdir -p "$(dirname "$5")" && cp -R "$1" "$5" || exit 1
exec "$(dirname "$0")/AutoStart.sh" "$5" "$2" "$3" "$4"
