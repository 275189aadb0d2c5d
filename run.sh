#!/bin/bash
# Starts the app under Robolectric with the backend replacement: bash run.sh [first]
cd "$(dirname "$0")" && mvn -B -q test -Dtest=AppStart -Dstart="$1" -Dsurefire.failIfNoSpecifiedTests=false
