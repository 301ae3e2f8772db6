"""Writes the editor's 20 lookup tables (lookup0..19.png, 512x512): the identity table, 8x8 cells of 64x64
(blue picks the cell, red and green the place in it), passed through one plain colour transform each."""
import struct, sys, zlib

def clamp(x):
    return min(1.0, max(0.0, x))

def luma(r, g, b):
    return 0.299 * r + 0.587 * g + 0.114 * b

def mix(c, d, t):
    return tuple(x + (y - x) * t for x, y in zip(c, d))

def saturate(c, s):
    y = luma(*c)
    return tuple(y + (x - y) * s for x in c)

def sepia(r, g, b):
    return (0.393 * r + 0.769 * g + 0.189 * b, 0.349 * r + 0.686 * g + 0.168 * b, 0.272 * r + 0.534 * g + 0.131 * b)

TRANSFORMS = [
    lambda r, g, b: (luma(r, g, b),) * 3,                                  # grey
    sepia,                                                                 # sepia
    lambda r, g, b: (r * 1.1 + 0.05, g * 1.02, b * 0.8),                   # warm
    lambda r, g, b: (r * 0.8, g * 1.02, b * 1.1 + 0.05),                   # cool
    lambda r, g, b: tuple(0.18 + 0.68 * x for x in (r, g, b)),             # faded
    lambda r, g, b: tuple((x - 0.5) * 1.5 + 0.5 for x in (r, g, b)),       # more contrast
    lambda r, g, b: saturate((r, g, b), 0.4),                              # less saturation
    lambda r, g, b: (1 - r, 1 - g, 1 - b),                                 # inverted
    lambda r, g, b: mix((r, g, b), (1.0, 0.45, 0.6), 0.3),                 # rose tint
    lambda r, g, b: mix((r, g, b), (0.3, 0.8, 0.35), 0.3),                 # green tint
    lambda r, g, b: mix((r, g, b), (0.1, 0.6, 0.7), 0.3),                  # teal tint
    lambda r, g, b: tuple(x ** 0.6 for x in (r, g, b)),                    # brighter
    lambda r, g, b: tuple(x ** 1.6 for x in (r, g, b)),                    # darker
    lambda r, g, b: saturate((r, g, b), 1.7),                              # more saturation
    lambda r, g, b: (g, b, r),                                             # channels turned
    lambda r, g, b: tuple(round(x * 3) / 3 for x in (r, g, b)),            # posterised
    lambda r, g, b: ((luma(r, g, b) - 0.5) * 1.6 + 0.5,) * 3,              # hard grey
    lambda r, g, b: mix((r, g, b), (0.55, 0.3, 0.8), 0.3),                 # purple tint
    lambda r, g, b: (r ** 0.8, g, b ** 1.3 * 0.9 + 0.08),                  # cross-processed
    lambda r, g, b: mix(sepia(r, g, b), (0.9, 0.85, 0.7), 0.25),           # old photo
]

def table(transform):
    rows = []
    for y in range(512):
        row = bytearray()
        for x in range(512):
            cell = (y // 64) * 8 + x // 64
            out = transform((x % 64) / 63, (y % 64) / 63, cell / 63)
            row += bytes(int(round(clamp(v) * 255)) for v in out)
        # PNG's Sub filter: each byte less the one a pixel to its left; gradients compress far better
        rows.append(b"\x01" + bytes((row[i] - (row[i - 3] if i >= 3 else 0)) & 255 for i in range(len(row))))
    return b"".join(rows)

def png(path, raw):
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    with open(path, "wb") as f:
        f.write(b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", 512, 512, 8, 2, 0, 0, 0))
                + chunk(b"IDAT", zlib.compress(raw, 9)) + chunk(b"IEND", b""))

for i, transform in enumerate(TRANSFORMS):
    png("%s/lookup%d.png" % (sys.argv[1], i), table(transform))
