#!/usr/bin/env python3
"""Makes aapt2-era library resources (copies under target/, never the AARs) readable by aapt v1
linked against Debian's Android 10 framework-res.apk. Argument: one library's res folder."""
import glob, re, sys

def rewrite(pattern, fix):
    for f in glob.glob(sys.argv[1] + pattern):
        with open(f, encoding='utf-8') as fh:
            s = fh.read()
        t = fix(s)
        if t != s:
            with open(f, 'w', encoding='utf-8') as fh:
                fh.write(t)

def values(s):
    # Framework attrs named inside declare-styleable take no format (constraintlayout 2.x).
    s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
    # <id name="x"/> is aapt2 only.
    s = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', s)
    # android:lStar is newer than Android 10: a local attr of the same R field name
    # (ColorStateListItem_android_lStar) stands in, unset as on older devices.
    return s.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')

rewrite('/values*/*.xml', values)
# Forward references to ids in library layouts.
rewrite('/layout*/*.xml', lambda s: s.replace('"@id/', '"@+id/'))
