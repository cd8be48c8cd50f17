#!/usr/bin/env bash
# Builds Traks, creates the database from app/schema.sql when there is none, and starts the
# program with app/ as its working folder.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q package -DskipTests dependency:build-classpath -Dmdep.outputFile=target/classpath.txt
CP="$(pwd)/target/classes:$(cat target/classpath.txt)"
cd app
URL=$(grep '^jdbc.url=' traks.ini | cut -d= -f2-)
if [ ! -f traksdb.mv.db ]; then
	java -cp "$CP" org.h2.tools.RunScript -url "$URL" -user traks -script schema.sql
fi
exec java -cp "$CP" com.quaravia.traks.TraksApp
