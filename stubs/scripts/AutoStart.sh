#!/bin/sh
# Stand-in for the AutoStart.sh that the plug-in downloads, not the real script.
# Usage: AutoStart.sh DIR JAR RAM AUTOSTART
# Runs "java RAM -jar JAR nogui" in DIR, and again after each stop while AUTOSTART is true and
# DIR holds no STOPP.util.
cd "$1" || exit 1
while :; do
    java $3 -jar "$2" nogui
    if [ "$4" != "true" ] || [ -e STOPP.util ]; then break; fi
done
