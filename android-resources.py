#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources, after dependency:copy-dependencies.

Maven puts no AAR on a class path, so this unpacks each AAR's classes.jar and libs/*.jar into
target/classes (target/test-classes for the test-only AARs), runs Debian's aapt over src/main/res
and the AARs' res/ to make R for the app and every AAR package plus the resources apk, and writes
the test_config.properties through which Robolectric finds the manifest and that apk.
"""
import glob
import io
import os
import re
import subprocess
import zipfile

BASE = os.path.dirname(os.path.abspath(__file__))
TARGET = os.path.join(BASE, 'target')
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'
APP_PACKAGE = 'com.selladex.musicfolderplayer'
MANIFEST = os.path.join(BASE, 'src', 'main', 'AndroidManifest.xml')
GENERATED = os.path.join(TARGET, 'generated-sources', 'r')
RESOURCE_APK = os.path.join(TARGET, 'resources.ap_')
# android:lStar (API 31) is missing from framework-res.apk (API 29).
LSTAR_ID = 0x01010647


def unpack_classes(zip_file, dest):
    names = [n for n in zip_file.namelist()
             if n == 'classes.jar' or (n.startswith('libs/') and n.endswith('.jar'))]
    for name in names:
        with zipfile.ZipFile(io.BytesIO(zip_file.read(name))) as jar:
            jar.extractall(dest, [e for e in jar.namelist() if not e.startswith('META-INF/')])


def unpack_res(aar, zip_file):
    """Copies res/ for aapt1: <id name="x"/> becomes <item type="id" .../>, android:lStar goes."""
    out = os.path.join(TARGET, 'aar-res', os.path.basename(aar)[:-4])
    files = [n for n in zip_file.namelist() if n.startswith('res/') and not n.endswith('/')]
    for name in files:
        data = zip_file.read(name)
        if name.startswith('res/values') and name.endswith('.xml'):
            text = data.decode('utf-8')
            text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            text = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', text)
            data = text.encode('utf-8')
        path = os.path.join(out, name)
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, 'wb') as f:
            f.write(data)
    return os.path.join(out, 'res') if files else None


def restore_lstar(r_java):
    """Puts android:lStar back into ColorStateListItem, where AppCompat's tint lists read it."""
    with open(r_java) as f:
        text = f.read()
    array = re.search(r'(int\[\] ColorStateListItem = \{)([^}]*)\}', text)
    if not array:
        return
    ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', array.group(2))]
    position = sum(1 for i in ids if i < LSTAR_ID)
    ids.insert(position, LSTAR_ID)
    values = ', '.join('0x%08x' % i for i in ids)
    text = text[:array.start(2)] + '\n            ' + values + '\n        ' + text[array.end(2):]

    def shift(match):
        index = int(match.group(2))
        return match.group(1) + str(index + 1 if index >= position else index) + ';'

    text = re.sub(r'(int ColorStateListItem_\w+ = )(\d+);', shift, text)
    text = text.replace('public static final int ColorStateListItem_alpha',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int ColorStateListItem_alpha' % position, 1)
    with open(r_java, 'w') as f:
        f.write(text)


def main():
    res_dirs = [os.path.join(BASE, 'src', 'main', 'res')]
    packages = []
    for folder, dest in (('aars', 'classes'), ('test-aars', 'test-classes')):
        for aar in sorted(glob.glob(os.path.join(TARGET, folder, '*.aar'))):
            with zipfile.ZipFile(aar) as zip_file:
                unpack_classes(zip_file, os.path.join(TARGET, dest))
                if folder == 'aars':
                    manifest = zip_file.read('AndroidManifest.xml').decode('utf-8')
                    packages.append(re.search(r'package="([^"]+)"', manifest).group(1))
                    res = unpack_res(aar, zip_file)
                    if res:
                        res_dirs.append(res)

    os.makedirs(GENERATED, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', MANIFEST,
               '-I', FRAMEWORK_RES, '-J', GENERATED, '-F', RESOURCE_APK,
               '--extra-packages', ':'.join(sorted(set(packages) - {APP_PACKAGE}))]
    for res in res_dirs:
        command += ['-S', res]
    subprocess.run(command, check=True)

    for r_java in glob.glob(os.path.join(GENERATED, '**', 'R.java'), recursive=True):
        restore_lstar(r_java)

    config = os.path.join(TARGET, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                % (MANIFEST, RESOURCE_APK, APP_PACKAGE))


if __name__ == '__main__':
    main()
