#!/usr/bin/env python3
"""Android resource and Hilt steps of the Maven build (no Android Gradle plugin here).

prepare: unpack the AARs (classes into target/classes, res rewritten for Debian's aapt1), pin the
         committed R.java ids in a generated public.xml, package the resources with aapt, write the
         library R classes and Robolectric's test_config.properties, copy the sources kapt reads.
dedupe:  drop what kapt generated again beside the committed Hilt/Dagger files.
"""
import glob, os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
SRC = os.path.join(ROOT, 'src', 'main', 'java')
RES = os.path.join(ROOT, 'src', 'main', 'res')
MANIFEST = os.path.join(ROOT, 'src', 'main', 'AndroidManifest.xml')
R_JAVA = os.path.join(SRC, 'com', 'talbevio', 'freeproxy', 'R.java')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'com.talbevio.freeproxy'
MAX_API = 29  # framework-res.apk of Debian's aapt
VALUE_TYPES = {'array', 'bool', 'color', 'dimen', 'id', 'string', 'style', 'integer', 'plurals'}


def committed_ids():
    ids, cur = {}, None
    for line in open(R_JAVA):
        m = re.search(r'class (\w+) \{', line)
        if m:
            cur = m.group(1)
            continue
        m = re.search(r'int (\w+) = (\d+);', line)
        if m:
            ids[(cur, m.group(1))] = int(m.group(2))
    return ids


def defined_resources(res_dir):
    """(type, name) of each resource that res_dir defines, @+id names included."""
    found = set()
    for d in os.listdir(res_dir):
        folder = os.path.join(res_dir, d)
        rtype = d.split('-')[0]
        for f in os.listdir(folder):
            path = os.path.join(folder, f)
            text = open(path, encoding='utf-8', errors='replace').read() if f.endswith('.xml') else ''
            if rtype == 'values':
                for t, n in re.findall(r'<(string|color|dimen|bool|integer|style|plurals)\s+name="([^"]+)"', text):
                    found.add((t, n))
                for n in re.findall(r'<(?:string-array|integer-array|array)\s+name="([^"]+)"', text):
                    found.add(('array', n))
                for t, n in re.findall(r'<item\s+type="(\w+)"\s+name="([^"]+)"', text):
                    found.add((t, n))
            else:
                found.add((rtype, os.path.splitext(f.split('.')[0])[0]))
            for n in re.findall(r'@\+id/([\w.]+)', text):
                found.add(('id', n))
    return {(t, n.replace('.', '_')) for t, n in found}


def rewrite_aar_res(src, dst):
    macros = {}
    for path in glob.glob(os.path.join(src, 'values*', '*.xml')):
        for n, v in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', open(path, encoding='utf-8').read()):
            macros[n] = v.strip()
    for d in os.listdir(src):
        m = re.search(r'-v(\d+)$', d)
        if m and int(m.group(1)) > MAX_API:
            continue
        os.makedirs(os.path.join(dst, d), exist_ok=True)
        for f in os.listdir(os.path.join(src, d)):
            s, t = os.path.join(src, d, f), os.path.join(dst, d, f)
            if not f.endswith('.xml'):
                shutil.copy(s, t)
                continue
            x = open(s, encoding='utf-8').read()
            for _ in range(3):
                x = re.sub(r'@macro/([\w.]+)', lambda mm: macros.get(mm.group(1), mm.group(0)), x)
            x = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', x)
            x = x.replace('android:lStar', 'lStar')
            if d.startswith('values'):
                x = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', x)
                x = re.sub(r'<id name="([^"]+)">[^<]*</id>', r'<item type="id" name="\1"/>', x)
                x = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r'\1', x)
                x = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r'<attr \1', x)
                x = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', x)
                if d == 'values' and re.search(r'"lStar"|>lStar<', x) and '<attr name="lStar"' not in x:
                    x = x.replace('</resources>', '<attr name="lStar" format="float"/></resources>')
            else:
                x = x.replace('"@id/', '"@+id/')
            open(t, 'w', encoding='utf-8').write(x)


def unpack_aars():
    classes = os.path.join(T, 'classes')
    os.makedirs(classes, exist_ok=True)
    libs = []
    for aar in sorted(glob.glob(os.path.join(T, 'aars', '*.aar'))):
        name = os.path.basename(aar)[:-4]
        out = os.path.join(T, 'aar', name)
        if not os.path.isdir(out):
            with zipfile.ZipFile(aar) as z:
                z.extractall(out)
            if os.path.isdir(os.path.join(out, 'res')):
                rewrite_aar_res(os.path.join(out, 'res'), os.path.join(out, 'res-aapt'))
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for member in z.namelist():
                        if member.startswith('META-INF/') and not member.endswith('.kotlin_module'):
                            continue
                        z.extract(member, classes)
        pkg = re.search(r'package="([^"]+)"', open(os.path.join(out, 'AndroidManifest.xml')).read()).group(1)
        libs.append((name, out, pkg))
    return libs


def write_public_xml(ids):
    """Pins each resource that res/ defines to its committed id; a placeholder keeps each committed
    type in its slot. anim is left out: aapt1 keeps type 0x01 for attr."""
    out = os.path.join(T, 'public-res', 'values')
    os.makedirs(out, exist_ok=True)
    defined = defined_resources(RES)
    lines, used_types = [], set()
    for (rtype, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if rtype == 'anim' or (rtype, name) not in defined:
            continue
        used_types.add(rtype)
        lines.append(f'<public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
        if rtype == 'id':
            lines.append(f'<item type="id" name="{name}"/>')
    placeholders = []
    for rtype in sorted({t for t, _ in ids} - used_types - {'anim'}):
        name, value = min(((n, v) for (t, n), v in ids.items() if t == rtype), key=lambda nv: nv[1])
        lines.append(f'<public type="{rtype}" name="{name}" id="0x{value:08x}"/>')
        if rtype in VALUE_TYPES or rtype == 'id':
            body = {'array': '<array name="%s"/>', 'style': '<style name="%s"/>', 'string': '<string name="%s"/>',
                    'color': '<color name="%s">#000</color>', 'dimen': '<dimen name="%s">0dp</dimen>',
                    'bool': '<bool name="%s">false</bool>', 'id': '<item type="id" name="%s"/>'}[rtype]
            lines.append(body % name)
        else:
            placeholders.append((rtype, name))
    open(os.path.join(out, 'public.xml'), 'w').write(
        '<?xml version="1.0" encoding="utf-8"?>\n<resources>\n' + '\n'.join(lines) + '\n</resources>\n')
    for rtype, name in placeholders:
        folder = os.path.join(T, 'public-res', rtype)
        os.makedirs(folder, exist_ok=True)
        if rtype in ('raw',):
            open(os.path.join(folder, name), 'w').write('')
        elif rtype == 'font':
            shutil.copy(glob.glob('/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf')[0], os.path.join(folder, name + '.ttf'))
        elif rtype == 'menu':
            open(os.path.join(folder, name + '.xml'), 'w').write(
                '<menu xmlns:android="http://schemas.android.com/apk/res/android"/>')
        elif rtype == 'xml':
            open(os.path.join(folder, name + '.xml'), 'w').write('<placeholder/>')
        else:  # drawable, mipmap, layout
            tag = '<FrameLayout xmlns:android="http://schemas.android.com/apk/res/android" android:layout_width="1dp" android:layout_height="1dp"/>' \
                if rtype == 'layout' else '<color xmlns:android="http://schemas.android.com/apk/res/android" android:color="#000"/>'
            open(os.path.join(folder, name + '.xml'), 'w').write(tag)


def read_symbols(path):
    symbols = {}
    for line in open(path):
        parts = line.rstrip('\n').split(' ', 3)
        if len(parts) == 4:
            symbols[(parts[1], parts[2])] = (parts[0], parts[3])
    return symbols


def write_library_r(libs, merged):
    out = os.path.join(T, 'generated-sources', 'library-r')
    shutil.rmtree(out, ignore_errors=True)
    done = {PACKAGE}
    for name, folder, pkg in libs:
        rtxt = os.path.join(folder, 'R.txt')
        if pkg in done or not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        done.add(pkg)
        by_type = {}
        for (rtype, sym) in read_symbols(rtxt):
            # android:lStar became a local attr (rewrite_aar_res); the library's classes keep the old name.
            found = merged.get((rtype, sym)) or merged.get((rtype, sym.replace('android_lStar', 'lStar')))
            if found:
                by_type.setdefault(rtype, []).append((sym,) + found)
        body = []
        for rtype, entries in sorted(by_type.items()):
            body.append(f'  public static final class {rtype} {{')
            for sym, jtype, value in sorted(entries):
                value = value if jtype == 'int' else 'new int[] ' + value
                body.append(f'    public static {jtype} {sym} = {value};')
            body.append('  }')
        path = os.path.join(out, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, 'w').write(f'package {pkg};\n\npublic final class R {{\n' + '\n'.join(body) + '\n}\n')


def copy_kapt_sources():
    """kapt reads the Kotlin sources, R and the hand-written Java, not the committed generated files."""
    dst = os.path.join(T, 'kapt-src')
    shutil.rmtree(dst, ignore_errors=True)
    for base in (SRC, os.path.join(ROOT, 'stubs')):
        for path in glob.glob(os.path.join(base, '**', '*.*'), recursive=True):
            name = os.path.basename(path)
            if name.endswith('.kt') or (name.endswith('.java') and '_' not in name):
                target = os.path.join(dst, os.path.relpath(path, base))
                os.makedirs(os.path.dirname(target), exist_ok=True)
                shutil.copy(path, target)


def prepare():
    # Hilt skips a root that an earlier build left marked as processed in target/classes.
    # Hilt skips a root that an earlier build marked as processed: kapt and the class folder start anew.
    for stale in ('classes', 'kaptStubs', 'generated-sources/kapt', 'generated-sources/kaptKotlin'):
        shutil.rmtree(os.path.join(T, stale), ignore_errors=True)
    libs = unpack_aars()
    ids = committed_ids()
    write_public_xml(ids)
    gen, symbols = os.path.join(T, 'aapt-gen'), os.path.join(T, 'aapt')
    os.makedirs(gen, exist_ok=True)
    os.makedirs(symbols, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '-M', MANIFEST,
           '-I', FRAMEWORK, '-J', gen, '--output-text-symbols', symbols, '-F', os.path.join(T, 'resources.ap_'),
           '-S', os.path.join(T, 'public-res'), '-S', RES]
    for _, folder, _ in libs:
        if os.path.isdir(os.path.join(folder, 'res-aapt')):
            cmd += ['-S', os.path.join(folder, 'res-aapt')]
    assets = os.path.join(ROOT, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    if subprocess.run(cmd).returncode:
        sys.exit('aapt failed')
    merged = read_symbols(os.path.join(symbols, 'R.txt'))
    wrong = [f'{t}/{n}' for (t, n), v in ids.items()
             if t != 'anim' and (t, n) in merged and int(merged[(t, n)][1], 16) != v]
    if wrong:
        sys.exit('ids differ from R.java: ' + ', '.join(wrong[:20]))
    write_library_r(libs, merged)
    config = os.path.join(T, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    open(os.path.join(config, 'test_config.properties'), 'w').write(
        f'android_merged_manifest={MANIFEST}\nandroid_merged_resources={RES}\n'
        f'android_merged_assets={assets}\nandroid_resource_apk={os.path.join(T, "resources.ap_")}\n'
        f'android_custom_package={PACKAGE}\n')
    copy_kapt_sources()
    # The mirrors' host names reach the stand-in server of stubs/ on this machine (surefire's argLine).
    open(os.path.join(T, 'hosts'), 'w').write('127.0.0.1 mirror-one.example mirror-two.example localhost\n')


def dedupe():
    kapt = os.path.join(T, 'generated-sources', 'kapt', 'compile')
    for path in glob.glob(os.path.join(kapt, '**', '*.java'), recursive=True):
        if os.path.exists(os.path.join(SRC, os.path.relpath(path, kapt))):
            os.remove(path)


if __name__ == '__main__':
    {'prepare': prepare, 'dedupe': dedupe}[sys.argv[1]]()
