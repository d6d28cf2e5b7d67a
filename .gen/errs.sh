#!/bin/sh
# compile errors in this part's files, one line each: file:line message symbol
mvn -B -q compile 2>&1 | awk '/ERROR.*\.java/{if(l)print l; l=$0; next} /symbol:/{l=l" |"$0} END{if(l)print l}' | sed 's/.*xmft100\///; s/\[ERROR\] *//g; s/  */ /g' | grep -v "^image/\|^ui/PhotoShowActivity\|^ui/VideoPlayActivity\|^ui/CameraActivity\|^bjq/" | sort -u
