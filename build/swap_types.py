"""Trades the resource type ids 0x01 and 0x04 of package 0x7f in what aapt 1 wrote, so that anim
gets 0x01 and attr 0x04 as in the given R classes (aapt 1 insists that attr comes first).
Rewrites resources.arsc and the compiled XML files in the .ap_, and the generated R.java files.
Usage: python3 build/swap_types.py target/resources.ap_ target/gen"""
import os, re, struct, sys, zipfile

A, B = 0x01, 0x04
REF_TYPES = {0x01, 0x02, 0x07, 0x08}  # reference, attribute, dynamic reference, dynamic attribute

def swap_id(v):
    if v >> 24 != 0x7f:
        return v
    t = (v >> 16) & 0xff
    t = B if t == A else A if t == B else t
    return (v & 0xff00ffff) | (t << 16)

def fix_u32(buf, off):
    struct.pack_into("<I", buf, off, swap_id(struct.unpack_from("<I", buf, off)[0]))

def fix_value(buf, off):  # Res_value: size u16, res0 u8, dataType u8, data u32
    if buf[off + 3] in REF_TYPES:
        fix_u32(buf, off + 4)

def chunks(buf, start, end):
    while start < end:
        kind, header, size = struct.unpack_from("<HHI", buf, start)
        yield kind, start, header, size
        start += size

def fix_type(buf, at, header):
    count, entries_start = struct.unpack_from("<II", buf, at + 12)
    for i in range(count):
        off = struct.unpack_from("<I", buf, at + header + 4 * i)[0]
        if off == 0xffffffff:
            continue
        e = at + entries_start + off
        size, flags = struct.unpack_from("<HH", buf, e)
        if flags & 0x0001:  # map entry: parent, count, then (name, value) pairs
            fix_u32(buf, e + 8)
            n = struct.unpack_from("<I", buf, e + 12)[0]
            for j in range(n):
                m = e + size + 12 * j
                fix_u32(buf, m)
                fix_value(buf, m + 4)
        else:
            fix_value(buf, e + size)

def fix_arsc(data):
    buf = bytearray(data)
    header = struct.unpack_from("<H", buf, 2)[0]
    for kind, at, hsize, size in chunks(buf, header, len(buf)):
        if kind != 0x0200:
            continue
        type_strings = at + struct.unpack_from("<I", buf, at + 268)[0]
        offsets = type_strings + struct.unpack_from("<H", buf, type_strings + 2)[0]
        a, b = offsets + 4 * (A - 1), offsets + 4 * (B - 1)
        buf[a:a + 4], buf[b:b + 4] = buf[b:b + 4], buf[a:a + 4]
        for k, c, ch, csize in chunks(buf, at + hsize, at + size):
            if k in (0x0201, 0x0202):
                t = buf[c + 8]
                buf[c + 8] = B if t == A else A if t == B else t
            if k == 0x0201:
                fix_type(buf, c, ch)
    return bytes(buf)

def fix_xml(data):
    buf = bytearray(data)
    header = struct.unpack_from("<H", buf, 2)[0]
    for kind, at, hsize, size in chunks(buf, header, len(buf)):
        if kind == 0x0180:
            for off in range(at + hsize, at + size, 4):
                fix_u32(buf, off)
        elif kind == 0x0102:
            ext = at + hsize
            start, attr_size, count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(count):
                fix_value(buf, ext + start + attr_size * i + 12)
    return bytes(buf)

def main(apk, gen):
    with zipfile.ZipFile(apk) as z:
        items = [(i, z.read(i.filename)) for i in z.infolist()]
    with zipfile.ZipFile(apk + ".tmp", "w") as z:
        for info, data in items:
            if info.filename == "resources.arsc":
                data = fix_arsc(data)
            elif info.filename.endswith(".xml") and data[:2] == b"\x03\x00":
                data = fix_xml(data)
            z.writestr(info, data)
    os.replace(apk + ".tmp", apk)
    pattern = re.compile(r"0x7f0([14])([0-9a-f]{4})")
    for root, _, names in os.walk(gen):
        for name in names:
            if name == "R.java":
                path = os.path.join(root, name)
                text = open(path).read()
                text = pattern.sub(lambda m: "0x7f0%s%s" % ("4" if m.group(1) == "1" else "1", m.group(2)), text)
                open(path, "w").write(text)

main(*sys.argv[1:])
