#!/usr/bin/env python3
"""Makes the Android parts Maven cannot: puts the classes of each AAR on the class path,
links the resources with Debian's aapt into R classes and resources.ap_, builds the native
stand-in, and writes the file by which Robolectric finds manifest and resources."""
import glob, os, re, shutil, subprocess, sys, zipfile

target = os.path.abspath(sys.argv[1])
root = os.path.dirname(target)
framework = '/usr/share/android-framework-res/framework-res.apk'
own_r = {'com.microblink.platform', 'com.microblink.ux', 'com.microblink.blinkidverify.ux',
         'com.microblink.blinkidverify.core', 'net.talriria.android.idlive.face.iad'}


def unpack_classes(aar, out):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == 'classes.jar' or (name.startswith('libs/') and name.endswith('.jar')):
                with z.open(name) as jar, zipfile.ZipFile(jar) as j:
                    for entry in j.namelist():
                        if not entry.startswith('META-INF/') or entry.endswith('.kotlin_module'):
                            j.extract(entry, out)


def unpack_res(aar, out):
    """The AAR's res, R.txt and manifest; aapt v1 wants <item type="id"> for aapt2's <id>."""
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name.startswith('res/') or name in ('R.txt', 'AndroidManifest.xml'):
                z.extract(name, out)
    for f in glob.glob(os.path.join(out, 'res', 'values*', '*.xml')):
        text = open(f, encoding='utf-8').read()
        fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item name="\1" type="id"/>', text)
        # the framework that Debian's aapt links against predates android:lStar (API 31)
        fixed = re.sub(r'<attr name="android:lStar"\s*/>', '', fixed)
        fixed = re.sub(r'<item name="android:lStar">[^<]*</item>', '', fixed)
        if fixed != text:
            open(f, 'w', encoding='utf-8').write(fixed)
    manifest = open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8').read()
    return re.search(r'package="([^"]+)"', manifest).group(1)


def merged_manifest():
    """The library's manifest with the test activities of src/test/AndroidManifest.xml added."""
    main = open(os.path.join(root, 'src/main/AndroidManifest.xml'), encoding='utf-8').read()
    test = os.path.join(root, 'src/test/AndroidManifest.xml')
    if os.path.exists(test):
        extra = re.search(r'<application[^>]*>(.*)</application>', open(test, encoding='utf-8').read(), re.S).group(1)
        main = main.replace('</application>', extra + '</application>')
    path = os.path.join(target, 'merged', 'AndroidManifest.xml')
    os.makedirs(os.path.dirname(path), exist_ok=True)
    open(path, 'w', encoding='utf-8').write(main)
    return path


def build_native():
    """The native engine stand-in (stubs/native) as target/native/lib<name>.so, for java.library.path."""
    home = os.environ.get('JAVA_HOME') or re.search(r'java\.home = (.+)', subprocess.run(
        ['java', '-XshowSettings:properties', '-version'], capture_output=True, text=True).stderr).group(1).strip()
    include = os.path.join(home, 'include')
    out = os.path.join(target, 'native')
    os.makedirs(out, exist_ok=True)
    for src in glob.glob(os.path.join(root, 'stubs', 'native', '*.c')):
        lib = os.path.join(out, 'lib%s.so' % os.path.splitext(os.path.basename(src))[0])
        subprocess.run(['gcc', '-shared', '-fPIC', '-O2', '-I', include, '-I', os.path.join(include, 'linux'),
                        '-o', lib, src], check=True)


def main():
    classes, test_classes = os.path.join(target, 'classes'), os.path.join(target, 'test-classes')
    main_aars = sorted(glob.glob(os.path.join(target, 'aars', 'main', '*.aar')))
    main_names = {os.path.basename(a) for a in main_aars}
    test_aars = [a for a in sorted(glob.glob(os.path.join(target, 'aars', 'all', '*.aar')))
                 if os.path.basename(a) not in main_names]
    res_dirs, packages = [], set()
    for aar in main_aars + test_aars:
        out = os.path.join(target, 'aar-res', os.path.basename(aar)[:-4])
        if not os.path.exists(os.path.join(out, 'AndroidManifest.xml')):  # each AAR is unpacked once
            unpack_classes(aar, classes if aar in main_aars else test_classes)
            shutil.rmtree(out, ignore_errors=True)
            unpack_res(aar, out)
        package = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        if os.path.isdir(os.path.join(out, 'res')):
            res_dirs.append(os.path.join(out, 'res'))
        r_txt = os.path.join(out, 'R.txt')
        if os.path.exists(r_txt) and os.path.getsize(r_txt) > 0:
            packages.add(package)

    manifest = merged_manifest()
    r_src = os.path.join(target, 'r-src')
    shutil.rmtree(r_src, ignore_errors=True)
    os.makedirs(r_src)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', manifest,
           '-I', framework, '-S', os.path.join(root, 'src/main/res')]
    for d in res_dirs:
        cmd += ['-S', d]
    if os.path.isdir(os.path.join(root, 'src/test/res')):  # the test host's own res (res/xml/config.xml)
        cmd += ['-S', os.path.join(root, 'src/test/res')]
    cmd += ['-J', r_src, '--extra-packages', ':'.join(sorted(packages - own_r)), '-F', apk]
    subprocess.run(cmd, check=True)
    sources = [f for f in glob.glob(os.path.join(r_src, '**', 'R.java'), recursive=True)
               if os.path.relpath(os.path.dirname(f), r_src).replace(os.sep, '.') not in own_r]
    subprocess.run(['javac', '--release', '17', '-nowarn', '-d', classes] + sources, check=True)

    build_native()

    config = os.path.join(test_classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, 'w').write('android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n'
                            % (manifest, apk, 'com.microblink.platform'))


main()
