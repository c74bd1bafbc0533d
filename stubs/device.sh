#!/usr/bin/env bash
# Device stand-in: the Wi-Fi controller itself is not rebuilt here. This sends one report, as a
# device does, to the app's DeviceReportListener: one UDP datagram of text,
# "uuid lock alarm parameters[0] parameters[1] ...", lock being 0 or 1.
# Usage: stubs/device.sh UUID LOCK ALARM [READING ...]
# Settings: DEVICE_REPORT_HOST (default localhost, this machine) and DEVICE_REPORT_PORT (default
# 50123, DeviceReportListener.REPORT_PORT).
set -eu
[ $# -ge 3 ] || { echo "usage: $0 UUID LOCK ALARM [READING ...]" >&2; exit 2; }
printf '%s' "$*" > "/dev/udp/${DEVICE_REPORT_HOST:-localhost}/${DEVICE_REPORT_PORT:-50123}"
