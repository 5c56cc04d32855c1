#!/bin/bash
# ide.sh - installs the host (the Eclipse 4.26 IDE from Debian's packages, plus the few OSGi bundles
# Debian lacks, from Maven Central), builds the plug-in and starts the IDE with it, or runs its tests
# inside the same Eclipse runtime.
#
# Usage:  ./ide.sh [start|test|setup|build|stop]   (default: start)
#   start   setup + build, then start the IDE (under Xvfb :99 when there is no display), wait for
#           its window and take a screenshot (.ide/run/ide.png); the IDE keeps running
#   test    setup + build, then the headless tests (an IApplication of the test fragment, fresh
#           workspace) and the UI tests (an IStartup in the live workbench under Xvfb); ends with
#           one line 'N passed, N failed' and exits non-zero on any failure
#   setup   apt packages, Maven Central bundles, SWT repacked with its real version (SKIP_APT=1: no apt)
#   build   mvn package: target/norreVio-1.0.0.jar and the test fragment target/norreVio-1.0.0-tests.jar
#   stop    ends the IDE and the Xvfb that start left running
# Environment: XDISPLAY (default :99), WORKSPACE (default .ide/run/workspace)
set -euo pipefail

P=$(cd "$(dirname "$0")" && pwd)
R=$P/.ide
RUN=$R/run
MODE=${1:-start}
XDISPLAY=${XDISPLAY:-:99}
EP=/usr/lib/eclipse/plugins
SJ=/usr/share/java
PLUGIN=$P/target/norreVio-1.0.0.jar
FRAGMENT=$P/target/norreVio-1.0.0-tests.jar
mkdir -p "$RUN"

APT_PKGS=(
  openjdk-17-jdk-headless maven xvfb xdotool imagemagick
  libswt-gtk-4-java libswt-gtk-4-jni libswt-cairo-gtk-4-jni
  libeclipse-ui-ide-application-java libeclipse-jdt-ui-java libeclipse-jdt-core-java
  libeclipse-ui-navigator-resources-java libeclipse-ui-views-properties-tabbed-java
  libeclipse-emf-ecore-change-java
  libequinox-event-java libequinox-launcher-java
  libbatik-java libcommons-jxpath-java libservlet-api-java libxz-java
  libjna-java libjna-platform-java libicu4j-java libatinject-jsr330-api-java
  libgeronimo-annotation-1.3-spec-java libxml-commons-external-java
)
M2_ARTIFACTS=(
  org.apache.felix:org.apache.felix.scr:2.2.4 org.osgi:org.osgi.util.promise:1.2.0
  org.osgi:org.osgi.util.function:1.2.0 org.osgi:org.osgi.service.component:1.5.0
  org.osgi:org.osgi.service.event:1.4.1 org.osgi:org.osgi.service.prefs:1.1.2
  org.osgi:org.osgi.service.cm:1.6.1 org.osgi:org.osgi.service.metatype:1.4.1
  org.bouncycastle:bcprov-jdk18on:1.72 org.bouncycastle:bcpg-jdk18on:1.72 org.bouncycastle:bcutil-jdk18on:1.72
)
EP_BUNDLES=(
  org.eclipse.compare.core_3.7.100 org.eclipse.compare_3.8.500 org.eclipse.core.commands_3.10.300
  org.eclipse.core.contenttype_3.8.200 org.eclipse.core.databinding.observable_1.12.100
  org.eclipse.core.databinding.property_1.9.100 org.eclipse.core.databinding_1.11.200
  org.eclipse.core.expressions_3.8.200 org.eclipse.core.filebuffers_3.7.200
  org.eclipse.core.filesystem_1.9.500 org.eclipse.core.jobs_3.13.200 org.eclipse.core.net_1.4.0
  org.eclipse.core.resources_3.18.100 org.eclipse.core.runtime_3.26.100
  org.eclipse.core.variables_3.5.100 org.eclipse.debug.core_3.20.0 org.eclipse.debug.ui_3.17.100
  org.eclipse.e4.core.commands_1.0.300 org.eclipse.e4.core.contexts_1.11.0
  org.eclipse.e4.core.di.annotations_1.7.200 org.eclipse.e4.core.di.extensions.supplier_0.16.400
  org.eclipse.e4.core.di.extensions_0.17.200 org.eclipse.e4.core.di_1.8.300
  org.eclipse.e4.core.services_2.3.400 org.eclipse.e4.emf.xpath_0.3.100 org.eclipse.e4.ui.bindings_0.13.200
  org.eclipse.e4.ui.css.core_0.13.400 org.eclipse.e4.ui.css.swt.theme_0.13.200
  org.eclipse.e4.ui.css.swt_0.14.700 org.eclipse.e4.ui.di_1.4.100 org.eclipse.e4.ui.dialogs_1.3.400
  org.eclipse.e4.ui.ide_3.16.200 org.eclipse.e4.ui.model.workbench_2.2.300 org.eclipse.e4.ui.services_1.5.100
  org.eclipse.e4.ui.widgets_1.3.100 org.eclipse.e4.ui.workbench.addons.swt_1.4.500
  org.eclipse.e4.ui.workbench.renderers.swt_0.15.700 org.eclipse.e4.ui.workbench.swt_0.16.700
  org.eclipse.e4.ui.workbench3_0.16.100 org.eclipse.e4.ui.workbench_1.14.0 org.eclipse.emf.common_2.27.0
  org.eclipse.emf.ecore.change_2.14.0 org.eclipse.emf.ecore.xmi_2.17.0 org.eclipse.emf.ecore_2.29.0
  org.eclipse.equinox.app_1.6.200 org.eclipse.equinox.bidi_1.4.200 org.eclipse.equinox.common_3.17.0
  org.eclipse.equinox.event_1.6.100 org.eclipse.equinox.p2.artifact.repository_1.4.600
  org.eclipse.equinox.p2.core_2.9.200 org.eclipse.equinox.p2.engine_2.7.500
  org.eclipse.equinox.p2.jarprocessor_1.2.300 org.eclipse.equinox.p2.metadata.repository_1.4.100
  org.eclipse.equinox.p2.metadata_2.6.300 org.eclipse.equinox.p2.repository_2.6.300
  org.eclipse.equinox.preferences_3.10.100 org.eclipse.equinox.registry_3.11.200
  org.eclipse.equinox.security_1.3.1000 org.eclipse.help_3.9.100 org.eclipse.jdt.annotation_2.2.700
  org.eclipse.jdt.core.manipulation_1.17.0 org.eclipse.jdt.core_3.32.0 org.eclipse.jdt.debug_3.20.0
  org.eclipse.jdt.launching_3.19.800 org.eclipse.jdt.ui_3.27.100 org.eclipse.jface.databinding_1.14.0
  org.eclipse.jface.notifications_0.5.100 org.eclipse.jface.text_3.22.0 org.eclipse.jface_3.28.0
  org.eclipse.ltk.core.refactoring_3.13.0 org.eclipse.ltk.ui.refactoring_3.12.200 org.eclipse.search_3.14.300
  org.eclipse.team.core_3.9.600 org.eclipse.team.ui_3.9.500 org.eclipse.text_3.12.300
  org.eclipse.ui.console_3.11.400 org.eclipse.ui.editors_3.14.400 org.eclipse.ui.forms_3.11.500
  org.eclipse.ui.ide.application_1.4.600 org.eclipse.ui.ide_3.20.0 org.eclipse.ui.navigator.resources_3.8.500
  org.eclipse.ui.navigator_3.10.400 org.eclipse.ui.views.properties.tabbed_3.9.300 org.eclipse.ui.views_3.11.300
  org.eclipse.ui.workbench.texteditor_3.16.600 org.eclipse.ui.workbench_3.127.0 org.eclipse.ui_3.201.200
  org.eclipse.urischeme_1.2.200
)
SJ_BUNDLES=(
  icu4j-60.2.jar atinject-jsr330-api-1.0.jar geronimo-annotation-1.3-spec-1.3.jar xml-apis-ext-1.4.01.jar
  commons-jxpath-1.3.jar servlet-api-4.0.1.jar
  batik-css-1.16.jar batik-util-1.16.jar batik-i18n-1.16.jar batik-gui-util-1.16.jar batik-xml-1.16.jar
  jna-5.13.0.jar jna-platform-5.13.0.jar xz-1.9.jar
)
XERCES_PKG=com.sun.org.apache.xerces.internal.parsers
JVM=( java --add-exports "java.xml/$XERCES_PKG=ALL-UNNAMED" -Xmx2g )
LAUNCHER=( -jar $EP/org.eclipse.equinox.launcher_1.6.400.jar -install /usr/lib/eclipse/ )

bundle_paths() {   # $1 = 1 with the test fragment
  for b in "${EP_BUNDLES[@]}"; do echo "$EP/$b.jar"; done
  echo "$R/plugins/org.eclipse.swt_3.122.0.jar"
  for b in "${SJ_BUNDLES[@]}"; do echo "$SJ/$b"; done
  for a in "${M2_ARTIFACTS[@]}"; do IFS=: read -r g n v <<<"$a"; echo "$R/m2/$n-$v.jar"; done
  echo "$PLUGIN"
  if [ "$1" = 1 ]; then echo "$FRAGMENT"; fi
}

write_config() {   # $1 = config dir, $2 = application id, $3 = 1 with the test fragment
  local dir=$1 app=$2 tmp; tmp=$(mktemp)
  {
    printf 'osgi.bundles='
    local first=1 p s
    while read -r p; do
      [ -e "$p" ] || { echo "missing bundle $p" >&2; exit 1; }
      case "$(basename "$p")" in
        org.eclipse.equinox.common_*|org.apache.felix.scr-*|org.eclipse.equinox.event_*) s="@2:start";;
        org.eclipse.core.runtime_*) s="@start";;
        *) s="";;
      esac
      [ $first = 1 ] || printf ',\\\n  '
      printf 'reference:file:%s%s' "$p" "$s"; first=0
    done < <(bundle_paths "$3")
    printf '\n'
    echo "osgi.bundles.defaultStartLevel=4"
    echo "eclipse.application=$app"
    echo "eclipse.ignoreApp=false"
    echo "osgi.checkConfiguration=true"
    echo "org.osgi.framework.system.packages.extra=$XERCES_PKG"
    echo "eclipse.pluginCustomization=$R/plugin_customization.ini"
  } > "$tmp"
  rm -rf "$dir"; mkdir -p "$dir"; mv "$tmp" "$dir/config.ini"
}

setup() {
  if [ "${SKIP_APT:-0}" != 1 ]; then
    echo "== apt-get install"; apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${APT_PKGS[@]}" > "$RUN/apt.log"
  fi
  mkdir -p "$R/m2" "$R/plugins"
  for a in "${M2_ARTIFACTS[@]}"; do
    IFS=: read -r g n v <<<"$a"; [ -f "$R/m2/$n-$v.jar" ] && continue
    mvn -B -q dependency:copy -Dartifact="$a" -DoutputDirectory="$R/m2" > "$RUN/mvn.log" 2>&1 || { cat "$RUN/mvn.log"; exit 1; }
  done
  # Debian's SWT jar says Bundle-Version 3.114.100 but is SWT 4.26, and jface.text needs >= 3.117
  if [ ! -f "$R/plugins/org.eclipse.swt_3.122.0.jar" ]; then
    local t; t=$(mktemp -d)
    (cd "$t" && jar xf "$SJ/org.eclipse.swt-4.x.jar" && sed -i 's/^Bundle-Version: .*/Bundle-Version: 3.122.0/' META-INF/MANIFEST.MF \
      && mv META-INF/MANIFEST.MF ../swt-manifest.$$ && jar --create --file "$R/plugins/org.eclipse.swt_3.122.0.jar" --manifest ../swt-manifest.$$ . \
      && rm ../swt-manifest.$$)
    rm -rf "$t"
  fi
  cat > "$R/plugin_customization.ini" <<'EOF'
org.eclipse.ui/defaultPerspectiveId=org.eclipse.jdt.ui.JavaPerspective
org.eclipse.ui.ide/SHOW_WORKSPACE_SELECTION_DIALOG=false
org.eclipse.urischeme/skipAutoRegistration=true
EOF
}

build() {
  (cd "$P" && mvn -B -q package > "$RUN/build.log" 2>&1) || { cat "$RUN/build.log"; exit 1; }
}

ensure_x() {
  export DISPLAY=$XDISPLAY
  if ! xdotool getdisplaygeometry >/dev/null 2>&1; then
    Xvfb "$XDISPLAY" -screen 0 1600x1000x24 -nolisten tcp > "$RUN/xvfb.log" 2>&1 &
    echo $! > "$RUN/xvfb.pid"
    for _ in $(seq 50); do xdotool getdisplaygeometry >/dev/null 2>&1 && break; sleep 0.1; done
  fi
}

start() {
  ensure_x
  local WS=${WORKSPACE:-$RUN/workspace}; mkdir -p "$WS"
  write_config "$R/configuration-ide" org.eclipse.ui.ide.workbench 0
  "${JVM[@]}" "${LAUNCHER[@]}" -configuration "$R/configuration-ide" -data "$WS" -consoleLog -nosplash > "$RUN/ide.log" 2>&1 &
  echo $! > "$RUN/ide.pid"
  echo "IDE pid $(cat "$RUN/ide.pid"), log $RUN/ide.log"
  local w=""
  for _ in $(seq 600); do
    w=$(xdotool search --name "^$(basename "$WS")( |$)" 2>/dev/null | head -1 || true)
    [ -n "$w" ] && break
    kill -0 "$(cat "$RUN/ide.pid")" 2>/dev/null || { echo "IDE died"; tail -50 "$RUN/ide.log"; exit 1; }
    sleep 0.2
  done
  [ -n "$w" ] || { echo "no workbench window after 120 s"; exit 1; }
  # no window manager: the shell fills the screen
  sleep 2
  read -r sw sh < <(xdotool getdisplaygeometry)
  xdotool windowmove "$w" 0 0 windowsize "$w" "$sw" "$sh" || true
  sleep 2
  import -window root "$RUN/ide.png" && echo "IDE window up, screenshot $RUN/ide.png"
}

run_tests() {
  local ws; ws=$(mktemp -d /tmp/norrevio-ws.XXXXXX)
  write_config "$R/configuration-headless" norreVio.headlesstest 1
  env -u DISPLAY "${JVM[@]}" "${LAUNCHER[@]}" -configuration "$R/configuration-headless" -data "$ws" -consoleLog -nosplash 2>&1 | tee "$RUN/headless.log" || true
  rm -rf "$ws"; ws=$(mktemp -d /tmp/norrevio-ws.XXXXXX)
  ensure_x
  write_config "$R/configuration-uitest" org.eclipse.ui.ide.workbench 1
  timeout 900 "${JVM[@]}" -Dnorrevio.uitest=true "${LAUNCHER[@]}" -configuration "$R/configuration-uitest" -data "$ws" -consoleLog -nosplash 2>&1 | tee "$RUN/uitest.log" || true
  rm -rf "$ws"
  cat "$RUN/headless.log" "$RUN/uitest.log" | awk '/^(headless|uitest): [0-9]+ passed, [0-9]+ failed$/ { p += $2; f += $4; n++ }
    END { if (n < 2) { print "a test run did not finish"; f++ } print p " passed, " f " failed"; exit f > 0 }'
}

stop() {
  for f in ide xvfb; do
    if [ -f "$RUN/$f.pid" ]; then kill "$(cat "$RUN/$f.pid")" 2>/dev/null || true; rm -f "$RUN/$f.pid"; fi
  done
}

case "$MODE" in
  start) setup; build; start;;
  test) setup; build; run_tests;;
  setup) setup;;
  build) build;;
  stop) stop;;
  *) sed -n '2,17p' "$0"; exit 2;;
esac
