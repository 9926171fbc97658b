#!/usr/bin/env python3
"""Writes a blank placeholder NAME.rsp for every image the program loads, and the music.

  python3 tools/rsp.py

NAME.rsp (RspImageLoader opens it relative to its class, so src/main/resources/unnamed): the int
808594993 little-endian (the bytes "1.20"), the length n little-endian, then n bytes: a PNG file
from its 17th byte on (the loader puts back the signature and the IHDR chunk header). Every eighth
of those bytes, from the first, is stored as (169 - b) & 255, which the loader undoes.
Each image is one colour per name: opaque for backgrounds, otherwise every cell outlined on a
faint fill. Music: /0.mid (menus, map), /1.mid (in game), /2.mid (game over), each a Standard
MIDI file of format 0 with a few notes (SoundPlayer opens them from the classpath root).
"""
import os, struct, sys, zlib

sys.dont_write_bytecode = True
sys.path.insert(0, os.path.dirname(os.path.abspath(__file__)))
from anj import TYPES

RES = os.path.join(os.path.dirname(os.path.abspath(__file__)), '..', 'src', 'main', 'resources')

# name: (width, height) or (width, height, cell width, cell height); minimal sizes the code draws
IMAGES = {
    'menubg5': (64, 38),  # strip at y 175, tiled
    'menubg6': (64, 57),  # strip at y 213, tiled; wraps at width / 2 and width / 4
    'menubg7': (240, 50),  # under menubg6 (y 270), and once at y 270 on game over
    'menubg9': (240, 60),  # top of the menu screens and of game over
    'menu7': (240, 160, 120, 20),  # main menu: 8 rows, plain and highlighted column
    'menu6': (200, 90),  # main menu header above the rows at y 105
    'menushu': (100, 150),  # corner picture at the bottom right
    'menu': (120, 64, 120, 16),  # pause menu: 4 rows
    'icon1': (72, 16, 24, 16),  # soft-key hints: confirm, back, menu
    'icon2': (60, 18),  # arrows: 12x9 at x 0 and 12 (two rows), 9x18 at x 24, 33, 42, 51
    'last': (240, 320),
    '': (1, 1),  # the empty entries of prepareLevel's imageNames: loaded, never drawn
    'menu1': (240, 276, 120, 69),  # area map: 2 x 4 areas, drawn at y 42
    'menu2': (120, 69), 'menu3': (120, 69), 'menu4': (120, 69),  # opened areas 2-4
    'menu10': (120, 69), 'menu11': (120, 69), 'menu12': (120, 69), 'menu13': (120, 69),  # 5-8
    'npc_move': (100, 40, 25, 40),  # map walker, 4 frames
    'logo': (80, 40),
    'npc_2': (80, 100),  # guide; the blink cell sits at (9, 40), 49x46
    'npc_3': (147, 46, 49, 46),  # guide blink, 3 frames
    'kuang': (24, 24, 12, 12),  # selection frame corners
    'texiao10': (32, 16, 16, 16),  # sparkle, 2 frames
    'defen_bigxing3': (120, 36),  # all-gold screen, text 37 px below
    'en_defen_bigxing3': (200, 30),
    'icon3': (640, 40, 40, 40),  # one cell per game
    'icon5': (40, 40),  # locked game
    'icon6': (80, 256, 80, 64), 'icon7': (80, 256, 80, 64),  # a row's games, one band per column
    'icon8': (80, 256, 80, 64), 'icon9': (80, 256, 80, 64),
    'defen_smallxing': (48, 16, 16, 16),  # 3 ranks; the trophy bar shows 10x12 of each
    'defen_smallxing2': (48, 16, 16, 16),
    'defen_bigxing': (312, 38, 24, 38),  # 3 ranks x 4 frames and the empty star
    'defen_bigxing2': (312, 38, 24, 38),
    'flag0': (60, 30), 'flag1': (60, 30), 'flag2': (60, 30), 'flag3': (60, 30), 'flag4': (60, 30),
    'flag5': (100, 20), 'flag6': (100, 20), 'flag7': (100, 20), 'flag8': (100, 20),
    'flag9': (100, 20),  # language rows and labels
    'Logo1': (120, 60), 'Logo2': (120, 60), 'Logo3': (120, 60),
    'Logosoco': (160, 60),  # revealed in tenths of its width
    'title': (240, 320),
    'en_press': (120, 16),
    'en_word3': (112, 96, 7, 16),  # text font: 95 glyphs, 16 a row
    'en_t0': (260, 72, 10, 18),  # title font: 95 glyphs, 26 a row
    'en_levelup': (120, 48, 120, 24),  # two halves shown in turn
    'en_gameover': (200, 60, 200, 30),  # stamp, slides in as two halves
    'xuecao_2': (80, 38, 40, 38),  # bar pointer, 2 frames
    'xuecao_1': (64, 32),  # bar frame: caps 0-48 and 16-64, middle 16-48
    'xuecao_6': (64, 32),  # bar fill, same
    'xuecao_number': (100, 12, 10, 12),  # digits
    'number1': (88, 11, 8, 11),  # digits and the sign cell at 80
    'number2': (80, 11, 8, 11),
    'number4': (120, 15, 12, 15),
    'bg1': (240, 320), 'bg3': (240, 320), 'bg4': (240, 320), 'bg5': (240, 320),  # game backgrounds
    'bg7': (240, 320), 'bg8': (240, 320), 'bg9': (240, 320), 'bg10': (240, 320),
    'bg13': (240, 320), 'bg16': (240, 320),
    'bg5_2': (240, 80),  # game 5 ground strip, scrolled
    'bg6': (32, 320),  # game 6, tiled 8 times
    'houzi2': (34, 52),
    'sprite_shuiguo2': (240, 40, 40, 40),  # game 1 fruits
    'qipao': (372, 60, 62, 60),  # games 2 5 7: frames 0-5
    'en_combo': (59, 36, 59, 18),  # two rows shown in turn
    'x': (16, 16),
    'liwu': (288, 24, 32, 24),  # item icons, columns 0-8
    'jiguang': (114, 50, 114, 25),
    'haitun': (252, 28, 28, 28),  # game 4, 9 frames
    'yazi_qi': (96, 48, 16, 24),  # game 6 counter pieces
    'yazi': (408, 51, 34, 51),  # game 8, 12 frames
    'xuehua': (405, 45, 45, 45),  # game 10, 9 frames
    'qiang': (127, 19),  # game 10 wall, drawn at 127 px steps
    'bingxiang': (372, 75, 62, 75),  # game 12, 6 frames
    'texiao5': (77, 84),
    'texiao7': (62, 40, 31, 40),
    'gu': (240, 60, 60, 60),  # game 13 drums, 4 frames
    'en_texiao9': (160, 40),
    'texiao8': (160, 40),
    'dishu2': (456, 57, 57, 57),  # game 14, 8 frames
    'pai': (150, 60, 50, 60),  # game 15 card faces
    'sprite_xingxing': (160, 32, 32, 32),  # game 15 symbols
}
for _key, (_name, _w, _h, _at, _box, _actions, _what) in TYPES.items():
    IMAGES[_name] = (_w * len(_actions), _h, _w, _h)

OPAQUE = {'menubg5', 'menubg6', 'menubg7', 'menubg9', 'last', 'menu1', 'title', 'bg1', 'bg3', 'bg4',
          'bg5', 'bg5_2', 'bg6', 'bg7', 'bg8', 'bg9', 'bg10', 'bg13', 'bg16'}


def png(w, h, pixel):
    rows = b''.join(b'\0' + b''.join(pixel(x, y) for x in range(w)) for y in range(h))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(rows, 9)) + chunk(b'IEND', b''))


def image(name, w, h, cw=0, ch=0):
    c = zlib.crc32(name.encode())
    rgb = bytes(64 + (c >> s & 127) for s in (0, 8, 16))
    if name in OPAQUE:
        return png(w, h, lambda x, y: rgb + b'\xff')
    cw, ch = cw or w, ch or h
    edge, fill = rgb + b'\xff', rgb + b'\x50'
    return png(w, h, lambda x, y: edge if x % cw in (0, cw - 1) or y % ch in (0, ch - 1) else fill)


def rsp(data):
    body = bytearray(data[16:])
    for i in range(0, len(body), 8):
        body[i] = (169 - body[i]) & 255
    return struct.pack('<ii', 808594993, len(body)) + bytes(body)


def midi(program, notes):
    events = bytes([0, 0xFF, 0x51, 3, 7, 0xA1, 0x20, 0, 0xC0, program])  # 120 bpm
    for n in notes:
        events += bytes([0, 0x90, n, 100, 48, 0x80, n, 0])  # eighth notes at 96 ticks a beat
    events += bytes([0, 0xFF, 0x2F, 0])
    return struct.pack('>4sIhhh', b'MThd', 6, 0, 1, 96) + struct.pack('>4sI', b'MTrk', len(events)) + events


MUSIC = [(0, [60, 64, 67, 72, 67, 64, 60, 55]), (11, [67, 69, 71, 72, 71, 69, 67, 64]),
         (0, [72, 67, 64, 60])]

if __name__ == '__main__':
    os.makedirs(os.path.join(RES, 'unnamed'), exist_ok=True)
    for name, size in sorted(IMAGES.items()):
        with open(os.path.join(RES, 'unnamed', name + '.rsp'), 'wb') as f:
            f.write(rsp(image(name, *size)))
    for i, (program, notes) in enumerate(MUSIC):
        with open(os.path.join(RES, '%d.mid' % i), 'wb') as f:
            f.write(midi(program, notes))
