#!/usr/bin/env python3
# Makes the images and audio served by the stand-in festival backend (stubs/server):
# small solid-colour PNGs and short WAV tones. Run from anywhere; writes into data/files/.
import math, os, struct, wave, zlib

OUT = os.path.join(os.path.dirname(os.path.abspath(__file__)), "data", "files")

def png(name, rgb, w=64, h=64):
    row = b"\x00" + bytes(rgb) * w
    def chunk(kind, data):
        return struct.pack(">I", len(data)) + kind + data + struct.pack(">I", zlib.crc32(kind + data) & 0xffffffff)
    data = (b"\x89PNG\r\n\x1a\n" + chunk(b"IHDR", struct.pack(">IIBBBBB", w, h, 8, 2, 0, 0, 0))
            + chunk(b"IDAT", zlib.compress(row * h, 9)) + chunk(b"IEND", b""))
    with open(os.path.join(OUT, name), "wb") as f:
        f.write(data)

def tone(name, freq, secs=1.5, rate=8000):
    with wave.open(os.path.join(OUT, name), "wb") as w:
        w.setnchannels(1); w.setsampwidth(2); w.setframerate(rate)
        w.writeframes(b"".join(struct.pack("<h", int(8000 * math.sin(2 * math.pi * freq * i / rate)))
                               for i in range(int(secs * rate))))

os.makedirs(OUT, exist_ok=True)
IMAGES = {
    "stage1": (200, 40, 40), "stage2": (40, 160, 60), "stage3": (40, 80, 200), "stage4": (220, 170, 30),
    "artist1": (230, 90, 20), "artist2": (140, 40, 170), "artist3": (20, 170, 170), "artist4": (170, 20, 100),
    "artist5": (90, 120, 30), "artist6": (30, 60, 110), "artist7": (190, 140, 100), "artist8": (100, 100, 100),
    "avatar1": (250, 200, 200), "avatar2": (200, 250, 200), "avatar3": (200, 200, 250), "avatar4": (250, 240, 180),
    "tw_wtfestival": (29, 161, 242), "tw_fan_robin": (255, 120, 180),
    "video1": (120, 0, 0), "video2": (0, 120, 0), "video3": (0, 0, 120),
    "album1": (255, 150, 0), "album2": (0, 150, 255), "album3": (150, 0, 255),
    "event1": (60, 200, 120), "event2": (200, 60, 120),
}
for name, rgb in IMAGES.items():
    png(name + ".png", rgb)
for i, rgb in enumerate([(255, 80, 80), (80, 255, 80), (80, 80, 255), (255, 255, 80), (80, 255, 255)], 1):
    png("photo%d.png" % i, rgb, 160, 120)
    png("photo%d_thumb.png" % i, rgb, 48, 36)
png("sponsor.png", (250, 250, 250), 320, 50)
png("map.png", (120, 170, 110), 320, 240)
for i, f in enumerate([440, 554, 659], 1):
    tone("tone%d.wav" % i, f)
