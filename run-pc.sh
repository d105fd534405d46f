#!/usr/bin/env bash
# Builds the mod and the stand-ins, then opens the PC screen in a window with the Pokémon of a JSON file
# (default example/pokemon.json); the stand-in Fabric host applies the mod's mixins and calls its entry points.
# The game directory is target/run: options and favorites land in target/run/config.
set -euo pipefail
cd "$(dirname "$0")"
mvn -B -q -DskipTests package dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt
exec java -javaagent:stubs/target/stubs-1.0.0.jar -Dfabric.gameDir=target/run \
    -cp "target/cobblemonpcplus-1.0.0.jar:$(cat target/classpath.txt)" net.fabricmc.loader.impl.PcWindow "${1:-example/pokemon.json}"
