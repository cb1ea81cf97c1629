#!/usr/bin/env bash
# Installs React Native 0.57.8's AAR (shipped inside the npm package react-native) into the local
# Maven repository with a generated POM, since Maven Central does not serve that version.
set -euo pipefail
VERSION=0.57.8
REPO=${MAVEN_REPO_LOCAL:-$HOME/.m2/repository}
if [ -f "$REPO/com/facebook/react/react-native/$VERSION/react-native-$VERSION.aar" ]; then
  echo "react-native $VERSION: already installed"; exit 0
fi
WORK=$(mktemp -d)
trap 'rm -rf "$WORK"' EXIT
(cd "$WORK" && npm pack --silent "react-native@$VERSION" >/dev/null && tar -xzf "react-native-$VERSION.tgz" \
  "package/android/com/facebook/react/react-native/$VERSION/react-native-$VERSION.aar")
mvn -B -q install:install-file -Dfile="$WORK/package/android/com/facebook/react/react-native/$VERSION/react-native-$VERSION.aar" \
  -DgroupId=com.facebook.react -DartifactId=react-native -Dversion=$VERSION -Dpackaging=aar -DgeneratePom=true \
  -Dmaven.repo.local="$REPO"
echo "react-native $VERSION: installed"
